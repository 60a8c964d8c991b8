/*
 * Runs as a long-lived background service. On creation it records start counters in SPHelper,
 * registers receivers for wifi, screen, battery and a set of custom actions, subscribes to RxBus
 * commands and schedules AlarmManager broadcasts whose actions the AlarmReceiver registered here
 * listens for. Startup also sends several of those actions as immediate broadcasts, so they are
 * handled once without waiting for an alarm. A polling loop checks the top app every 1.5 seconds
 * and shows or hides the FloatWindow ball depending on whether a launcher is in front. Battery
 * readings from BatteryCommand go into companion fields that any caller can read, and onDestroy
 * unregisters receivers and drops subscriptions.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.text.TextUtils
import com.android.pelrivik.component.ComponentFactory
import com.android.pelrivik.language.LocalManageUtil
import com.cylerix.android.battery.util.CommonUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.InitFloatBallCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AutoJunkFileCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AutoSafeCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.SDCardListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AlarmReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.BatteryReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.ScreenOnReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.WifiBroadcastReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getPowerErrorConfig30
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLauncherPackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getTopAppPackage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isAndroidNougat
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isNotSelfPackage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.service.AbsWorkService
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The base-class hooks near the end return fixed values or do nothing. The real work starts in
 * onCreate, and onDestroy tears down the receivers and subscriptions that onCreate set up.
 */
class KeepLiveService : AbsWorkService() {

    private var alarmReceiver: AlarmReceiver? = null
    private var wifiReceiver: WifiBroadcastReceiver? = null
    private var screenOnReceiver: ScreenOnReceiver? = null
    private var sdCardListener: SDCardListener? = null
    /**
     * Handle for the 1.5 s top-app polling loop. It is null whenever polling is stopped.
     */
    private var ballDisposable: Disposable? = null
    /**
     * Collects every RxBus subscription made in initRxBus so that onDestroy can drop them all in
     * one call.
     */
    private val rxBusDisposables = CompositeDisposable()
    /**
     * Filled by initLauncherPackages. An empty list triggers a new lookup, so a device that yields
     * no launcher packages is queried again on every initBall.
     */
    private var launcherPackages: List<String> = ArrayList()
    /**
     * Stops startFloatBallThread from creating a second interval. It is set inside the first tick,
     * not when the interval is created, and stopFloatBallThread clears it.
     */
    private var floatBallThreadRunning = false
    /**
     * ballShown and ballHidden act as opposite latches, so a tick only calls FloatWindow when the
     * wanted state changes. Both start false, so the first tick always acts.
     */
    private var ballShown = false
    private var ballHidden = false

    companion object {
        /**
         * These fields are shared by all instances. -1 and null mean no BatteryCommand has arrived
         * yet. The BatteryCommand subscription writes them on the io scheduler, and the getters
         * below read them.
         */
        private var batteryPercent = -1
        private var isCharging: Boolean? = null
        private var isFullCharge: Boolean? = null

        fun getBatteryPercent(): Int {
            return batteryPercent
        }

        fun getCharging(): Boolean? {
            return isCharging
        }

        fun getFullCharge(): Boolean? {
            return isFullCharge
        }
    }

    /**
     * Registered for ACTION_BATTERY_CHANGED in registerBatteryReceiver. onDestroy unregisters it
     * without a null check, unlike the nullable receivers.
     */
    private val mBatteryReceiver = BatteryReceiver()

    override fun onCreate() {
        super.onCreate()
        // The open counter and the scan flag are written before any other setup step.
        setOpenCount()
        setNeedScan()
        L.log("CleanApplication >>  : KeepLiveService onCreate")
        // The foreground notification is posted here only when isAndroidNougat() returns false.
        // onStartCommand calls keepForeground again on every start.
        if (!isAndroidNougat()) {
            keepForeground()
        }
        LogUtil.log("AlarmService", "KeepLiveService,onCreate调用")
        // One try covers all three steps. If a receiver registration throws, the RxBus
        // subscriptions and the startup alarms and broadcasts are skipped silently, while initBall
        // below still runs.
        try {
            initReceiver()
            initRxBus()
            doAfterInitServer()
        } catch (ignored: Exception) {
        }

        initBall()
        // On API 26 and above, except 27, the service starts itself again as a foreground service.
        // That start reaches onStartCommand, which calls startForeground through keepForeground.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT != 27) {
            val serviceIntent = Intent(applicationContext, KeepLiveService::class.java)
            startForegroundService(serviceIntent)
        }
        startSdCardListener()

        // Checks whether NotificationMonitorService runs in this process and toggles its component
        // if it does not.
        ensureCollectorRunning2()

    }

    private fun setNeedScan() {
        SPHelper.getInstance().putBoolean("is_need_scan", true)
    }

    /**
     * Example: the first start reads 0, leaves is_first_open untouched and stores 1. The second
     * start reads 1, sets is_first_open to false and stores 2.
     */
    private fun setOpenCount() {
        val cleanServiceOpenCount = SPHelper.getInstance().getInt("clean_service_open_count", 0)
        if (cleanServiceOpenCount != 0)
            SPHelper.getInstance().putBoolean("is_first_open", false)
        SPHelper.getInstance().putInt("clean_service_open_count", cleanServiceOpenCount + 1)
    }

    @Synchronized
    private fun startSdCardListener() {
        // Each call creates and starts the listener on a new thread. @Synchronized only serializes
        // creating that thread, not the work inside it.
        val thread = Thread(Runnable {
            L.log("C&C SDCardListener  startWatching ：" + Constants.EXTERNAL_STORAGE_PATH)
            sdCardListener = SDCardListener(Constants.EXTERNAL_STORAGE_PATH)
            if (sdCardListener != null) {
                sdCardListener?.startListening()
            }
        })
        thread.start()
    }

    private fun checkPowerError() {
        // The setting defaults to true, so the alarm is set unless power_error was stored as
        // false. The config's min is treated as minutes: a min of 30 gives 1,800,000 ms from now.
        // Any pending power_error alarm is cancelled first.
        if (SPHelper.getInstance().getBoolean("power_error", true)) {
            val mill = getPowerErrorConfig30().min * 60000
            val trigger = System.currentTimeMillis() + mill
            cancelAlarm("power_error")
            scheduleAlarm(trigger, "power_error")
        }
    }

    override fun keepForeground() {
        startForegroundNotification()
    }

    private fun initLauncherPackages() {
        // The lookup runs only while the cached list is empty.
        if (launcherPackages.isEmpty()) {
            launcherPackages = getLauncherPackages(this)
        }
    }

    private fun initReceiver() {
        // Order matters when a step fails: an exception in an earlier registration leaves the
        // later receivers unregistered, and the catch in onCreate hides it.
        registerWifiReceiver()
        registerAlarmReceiver()
        registerBatteryReceiver()
        registerScreenReceiver()
    }

    private fun registerScreenReceiver() {
        screenOnReceiver = ScreenOnReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenOnReceiver, filter)
    }

    private fun registerBatteryReceiver() {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(mBatteryReceiver, intentFilter)
        ComponentFactory.getInstance().batteryProvider.init(this)
    }

    private fun initRxBus() {
        // Turning auto junk cleaning on schedules the next 18:00 alarm. Turning it off cancels
        // that alarm, which works because scheduleAlarm and cancelAlarm both use request code 0
        // with the same action string.
        rxBusDisposables.add(RxBus.getDefault().toObservable(AutoJunkFileCommand::class.java).subscribe({
            it?.run {
                L.log("TrashUtil-AutoJunkFileCommand" + it.isOpen)
                if (it.isOpen) {
                    scheduleAutoJunkFileAlarm()
                } else {
                    cancelAlarm("auto_junk_file")
                }
            }

        }, {
            L.log("AutoJunkFileCommand error:" + it.message)
        }))

        rxBusDisposables.add(RxBus.getDefault().toObservable(AutoSafeCommand::class.java).subscribe({
            it?.run {
                if (it.isOpen) {
                    scheduleAutoSafeAlarm()
                } else {
                    cancelAlarm("auto_safe")
                }
            }
        }, {
            L.log("AutoSafeCommand error:" + it.message)
        }))

        // isFullCharge is true only when charging at exactly 100 percent. For example, charging at
        // 99 gives false, and not charging at 100 also gives false.
        rxBusDisposables.add(RxBus.getDefault().toObservableSticky(BatteryCommand::class.java)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    it?.run {
                        batteryPercent = percent
                        Companion.isCharging = this.isCharging
                        isFullCharge = if (this.isCharging) 100 == batteryPercent else false
                    }
                }, {
                }))

        // Lets other components make the service re-read the float ball settings after they change
        // them.
        rxBusDisposables.add(RxBus.getDefault().toObservable(InitFloatBallCommand::class.java)
                .subscribe({
                    initBall()
                }, {}))
    }

    private fun initBall() {
        initLauncherPackages()
        // The ball is active only if init_float_ball is true (default false) and the switch is on
        // (default true). With only-desk on (default true), the polling loop controls visibility.
        // Otherwise polling stops and the ball is shown unconditionally after one second.
        if (SPHelper.getInstance().getBoolean("init_float_ball", false) && SPHelper.getInstance().getBoolean("open_float_ball_switch", true)) {
            if (SPHelper.getInstance().getBoolean("open_float_ball_only_desk", true)) {
                startFloatBallThread()
            } else {
                stopFloatBallThread()
                // An existing view is reused through showFloatingBallLayout; a new one is created
                // only when floatingBallView is null. The latches are updated to match, so a later
                // return to polling only hides the ball when a non-launcher app is in front.
                BaseApp.postDelayed({
                    if (FloatWindow.floatingBallView != null)
                        FloatWindow.showFloatingBallLayout()
                    else
                        FloatWindow.showFloatingBall(this)
                    ballShown = true
                    ballHidden = false
                }, 1000)
            }
        } else {
            // Removes the ball and stops the polling loop.
            FloatWindow.dismissFloatingBall(this)
            stopFloatBallThread()
        }
    }

    private fun registerAlarmReceiver() {
        // Actions this class schedules or broadcasts, such as heartbeat, power_error,
        // auto_junk_file and the battery_timing ones, appear in this filter, so one receiver
        // handles both timed and immediate triggers.
        alarmReceiver = AlarmReceiver()
        val filter = IntentFilter()
        filter.addAction("ram_rom")
        filter.addAction("ram_rom_cancel")
        filter.addAction("rom_one_day_repeat")
        filter.addAction("heartbeat")
        filter.addAction("update")
        filter.addAction("config")
        filter.addAction("check_login")
        filter.addAction("auto_junk_file")
        filter.addAction("auto_safe")
        filter.addAction("wifi_safe_notification_update")
        filter.addAction("power_error")
        filter.addAction("app_cache_config")
        filter.addAction("vip_and_ad_switch")
        filter.addAction("register_retry")
        filter.addAction("retry_net")
        filter.addAction("battery_timing")
        filter.addAction("battery_timing_inner")
        filter.addAction("battery_timing_recovery")
        registerReceiver(alarmReceiver, filter)
    }

    private fun registerWifiReceiver() {
        wifiReceiver = WifiBroadcastReceiver()
        val wifiFilter = IntentFilter()
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(wifiReceiver, wifiFilter)
    }

    /**
     * The notification is built from the current memory percentage and the used-days count.
     * startForeground with id 100 runs only on API 26 and above, and only if RemoteViewManager
     * returned a notification. Any exception is printed and swallowed.
     */
    private fun startForegroundNotification() {
        try {
            val usedDays = DateUtil.getUsedDays()
            val notification = RemoteViewManager.showRemoteViewWithRam(CleanUtils.getInstance().getMemoryPercentage(true).toInt(), usedDays)
            if (notification == null || Build.VERSION.SDK_INT < 26) {
                return
            }
            startForeground(100, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every start posts the foreground notification again. The badge action only logs its count,
     * which defaults to 0, and every other action falls through to the base class.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.log("AlarmService", "KeepLiveService,onStartCommand调用")
        keepForeground()
        when (intent?.action) {
            "intent_param_action_setbadge" -> {
                val count = intent!!.getIntExtra("intent_param_command_badge_count", 0)
                LogUtil.log("AlarmService", "onStartCommand,count为:$count")
            }
            else -> {

            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startFloatBallThread() {
        if (floatBallThreadRunning) return
        // Ticks every 1500 ms on the interval's default scheduler. The top-app check runs on that
        // scheduler, and only the FloatWindow calls are posted to the main thread.
        ballDisposable = Observable.interval(1500, TimeUnit.MILLISECONDS)
                .subscribe({
                    floatBallThreadRunning = true
                    var packageName = getTopAppPackage(this)
                    // An empty package name skips the tick and leaves the ball as it was.
                    if (!TextUtils.isEmpty(packageName)) {
                        // Show the ball only while a launcher is in the foreground
                        if (isNotSelfPackage(BaseApp.getInstance().context, packageName) &&
                                (launcherPackages.contains(packageName) || packageName.contains("launcher"))) {
                            // Reached when the foreground package is not this app and is either a
                            // known launcher or has "launcher" in its name. When this app is in
                            // front, the hide branch runs instead.
                            L.log("startFloatBallThread Desk >> $packageName")
                            BaseApp.runOnMainThread({
                                // The ball is shown once per change: later launcher ticks see
                                // ballShown true and do nothing.
                                if (!ballShown) {
                                    L.log("startFloatBallThread showBall")
                                    if (FloatWindow.floatingBallView != null)
                                        FloatWindow.showFloatingBallLayout()
                                    else
                                        FloatWindow.showFloatingBall(this)
                                    ballShown = true
                                    ballHidden = false
                                }
                            })
                        } else {
                            L.log("startFloatBallThread OnApp >> $packageName")
                            BaseApp.runOnMainThread({
                                if (!ballHidden) {
                                    L.log("startFloatBallThread hideBall")
                                    FloatWindow.hideFloatingBallLayout()
                                    ballHidden = true
                                    ballShown = false
                                }
                            })
                        }
                    }
                }, {
                    L.log("startFloatBallThread error >>> $it")
                })
    }

    private fun stopFloatBallThread() {
        // Disposing ends the interval, and clearing the flag lets the next startFloatBallThread
        // create a new one.
        ballDisposable?.dispose()
        ballDisposable = null
        floatBallThreadRunning = false
    }

    private fun doAfterInitServer() {
        // Runs on each service creation. The daily ROM alarm is always set, the auto junk and auto
        // safe alarms only if their settings are true (default false), and then the power error
        // alarm.
        scheduleRomOneDayRepeat()
        if (SPHelper.getInstance().getBoolean("auto_junk_file", false)) {
            scheduleAutoJunkFileAlarm()
        }
        if (SPHelper.getInstance().getBoolean("auto_safe", false)) {
            scheduleAutoSafeAlarm()
        }
        checkPowerError()

        // These broadcasts go out at once, so the AlarmReceiver handles each of them at startup.
        // battery_timing is sent before its inner and recovery alarms are scheduled.
        sendBroadcast(Intent("heartbeat"))
        sendBroadcast(Intent("update"))
        sendBroadcast(Intent("battery_timing"))
        scheduleBatteryTiming()
        sendBroadcast(Intent("config"))
        sendBroadcast(Intent("check_login"))
        sendBroadcast(Intent("wifi_safe_notification_update"))

        // app_cache_config and retry_net are delayed to 3 s and 4 s after startup.
        BaseApp.postDelayed({
            sendBroadcast(Intent("app_cache_config"))
        }, 1000 * 3)
        BaseApp.postDelayed({
            sendBroadcast(Intent("retry_net"))
        }, 1000 * 4)
    }

    /**
     * Both steps do nothing until battery_timing_start_hour has been stored.
     */
    fun scheduleBatteryTiming() {
        scheduleBatteryTimingInner()
        scheduleBatteryTimingRecovery()
    }

    private fun scheduleRomOneDayRepeat() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        // Between 18:00 and 20:59 fire now, otherwise schedule for the next 18:00
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // Examples: at 19:45 the broadcast goes out now. At 21:10 the date moves to tomorrow and
        // the alarm is set for 18:00 then. At 09:00 it is set for 18:00 today.
        if (18 <= hour && 20 >= hour) {
            sendBroadcast(Intent("rom_one_day_repeat"))
        } else {
            if (hour >= 18) {
                calendar.timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
            }
            // Milliseconds are kept from the current time, so the trigger falls within the first
            // second of 18:00.
            calendar[Calendar.HOUR_OF_DAY] = 18
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            scheduleAlarm(calendar.timeInMillis, "rom_one_day_repeat")
        }
    }

    fun scheduleBatteryTimingInner() {
        L.log("registerBattery TimingInner KeepLive")
        val batteryTimingStartHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        // -1 marks an unset start hour. The start minute defaults to 0.
        if (batteryTimingStartHour == -1) {
            return
        }
        val batteryTimingStartMinute = SPHelper.getInstance().getInt("battery_timing_start_minute", 0)
        scheduleTimingAlarm(batteryTimingStartHour, batteryTimingStartMinute, "battery_timing_inner", applicationContext)
    }

    fun scheduleBatteryTimingRecovery() {
        L.log("registerBattery TimingRecovery KeepLive")
        val batteryTimingStartHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        // This check uses the start hour, not the end hour. If a start hour is stored but no end
        // time, the recovery alarm goes to 00:00.
        if (batteryTimingStartHour == -1) {
            return
        }
        val batteryTimingEndHour = SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val batteryTimingEndMinute = SPHelper.getInstance().getInt("battery_timing_end_minute", 0)
        scheduleTimingAlarm(batteryTimingEndHour, batteryTimingEndMinute, "battery_timing_recovery", applicationContext)
    }

    private fun scheduleAutoJunkFileAlarm() {
        scheduleDailyAlarm(18, "auto_junk_file")
    }

    private fun scheduleAutoSafeAlarm() {
        scheduleDailyAlarm(18, "auto_safe")
    }

    /**
     * Finds the next hour:00:00. With hour 18, a call at 17:59 gives 18:00 today, and a call at
     * 18:00 or later gives 18:00 tomorrow, so the alarm is never set in the past.
     */
    private fun scheduleDailyAlarm(hour: Int, action: String) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        if (calendar.get(Calendar.HOUR_OF_DAY) >= hour) {
            calendar.timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
        }
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        scheduleAlarm(calendar.timeInMillis, action)
    }

    /**
     * Uses today's hour:minute with seconds and milliseconds cleared, and adds one day if that
     * time has passed. For example, at 22:10 a target of 22:00 gives 22:00 tomorrow, and a target
     * of 23:00 gives 23:00 today.
     */
    private fun scheduleTimingAlarm(hour: Int, minute: Int, action: String, context: Context) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val calendarCurr = Calendar.getInstance()
        if (calendar.timeInMillis < calendarCurr.timeInMillis) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        setAlarm(context, calendar.timeInMillis, action)
    }

    private fun setAlarm(context: Context, time: Long, action: String) {
        val intent = Intent(action)
        // The request code comes from CommonUtils.getRequestCode(action). cancelAlarm uses 0, so
        // it matches these alarms only if getRequestCode returns 0 for the action.
        // FLAG_UPDATE_CURRENT makes a repeat call for the same action replace the pending alarm.
        val sender = PendingIntent.getBroadcast(context, CommonUtils.getRequestCode(action), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Sets an exact wake-up alarm that also fires in Doze on API 23 and above, an exact
            // alarm on API 19 to 22, and a plain set below 19.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender)
            } else {
                when {
                    Build.VERSION.SDK_INT >= 19 -> manager.setExact(AlarmManager.RTC_WAKEUP, time, sender)
                    else -> manager.set(AlarmManager.RTC_WAKEUP, time, sender)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleAlarm(time: Long, action: String) {
        val intent = Intent(action)
        // All actions share request code 0, and their different action strings keep the
        // PendingIntents apart. FLAG_UPDATE_CURRENT replaces an earlier alarm for the same action
        // instead of adding a second one.
        val sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            when {
                Build.VERSION.SDK_INT < 19 -> manager.set(AlarmManager.RTC_WAKEUP, time, sender)
                Build.VERSION.SDK_INT < 23 -> manager.setExact(AlarmManager.RTC_WAKEUP, time, sender)
                else -> manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cancelAlarm(action: String) {
        try {
            val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Rebuilds the same action and request code 0 that scheduleAlarm used, so AlarmManager
            // can find the matching PendingIntent. Failures are ignored.
            manager.cancel(PendingIntent.getBroadcast(this, 0, Intent(action), 0))
        } catch (e: Exception) {
        }
    }

    override fun onBindService(intent: Intent?, v: Void?): IBinder? {
        return null
    }

    override fun onWorkEnd(intent: Intent?) {
    }

    override fun onServiceKilled(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun onServiceStart(intent: Intent?, flags: Int, startId: Int) {
    }

    /**
     * Work may always start, and shouldRestart always reports false.
     */
    override fun canStartWork(intent: Intent?, flags: Int, startId: Int): Boolean {
        return true
    }

    override fun shouldRestart(intent: Intent?, flags: Int, startId: Int): Boolean {
        return false
    }

    override fun onDestroy() {
        // A nullable receiver is unregistered only if its field was set in initReceiver.
        // mBatteryReceiver is unregistered without a check.
        wifiReceiver?.run {
            unregisterReceiver(this)
        }
        unregisterReceiver(mBatteryReceiver)
        alarmReceiver?.run {
            unregisterReceiver(this)
        }
        screenOnReceiver?.run {
            unregisterReceiver(this)
        }
        // A disposed CompositeDisposable rejects any later add, so initRxBus must not run on this
        // instance afterwards.
        rxBusDisposables.dispose()
        stopFloatBallThread()
        super.onDestroy()
    }

    override fun attachBaseContext(base: Context) {
        // Every context call this service makes goes through the context returned by
        // LocalManageUtil.wrapContext.
        super.attachBaseContext(LocalManageUtil.wrapContext(base))
    }

    private fun ensureCollectorRunning2() {
        try {
            val collectorComponent = ComponentName(this, NotificationMonitorService::class.java)
            L.log("ensureCollectorRunning collectorComponent: $collectorComponent")

            var collectorRunning = false
            val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Integer.MAX_VALUE asks for all running services. A null result ends the check
            // without toggling.
            val runningServices = manager.getRunningServices(Integer.MAX_VALUE)
            if (runningServices == null) {
                L.log("ensureCollectorRunning() runningServices is NULL")
                return
            }
            for (service in runningServices) {
                if (service.service == collectorComponent) {
                    L.log("ensureCollectorRunning service - pid: ${service.pid}, currentPID: ${Process.myPid()}, " +
                            "clientPackage: ${service.clientPackage}, clientCount: ${service.clientCount}" +
                            ", clientLabel: ${if (service.clientLabel == 0) 0 else "(" + resources.getString(service.clientLabel) + ")"}")
                    // A matching record counts only if it runs in this process's pid. The same
                    // component in another pid still leads to the toggle.
                    if (service.pid == Process.myPid()) {
                        collectorRunning = true
                    }
                }
            }
            if (collectorRunning) {
                L.log("ensureCollectorRunning: collector is running")
                return
            }
            L.log("ensureCollectorRunning: collector not running, reviving...")
            // Reached only when no matching record in this pid was found. Any exception during the
            // check is printed, and nothing is toggled.
            toggleNotificationListenerService2()

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun toggleNotificationListenerService2() {
        L.log("toggleNotificationListenerService() called")

        val thisComponent = ComponentName(this, NotificationMonitorService::class.java)

        val pm = packageManager

        // Disabling and re-enabling the component makes the system rebind the listener
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)

        // Both calls pass DONT_KILL_APP, so the app process, including this service, keeps running
        // while the component is disabled and then enabled again.
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

}
