/*
 * Dispatches a set of self-rearming alarms: each broadcast action names one periodic job, and
 * onReceive runs that job and then arms the next alarm for the same action, so each chain keeps
 * itself going. Relative intervals and fixed daily hours go through scheduleAlarm, while the
 * battery window start and end times go through setAlarm; both register a wake-up PendingIntent
 * with AlarmManager. The jobs keep their state in the shared SPHelper preferences, such as the
 * last check time, rolling battery readings and the saved battery schedule. The context field is
 * set at the top of onReceive and every helper reads it, so no helper may run before a broadcast
 * arrives. Test mode, via TestConstants, shortens most intervals to seconds or one minute.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.AppAliveEvent
import com.android.pelrivik.statistics.event.InteractLaunchEvent
import com.cylerix.android.battery.util.CommonUtils
import com.cylerix.android.battery.util.canWriteSettings
import com.igg.libs.statistics.IGGAgent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileObserverCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.TestConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.UpdateNotificationHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanKeepConfig
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AdsGarbageHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppCachePathHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanWhiteListHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getRamThreshold
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getPowerErrorConfig30
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getPowerErrorConfig60
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getRamRomCheckInterval
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isAndroidNougat
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.checkLogin
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.retryGooglePayVerifyReceipt
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.uploadWifiInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.fetchConfig
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.fetchPromotionApps
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.fetchCleanResultPromotions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SecurityScanUtil
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserHelper
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.ApkUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.pelrivik.android.base.utils.StorageUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class AlarmReceiver: BroadcastReceiver() {
    /**
     * Set at the start of every onReceive. The schedule, cancel and job helpers all read it, so
     * calling scheduleBatteryTimingInner or scheduleBatteryTimingRecovery on an instance that has
     * not yet received a broadcast throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context throws here before any job runs. A null intent matches no branch, so
        // nothing runs and nothing is re-armed.
        this.context = context!!

        // Most branches use the same order: run the job, cancel any still pending alarm for that
        // action, then arm the next one. A branch that skips the re-arm step ends its chain until
        // something else arms that action again.
        when (intent?.action) {
            "config" -> {
                // The next refresh is armed 24 hours out, or 15 seconds out in test mode.
                fetchConfigs()
                cancelAlarm("config")
                scheduleConfig()
            }
            "rom_one_day_repeat" -> {
                // When isAndroidNougat() returns true, this branch does nothing at all, not even
                // re-arm, so the daily chain stops.
                if (!isAndroidNougat()) {
                    oneDayCheckTrash()
                    cancelAlarm("rom_one_day_repeat")
                    scheduleRomOneDayRepeat()
                }
            }
            "vip_and_ad_switch" -> {
                // scheduleVipAndAdSwitch only re-arms within 30 minutes of the stored start time,
                // so this branch repeats only a limited number of times.
                checkLogin()
                cancelAlarm("vip_and_ad_switch")
                scheduleVipAndAdSwitch()
            }
            "auto_junk_file" -> {
                autoJunkFile()
                cancelAlarm("auto_junk_file")
                scheduleAutoJunkFileAlarm()
            }
            "heartbeat" -> {
                LogUtil.log("AlarmService", "HeartbeatService，提交igg后台")
                // The interact launch event is sent only while this stored flag is true. The alive
                // event is sent on every heartbeat.
                if (SPHelper.getInstance().getBoolean("has_interact_event_update_event", false)) {
                    IGGAgent.getInstance().sendEvent(InteractLaunchEvent.newStartEvent())
                }
                IGGAgent.getInstance().sendEvent(AppAliveEvent())
                cancelAlarm("heartbeat")
                scheduleHeartbeat()
            }
            "wifi_safe_notification_update" -> {
                // If either the version gate or an empty saved network name fails, the
                // notification is neither refreshed nor re-armed, and the chain ends here.
                if (!isAndroidNougat() && !ObjectUtils.isEmpty(SPHelper.getInstance().getString("safe_wifi_name", null))) {
                    RemoteViewManager.showSafeWifiNotification()
                    cancelAlarm("wifi_safe_notification_update")
                    scheduleWifiSafeUpdate()
                }
            }
            "battery_timing" -> {
                // Runs every 10 minutes and brings the battery mode back in line with the saved
                // window. A missed inner or recovery alarm is therefore corrected within one
                // period.
                setBatteryTiming()
                cancelAlarm("battery_timing")
                scheduleBatteryTiming()
            }
            "battery_timing_inner" -> {
                L.log("registerBattery AlarmReceiver action >>> ${intent?.action}")
                // Fires at the saved start time. After switching, it arms the same clock time for
                // the next occurrence through scheduleBatteryWindow.
                applyBatteryInnerMode()
                cancelAlarm("battery_timing_inner")
                scheduleBatteryTimingInner()
            }
            "battery_timing_recovery" -> {
                L.log("registerBattery AlarmReceiver action >>> ${intent?.action}")
                // Fires at the saved end time and re-arms for its next occurrence the same way.
                applyBatteryRecoveryMode()
                cancelAlarm("battery_timing_recovery")
                scheduleBatteryTimingRecovery()
            }
            "ram_rom" -> {
                if (!isAndroidNougat()) {
                    // With the default -1, closeDelta is roughly the whole epoch time, so the
                    // first check always runs. After that, checkRamAndRom stores its own start
                    // time, so checks run at least 15 minutes (900,000 ms) apart even if the alarm
                    // fires sooner.
                    val closeTime = SPHelper.getInstance().getLong("bg_begin_clean_trash_time", -1L)
                    val closeDelta = System.currentTimeMillis() - closeTime
                    val triggerTime = 1000 * 60 * 15L
                    if (closeDelta > triggerTime) {
                        LogUtil.log("AlarmService", "RAM_ROM，checkRamAndRom")
                        checkRamAndRom()
                    }
                    // Re-armed whether or not the check ran. A FileObserverCommand is posted on
                    // the bus on every run that passes the version gate.
                    cancelAlarm("ram_rom")
                    scheduleRamRom()
                    RxBus.getDefault().post(FileObserverCommand())
                }
            }
            "ram_rom_cancel" -> {
                // Only cancels and arms nothing, which stops the ram_rom chain.
                cancelAlarm("ram_rom")
            }
            "register_retry" -> {
                // Arms a one-shot retry_net alarm one minute out (15 seconds in test mode), then
                // cancels any pending register_retry alarm. The retry itself runs when retry_net
                // fires.
                scheduleRegisterRetry()
                cancelAlarm("register_retry")
            }
            "retry_net" -> {
                // One-shot: the retry runs once and nothing here re-arms it.
                retryNet()
                cancelAlarm("retry_net")
            }
            "update" -> {
                // checkUpdate returns early when today's date matches the stored check date, so
                // the daily alarm can fire without making a network request.
                checkUpdate()
                cancelAlarm("update")
                scheduleUpdate()
            }
            "check_login" -> {
                checkLogin()
                cancelAlarm("check_login")
                scheduleCheckLogin()
            }
            "auto_safe" -> {
                checkAutoSafe()
                cancelAlarm("auto_safe")
                scheduleAutoSafeAlarm()
            }
            "power_error" -> {
                if (!isAndroidNougat()) {
                    // The run period set by schedulePowerError is getPowerErrorConfig30().min
                    // minutes. So power_data_30 holds a reading one period old and power_data_60 a
                    // reading two periods old.
                    checkPowerError()
                    cancelAlarm("power_error")
                    schedulePowerError()
                }
            }
            "app_cache_config" -> {
                // All three helpers are called on every run. The two IfDue calls take their name
                // from deciding themselves whether their stored config needs a refresh.
                AppCachePathHelper.getInstance().updateAppCacheConfigIfDue()
                CleanWhiteListHelper.getInstance().refreshConfig()
                AdsGarbageHelper.getInstance().updateAdsGarbageConfigIfDue()
                cancelAlarm("app_cache_config")
                scheduleAppCacheConfig()
            }
            "ads_garbage_config" -> {
                // Refreshes only the white list, but re-arms through scheduleAppCacheConfig, so
                // the next alarm that fires is app_cache_config, one day later.
                CleanWhiteListHelper.getInstance().refreshConfig()
                cancelAlarm("ads_garbage_config")
                scheduleAppCacheConfig()
            }
        }
    }

    private fun scheduleAppCacheConfig() {
        // The delay counts from this run, not from a fixed clock time, so the firing time moves
        // with any delivery delay.
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.MINUTES.toMillis(1)
        } else {
            TimeUnit.DAYS.toMillis(1)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        scheduleAlarm(triggerAtMillis, "app_cache_config")
    }

    private fun schedulePowerError() {
        // Re-arms only while the power_error preference is on (default true), so turning it off
        // ends the chain after the current run. Example: a config30.min of 30 arms the next check
        // 30 × 60,000 = 1,800,000 ms later.
        if (SPHelper.getInstance().getBoolean("power_error", true)) {
            val interval = TimeUnit.MINUTES.toMillis(1) * getPowerErrorConfig30().min
            val triggerAtMillis = (System.currentTimeMillis() + interval)
            scheduleAlarm(triggerAtMillis, "power_error")
        }
    }

    private fun scheduleWifiSafeUpdate() {
        // If no start stamp was saved, the default is the current time, so duration comes out as
        // 0.
        val time = SPHelper.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
        val duration = System.currentTimeMillis() - time
        val name = SPHelper.getInstance().getString("safe_wifi_name", null)
        val lastDuration = SPHelper.getInstance().getLong("safe_wifi_duration" + name, 0L)
        // Total safe time on the current network: the saved duration stored under that name plus
        // the time since the start stamp.
        val minutes = TimeUtil.getTotalMinutes(lastDuration + duration)
        var interval = if (TestConstants.isTestEnabled()) 1 else 60
        val timeStamp = minutes % interval
        // Minutes left until the next whole hour of total time. Example: 125 total minutes gives
        // 125 % 60 = 5, so interval becomes 55. The alarm then fires in 56 minutes, at 181 total
        // minutes, one minute past the 3-hour mark.
        interval -= timeStamp
        // Test mode ignores the hour alignment and always fires one minute out.
        val triggerAtMillis = if (TestConstants.isTestEnabled()) {
            System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1)
        } else {
            System.currentTimeMillis() + (interval + 1) * TimeUnit.MINUTES.toMillis(1)
        }
        scheduleAlarm(triggerAtMillis, "wifi_safe_notification_update")
    }

    private fun scheduleConfig() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            TimeUnit.HOURS.toMillis(24)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        scheduleAlarm(triggerAtMillis, "config")
    }

    private fun scheduleCheckLogin() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            TimeUnit.HOURS.toMillis(1)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        scheduleAlarm(triggerAtMillis, "check_login")
    }

    /**
     * Despite the method name, this arms the retry_net action, which is the one that does the
     * work.
     */
    private fun scheduleRegisterRetry() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            TimeUnit.MINUTES.toMillis(1)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        scheduleAlarm(triggerAtMillis, "retry_net")
    }

    private fun scheduleVipAndAdSwitch() {
        if (false) {
            return
        }

        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            TimeUnit.MINUTES.toMillis(5)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        val time = SPHelper.getInstance().getLong("ad_switch_net_start_time", -1L)
        // Arms only if the alarm would fire less than 30 minutes after ad_switch_net_start_time.
        // Example: start at T and this run at T+20 min gives a trigger at T+25, which is armed; at
        // T+26 the trigger T+31 is not, and the chain ends. With the key missing (-1), the
        // difference is the whole epoch time, so nothing is armed.
        if (triggerAtMillis - time < TimeUnit.MINUTES.toMillis(30)) { // 防止启动30分钟后再注册
            scheduleAlarm(triggerAtMillis, "vip_and_ad_switch")
        }
    }

    private fun scheduleUpdate() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            TimeUnit.HOURS.toMillis(24)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        LogUtil.log("AlarmService", "registerAlarmUpdate,注册下一站心跳广播")

        scheduleAlarm(triggerAtMillis, "update")
    }

    private fun scheduleRamRom() {
        // getRamRomCheckInterval() is read in minutes and counted from now.
        val interval = TimeUnit.MINUTES.toMillis(getRamRomCheckInterval())
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        LogUtil.log("AlarmService", "registerAlarmRomAndRam,注册下一站心跳广播")

        scheduleAlarm(triggerAtMillis, "ram_rom")
    }

    private fun scheduleHeartbeat() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(15)
        } else {
            // The heartbeat runs hourly, or every 15 seconds in test mode.
            TimeUnit.HOURS.toMillis(1)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        LogUtil.log("AlarmService", "registerAlarmHearBeat,注册下一站心跳广播")

        scheduleAlarm(triggerAtMillis, "heartbeat")
    }

    private fun scheduleBatteryTiming() {
        val interval = if (TestConstants.isTestEnabled()) {
            TimeUnit.SECONDS.toMillis(30)
        } else {
            // Every 10 minutes, or every 30 seconds in test mode.
            TimeUnit.MINUTES.toMillis(10)
        }
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        LogUtil.log("AlarmService", "registerBatteryTiming,注册下一站心跳广播")

        scheduleAlarm(triggerAtMillis, "battery_timing")
    }

    companion object {
        var currentPackage = ""
    }
    fun scheduleBatteryTimingInner() {
        L.log("registerBattery TimingInner AlarmReceiver")
        // Reads -1 when no start time was saved. The value is passed on unchanged, and
        // applyBatteryInnerMode skips the mode switch while it stays -1.
        val startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        val startMinutes = SPHelper.getInstance().getInt("battery_timing_start_minute", 0)
        scheduleBatteryWindow(startHour, startMinutes, "battery_timing_inner", context)
    }

    fun scheduleBatteryTimingRecovery() {
        // 根据设置的时间，启动定时器，Recovery模式
        L.log("registerBattery TimingRecovery AlarmReceiver")
        // The end time defaults to 0:00 when none was saved.
        val endHour = SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val endMinutes = SPHelper.getInstance().getInt("battery_timing_end_minute", 0)
        scheduleBatteryWindow(endHour, endMinutes, "battery_timing_recovery", context)
    }


    private fun scheduleRomOneDayRepeat() {
        // The next 18:00:00, either today or tomorrow.
        scheduleDailyAlarm(18, "rom_one_day_repeat")
    }

    private fun scheduleAutoJunkFileAlarm() {
        // One day from now, so unlike the 18:00 alarms this one is not tied to a clock hour.
        val interval = TimeUnit.DAYS.toMillis(1)
        val triggerAtMillis = (System.currentTimeMillis() + interval)
        scheduleAlarm(triggerAtMillis, "auto_junk_file")
    }

    private fun scheduleAutoSafeAlarm() {
        scheduleDailyAlarm(18, "auto_safe")
    }

    /**
     * Picks the next targetHour:00:00. Example with 18: at 10:15 it gives today 18:00. At 18:00 or
     * 19:40 the hour is not below 18, so the calendar first moves a day ahead and gives tomorrow
     * 18:00. Milliseconds are not cleared, so the current millisecond fraction is carried into the
     * time.
     */
    private fun scheduleDailyAlarm(targetHour: Int, action: String) {
        val targetTime = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            if (get(Calendar.HOUR_OF_DAY) >= targetHour) {
                timeInMillis = (System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
            }
            set(Calendar.HOUR_OF_DAY, targetHour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        scheduleAlarm(targetTime.timeInMillis, action)
    }

    /**
     * Builds today's hour:minute:00.000 in the default time zone and moves it one day ahead if it
     * has already passed. Example: for 22:30 at 23:05, today's 22:30 is past, so the alarm goes to
     * tomorrow 22:30; at 22:00 it stays today. A time exactly equal to now is kept.
     */
    private fun scheduleBatteryWindow(hour:Int, minute:Int, action: String, context: Context) {
        val targetTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val currentTime = Calendar.getInstance()
        if (targetTime.timeInMillis < currentTime.timeInMillis) {
            targetTime.add(Calendar.DAY_OF_YEAR, 1)
        }
        setAlarm(context, targetTime.timeInMillis, action)
    }

    private fun setAlarm(context: Context, targetTime: Long, action: String) {
        val intent: Intent = Intent(action)
        // Unlike scheduleAlarm, the request code comes from CommonUtils.getRequestCode(action).
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so arming the same action again
        // replaces the earlier alarm in AlarmManager instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, CommonUtils.getRequestCode(action), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val manager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // setExactAndAllowWhileIdle (API 23+) also fires during Doze idle. setExact (API 19+)
            // keeps exact delivery, since plain set is inexact from API 19 on. Older releases use
            // set. RTC_WAKEUP means wall-clock time and wakes the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    targetTime,
                    pendingIntent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                manager.setExact(AlarmManager.RTC_WAKEUP,
                    targetTime,
                    pendingIntent)
            } else {
                manager.set(AlarmManager.RTC_WAKEUP,
                    targetTime,
                    pendingIntent)
            }
        } catch (e: Exception) {
            // Failures are only printed. The alarm is then not armed and that action's chain
            // stops.
            e.printStackTrace()
        }

    }

    /**
     * 开启定时任务
     * @param triggerAtMillis 毫秒的时间
     */
    private fun scheduleAlarm(triggerAtMillis: Long, action: String) {
        val intent: Intent = Intent(action)
        // All relative and daily alarms use request code 0. They stay separate because
        // PendingIntent matching also compares the intent action, and cancelAlarm rebuilds exactly
        // this action with code 0 to find them.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Same API selection as in setAlarm, with the version checks written in reverse order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                manager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            } else {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Puts the battery mode into whatever state the saved schedule calls for right now. Nothing
     * happens while no start hour is saved (-1) or when canWriteSettings returns false.
     */
    private fun setBatteryTiming() {
        val startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startHour == -1) {
            return
        }

        if (!canWriteSettings(context)) {
            return
        }

        val endHour = SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val startMinute = SPHelper.getInstance().getInt("battery_timing_start_minute", 0)
        val endMinutes = SPHelper.getInstance().getInt("battery_timing_end_minute", 0)
        val currMode = SPHelper.getInstance().getInt("battery_mode", 0)
        val timingMode = SPHelper.getInstance().getInt("battery_timing_mode", 0)
        val recoveryMode = SPHelper.getInstance().getInt("battery_timing_recovery_mode", 0)
        // The same calendar is reused, so start and end are both built on today's date. The window
        // is therefore only compared within the current day.
        val calendar = Calendar.getInstance()
        val currTime = calendar.timeInMillis

        // 当前时间
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        L.log("setBatteryTiming curr ${format.format(Date(currTime))}")

        // 开始时间点 calendar拿到的是当前年月日
        calendar.set(Calendar.HOUR_OF_DAY, startHour)
        calendar.set(Calendar.MINUTE, startMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis
        L.log("setBatteryTiming start ${format.format(Date(startTime))}")

        // 结束时间点
        calendar.set(Calendar.HOUR_OF_DAY, endHour)
        calendar.set(Calendar.MINUTE, endMinutes)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val endTime = calendar.timeInMillis
        L.log("setBatteryTiming end ${format.format(Date(endTime))}")

        // When start equals end, the timing mode is applied at any time of day and the recovery
        // mode is never used.
        if (startTime == endTime) {
            L.log("setBatteryTiming start==end)")
            // The mode is applied only when it differs from the stored battery_mode, so repeated
            // 10-minute runs inside the same window do not re-apply it.
            if (currMode != timingMode) {
                CommonUtils.applyBatteryMode(timingMode, BaseApp.getInstance().getContext())
            }
            return
        }

        // 开始时间 小于结束时间 命中设置时间时模式定时模式，不命中，恢复模式
        if (startTime < endTime) {
            // Same-day window with both ends inclusive. Example: 09:00 to 17:00 gives the timing
            // mode at 12:00 and the recovery mode at 18:00 or 08:00.
            L.log("setBatteryTiming start<end)")
            if(currTime in startTime..endTime){
                if (currMode != timingMode){
                    CommonUtils.applyBatteryMode(timingMode, BaseApp.getInstance().getContext())
                }
            } else {
                // 恢复模式
                if (currMode != recoveryMode) {
                    CommonUtils.applyBatteryMode(recoveryMode, BaseApp.getInstance().getContext())
                }
            }
            // 开始时间大于结束时间 命中设置时间时恢复模式
        } else if (endTime < startTime) {
            // Overnight window, handled by testing the daytime gap instead. Example: 22:00 to
            // 07:00 puts 12:00 inside 07:00..22:00, so recovery mode; 03:00 and 23:00 fall
            // outside, so timing mode. Exactly 07:00 or 22:00 gives recovery, because the range is
            // inclusive.
            L.log("setBatteryTiming start>end")
            if(currTime in endTime..startTime) {
                // 恢复模式
                if (currMode != recoveryMode) {
                    CommonUtils.applyBatteryMode(recoveryMode, BaseApp.getInstance().getContext())
                }
            } else {
                if (currMode != timingMode){
                    CommonUtils.applyBatteryMode(timingMode, BaseApp.getInstance().getContext())
                }
            }
        }
    }

    /**
     * Called when the start-time alarm fires. It uses the same guards as setBatteryTiming and
     * switches only when the stored mode differs.
     */
    private fun applyBatteryInnerMode() {
        val startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startHour == -1) {
            return
        }

        if (!canWriteSettings(context)) {
            return
        }
        val timingMode = SPHelper.getInstance().getInt("battery_timing_mode", 0)
        val currMode = SPHelper.getInstance().getInt("battery_mode", 0)
        if (currMode != timingMode) {
           CommonUtils.applyBatteryMode(timingMode, BaseApp.getInstance().getContext())
            L.log("registerBattery AlarmReceiver inner mode ")
        }
    }

    /**
     * Called when the end-time alarm fires. It uses the same guards and switches to the recovery
     * mode only when the stored mode differs.
     */
    private fun applyBatteryRecoveryMode() {
        val startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startHour == -1) {
            return
        }

        if (!canWriteSettings(context)) {
            return
        }
        val recoveryMode = SPHelper.getInstance().getInt("battery_timing_recovery_mode", 0)
        val currMode = SPHelper.getInstance().getInt("battery_mode", 0)
        if (currMode != recoveryMode) {
            CommonUtils.applyBatteryMode(recoveryMode, BaseApp.getInstance().getContext())
            L.log("registerBattery AlarmReceiver Recovery mode ")
        }
    }

    private fun retryNet() {
        retryGooglePayVerifyReceipt()
        // force = true is passed so the wifi upload is requested on this retry.
        uploadWifiInfo(force = true)
    }

    /**
     * Keeps two saved readings as a rolling buffer: power_data_30 from the previous run and
     * power_data_60 from the run before that. Each run shifts them by one. A current reading of -1
     * leaves the buffer untouched and checks nothing.
     */
    private fun checkPowerError() {
        if (!SPHelper.getInstance().getBoolean("power_error", true)) {
            return
        }

        val powerRemain = KeepLiveService.getBatteryPercent()
        if (-1 == powerRemain) {
            return
        }

        // 获取前一个60分钟的数据，检查
        val powerRemain60 = SPHelper.getInstance().getInt("power_data_60", -1)

        // 获取前一个30分钟的数据，检查
        val powerRemain30 = SPHelper.getInstance().getInt("power_data_30", -1)
        // Both old values are already in locals before the shift is written. Example: stored 60 =
        // 85, 30 = 80, current 70. The 60 drop is 85 − 70 = 15; if config60.value is at most 15,
        // the longer-span warning is shown and the 30 check is skipped. Otherwise the 30 drop, 80
        // − 70 = 10, is tested against config30.value. Afterwards the buffer holds 30 = 70 and 60
        // = 80.
        if (-1 != powerRemain60) {
            // 先将其向前传递
            SPHelper.getInstance().putInt("power_data_30", KeepLiveService.getBatteryPercent())
            SPHelper.getInstance().putInt("power_data_60", powerRemain30)

            // 检查60分钟之前
            val usageTime60 = powerRemain60 - KeepLiveService.getBatteryPercent()
            val usageTimeConfig60 = getPowerErrorConfig60()
            if (usageTime60 >= usageTimeConfig60.value) {
                // 先检查下60分钟之前，在检查30分钟之前。这样能优先扫描间隔更长的
                RemoteViewManager.showPowerErrorView(usageTimeConfig60.min, usageTime60)
            } else {
                // 检查30分钟之前
                val usageTime30 = powerRemain30 - KeepLiveService.getBatteryPercent()
                val usageTimeConfig30 = getPowerErrorConfig30()
                if (usageTime30 >= usageTimeConfig30.value) {
                    RemoteViewManager.showPowerErrorView(usageTimeConfig30.min, usageTime30)
                }
            }
        } else if (-1 != powerRemain30) {
            SPHelper.getInstance().putInt("power_data_30", KeepLiveService.getBatteryPercent())
            SPHelper.getInstance().putInt("power_data_60", powerRemain30)
            // 没有60分钟电量数据的情况下，直接检查30分钟
            val usageTime30 = powerRemain30 - KeepLiveService.getBatteryPercent()
            val usageTimeConfig30 = getPowerErrorConfig30()
            if (usageTime30 >= usageTimeConfig30.value) {
                RemoteViewManager.showPowerErrorView(usageTimeConfig30.min, usageTime30)
            }
        } else {
            // No earlier reading: the current value is stored and nothing is compared, so warnings
            // can start only from the next run.
            SPHelper.getInstance().putInt("power_data_30", KeepLiveService.getBatteryPercent())
        }
    }

    private fun cancelAlarm(action: String) {
        try {
            val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Rebuilds a PendingIntent with request code 0 and the given action, so it matches one
            // armed by scheduleAlarm. Any exception is dropped.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(action), 0)
            manager.cancel(pendingIntent)
        } catch (e: Exception) {
            // no action, just ignore.
        }
    }

    private fun checkAutoSafe() {
        // Runs only for VIP users who have turned on the auto_safe preference, which defaults to
        // false.
        if (!UserHelper.isVip()) {
            return
        }

        val isAutoSafe = SPHelper.getInstance().getBoolean("auto_safe", false)
        if (isAutoSafe) {
            val util = SecurityScanUtil()
            util.updateSecurities(context)
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Both the write and the read external storage permissions are passed to
        // PermissionsHelper.
        return PermissionsHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Runs only for VIP users with storage permission and the auto_junk_file flag on. Each success
     * adds cleanSize to the running total auto_junk_file_size and raises auto_junk_file_day by
     * one. Errors are ignored and change nothing.
     */
    private fun autoJunkFile() {
        if (!UserHelper.isVip()) {
            return
        }

        if (!hasStoragePermission()) {
            return
        }

        val isAutoJunkFile = SPHelper.getInstance().getBoolean("auto_junk_file", false)
        if (isAutoJunkFile) {
            val keepConfigInfo = TrashCleanKeepConfig()
            keepConfigInfo.isAutoClean = true
            UpEventUtil.reportAppRunWithData("auto_clean")
            TrashCleanGlobalManager.getInstance().clean(false, object : TrashCleanGlobalManager.CleanCallback {
                override fun onSuccess(cleanSize: Long) {
                    L.log("TrashUtil-securityScan3:$cleanSize")
                    val size = SPHelper.getInstance().getLong("auto_junk_file_size", 0L)
                    SPHelper.getInstance().putLong("auto_junk_file_size", cleanSize + size)

                    val day = SPHelper.getInstance().getInt("auto_junk_file_day", 0)
                    SPHelper.getInstance().putInt("auto_junk_file_day", day + 1)
                }

                override fun onError(e: Throwable) {
                }
            }, keepConfigInfo)
        }
    }

    private fun oneDayCheckTrash() {
        LogUtil.log("AlarmService", "oneDayCheckTrash执行")
        val calendarNow = Calendar.getInstance()
        // Acts only when the hour is 18, 19 or 20 (18:00–20:59), matching the 18:00 daily alarm
        // that drives it.
        val hours = calendarNow[Calendar.HOUR_OF_DAY]
        // 18-20点之间进行广播
        if (hours in 18..20) {
            // 判断该时间今日是否执行过清理
            val calendarLast = Calendar.getInstance()
            calendarLast.timeInMillis = RemoteViewManager.getRomCleanTime()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            // Acts only when the last ROM clean time falls on a different day of year from today,
            // so the notification appears at most once per day.
            if (calendarLast[Calendar.DAY_OF_YEAR] != calendar[Calendar.DAY_OF_YEAR]) {
                // 未超出时间，清理时间扫描
                if (hasStoragePermission()) {
                    // With permission, non-VIP users get a scan followed by a notification showing
                    // the size found, while VIP users get nothing. Without permission, the
                    // notification is shown with no size.
                    if (!UserHelper.isVip()) {
                        TrashCleanGlobalManager.getInstance().scan(true, object : TrashCleanGlobalManager.ScanCallback {
                            override fun onError(e: Throwable) {
                            }

                            override fun onScanFinished() {
                                val time = TrashCleanGlobalManager.getInstance().getTotalSize()
                                val storageSize = StorageUtil.convertStorageSize(time)
                                val value = CleanUnitUtil.formatSize(storageSize.sizeValue, storageSize.sizeUnit)
                                RemoteViewManager.setRomAlert(value)
                                RemoteViewManager.showRomNotification(storageSize, true)
                            }
                        })
                    }
                } else {
                    RemoteViewManager.showRomNotification(null, true)
                }

                LogUtil.log("AlarmService", "今天内没弹过窗，弹窗")
            } else {
                LogUtil.log("AlarmService", "今天内已经弹过窗，不弹窗")
            }
        }
    }

    private fun checkRamAndRom() {
        // The stamp is written first, so the 15-minute gate in onReceive counts from the start of
        // this check even while the scan is still running.
        SPHelper.getInstance().putLong("bg_begin_clean_trash_time", System.currentTimeMillis())

        LogUtil.log("AlarmService", "checkRamAndRom执行")
        // 获取内存
        val clean = CleanUtils.getInstance().getMemoryPercentage(true).toInt()
        if (clean > getRamThreshold()) {
            // 执行内存检测，超出默认内存
            LogUtil.log("AlarmService", "内存超出阈值")
            RemoteViewManager.showRamView(clean)
        }

        // 执行垃圾文件检测
        if (hasStoragePermission()) {
            // Both scan callbacks are empty here, so nothing in this receiver reads the scan
            // result.
            TrashCleanGlobalManager.getInstance().scan(true, object : TrashCleanGlobalManager.ScanCallback {
                override fun onError(e: Throwable) {
                }

                override fun onScanFinished() {
                }
            })
        }
    }

    private fun checkUpdate() {
        LogUtil.log("AlarmService", "checkUpdate执行")
        // 判断今天是否已检测过版本
        val lastCheckKey = "last_check_version_date"
        // Compares the date string from TimeUtil.formatDate with the stored one, so the request is
        // limited to once per date. An empty default never equals a formatted date.
        val lastDate = SPHelper.getInstance().getString(lastCheckKey, "")
        val currentDate = TimeUtil.formatDate(System.currentTimeMillis())
        if (lastDate == currentDate) {// 今天请求接口已经请求过了，不再去请求
            return
        }
        //请求版本信息
        DataManager.getInstance().requestVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Any> { response ->
            val versionModel = response as ResponseModel<VersionModel>
            // The red dots on More and About follow the flag; only a newer version is announced.
            val newer = versionModel.data?.isNewerThan(ApkUtil.getVersionName(BaseApp.getInstance().context)) == true
            // The flag is written false when the response has no data or the version is not newer,
            // which clears an earlier tip.
            SPHelper.getInstance().putBoolean("show_update_tip", newer)
            if (newer) {
                // The notification is raised only for a newer version and passes along that
                // response's updateType.
                UpdateNotificationHelper.handleNotification(0, versionModel.data.updateType)
            }
        }, Consumer<Throwable> { throwable ->
            // 检测版本信息失败
            L.log("检测版本错误：" + throwable.message)
        })
    }

    private fun fetchConfigs() {
        // All three fetches are triggered together from the config branch, once a day in normal
        // mode.
        fetchConfig()
        fetchPromotionApps()
        fetchCleanResultPromotions()
    }

}
