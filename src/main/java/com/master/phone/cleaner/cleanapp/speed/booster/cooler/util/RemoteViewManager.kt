/*
 * Builds and posts this app's status-bar notifications from RemoteViews layouts. The first is an
 * ongoing toolbar under id 100, drawn from cached fields. The others are notices for junk (102),
 * RAM (101), CPU (103), battery (104), power drain (108), Wi-Fi protection time (105) and
 * automatic safety checks (106). Setters such as setRamPercentage, setRomAlert, setSecurityList
 * and setRamGood store a value in the object and then rebuild the whole toolbar through
 * showRemoteView. The RAM, CPU, battery and power reminders compete: showRamView, showCpuView,
 * showBatteryView and showPowerErrorView ask checkActiveNotifications which of those ids are
 * active, then use timestamps stored under unify_notification_show_time keys to decide whether to
 * cancel the others and post their own. Every posting path first checks the
 * has_remote_service_crash flag, and most also call updateDeviceRunTime, which throttles a status
 * request whose success stores the time used for that throttle.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.WifiProtectLengthEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AccelerateManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ProgressCircleHelper
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil
import com.pelrivik.android.base.utils.model.StorageSize

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * State lives in fields of a Kotlin object, so one copy exists per process and every setter
 * changes what the next showRemoteView call draws.
 */
object RemoteViewManager {
    /**
     * Ring image for the RAM slot, drawn from ramPercentage by updateProgressBitmap,
     * setRamPercentage or showRemoteViewWithRam; while it is null the toolbar keeps the layout's
     * own image.
     */
    private var progressBitmap: Bitmap? = null
    /**
     * Percentage shown in the RAM slot and used to pick its text color through
     * ProgressCircleHelper.getProgressColor; it reads 50 until a setter supplies a value.
     */
    private var ramPercentage = 50
    /**
     * Junk alert text: an empty string hides the alert label in the toolbar, and any other text is
     * shown exactly as stored.
     */
    private var romAlertText = ""
    /**
     * Number printed before the day suffix in the protection item; only showRemoteViewWithRam
     * changes it.
     */
    private var dayCount = 0
    /**
     * Pending security items: the size becomes the red badge count, and removeSecurity edits this
     * same list in place rather than a copy.
     */
    private var securityList: ArrayList<Security>? = null
    /**
     * When true, the RAM slot shows a fixed icon and hides both the percentage and its unit.
     */
    private var ramGood: Boolean = false
    /**
     * After a showRemoteView call this is true only when ramGood is false, isAndroidNougat() is
     * false and ramPercentage reached getRamThreshold().
     */
    private var boostIconShown = false
    fun isBoostIconShown() = boostIconShown
    /**
     * This flag, securityAlertShown and cpuAlertShown let each toolbar alert upload its show event
     * once per appearance: the flag is set when the event is sent and cleared when showRemoteView
     * hides the alert, so the alert reports again when it reappears.
     */
    private  var junkAlertShown=false
    fun isJunkAlertShown() = junkAlertShown
    private  var securityAlertShown=false
    fun isSecurityAlertShown() = securityAlertShown
    private  var cpuAlertShown=false
    fun isCpuAlertShown() = cpuAlertShown
     /**
      * Stores the time under the rom_clan_time key; showRomNotification writes the current time
      * here each time it builds a junk reminder.
      */
     fun saveRomCleanTime(time:Long){
        SPHelper.getInstance().putLong("rom_clan_time",time)
    }
    /**
     * Returns the time saved by saveRomCleanTime, or 0 when nothing has been saved yet.
     */
    fun getRomCleanTime():Long{
        return SPHelper.getInstance().getLong("rom_clan_time",0L)
    }

    /**
     * Redraws the toolbar from the cached fields without changing any of them, then reports the
     * notification scene.
     */
    fun refreshRemoteView() {
        showRemoteView()
        reportUpEvent("notification")
    }

    /**
     * Keeps the given list reference itself and redraws; an empty list hides the security badge.
     */
    fun setSecurityList(list: ArrayList<Security>?) {
        securityList = list
        showRemoteView()
        reportUpEvent("notification")
    }

    /**
     * Removes only the first entry whose type equals the argument, and redraws only when one was
     * found. A null argument or a null list changes nothing. Example: types [2, 5, 5] with
     * argument 5 remove index 1, leaving [2, 5] and a badge reading 2.
     */
    fun removeSecurity( integer: Int?) {
        val list = securityList ?: return
        var index = -1
        for (i in list.indices) {
            val security = list[i]
            val value = security.type
            if (integer != null && integer == value) {
                index = i
                break
            }
        }
        if (-1 != index) {
            list.removeAt(index)
            showRemoteView()
            reportUpEvent("notification")
        }
    }


    /**
     * Rebuilds toolbar id 100 from scratch on each call, posts it and returns the built
     * notification. It returns null when the crash flag is set or when any exception is thrown
     * while building or posting.
     */
    fun showRemoteView(): Notification? {
        try {
            // A stored has_remote_service_crash flag stops every posting path in this object
            // before any view is built.
            if (SPHelper.getInstance()
                    .getBoolean("has_remote_service_crash", false)
            ) {
                return null
            }
            val context = BaseApp.getInstance().context
            //在发送通知时更新设备运行时间
            updateDeviceRunTime()
            // A new RemoteViews is made on every call, so each label, visibility and click target
            // below must be set again; nothing carries over from the previous post.
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.notification_toolbar
            )

            // The item labels are read from resources on every rebuild, so a locale change appears
            // on the next redraw.
            remoteViews.setTextViewText(
                R.id.tv_ram_clean,
                context.getString(com.android.pelrivik.baseui.R.string.Home_Ball_ButtonBoost)
            )
            remoteViews.setTextViewText(
                R.id.tv_rom_clean,
                context.getString(com.android.pelrivik.baseui.R.string.Home_Ball_ButtonClean)
            )
            remoteViews.setTextViewText(
                R.id.note_cpu_item,
                context.getString(com.android.pelrivik.baseui.R.string.Noticebar_CPU_Cooling)
            )
            remoteViews.setTextViewText(
                R.id.note_security_item,
                context.getString(com.android.pelrivik.baseui.R.string.Noticebar_Safety_Detection)
            )
            // Example: a dayCount of 3 prints 3 followed directly by the localized day string,
            // with no space inserted.
            remoteViews.setTextViewText(
                R.id.note_protection_item,
                dayCount.toString() + context.getString(com.android.pelrivik.baseui.R.string.Home_Bottom_Tittle_Day)
            )

            // 根据RAM是否良好切换图标
            LogUtil.log("11111","showRemoteView调用,ramGood:" + ramGood)
            // The RAM slot has three outcomes. If ramGood is true, a fixed drawable is shown and
            // the number is hidden. Otherwise the number and unit stay visible, and the image is
            // the drawn ring bitmap when isAndroidNougat() is false or a different fixed drawable
            // when it is true.
            if (ramGood) {
                boostIconShown = false
                remoteViews.setImageViewResource(
                    R.id.iv_ram_percentage,
                    R.drawable.remote_view_manager_0393
                )
                // Hiding both the number and the unit leaves only the good-state icon in the slot.
                remoteViews.setViewVisibility(R.id.tv_ram_percentage, View.GONE)
                remoteViews.setViewVisibility(R.id.tv_ram_unit, View.GONE)
            } else {
                boostIconShown = false
                remoteViews.setViewVisibility(R.id.tv_ram_percentage, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.tv_ram_unit, View.VISIBLE)
                if(!isAndroidNougat()){
                    // Uploads the boost icon event when ramPercentage is at or above
                    // getRamThreshold() and records that in boostIconShown.
                    if(ramPercentage>=getRamThreshold()&& !boostIconShown){
                        UpEventUtil.uploadEvent("Notificationbar_PhoneBoost_ICON_Show",context)
                        boostIconShown=true
                    }
                    // Redraws progressBitmap from the current ramPercentage so the ring matches
                    // the number set below; if drawing yields null, the image view keeps its
                    // layout default.
                    updateProgressBitmap()
                    if (progressBitmap != null) {
                        remoteViews.setImageViewBitmap(R.id.iv_ram_percentage, progressBitmap)
                    }
                }else{
                    boostIconShown = false
                    remoteViews.setImageViewResource(
                        R.id.iv_ram_percentage,
                        R.drawable.remote_view_manager_01fd
                    )

                }
                // The same ProgressCircleHelper color is applied to both the number and the unit,
                // so they change color together as the percentage changes.
                remoteViews.setTextViewText(R.id.tv_ram_percentage, ramPercentage.toString())
                remoteViews.setTextColor(
                    R.id.tv_ram_percentage,
                    ProgressCircleHelper.getProgressColor(context, ramPercentage)
                )
                remoteViews.setTextColor(
                    R.id.tv_ram_unit,
                    ProgressCircleHelper.getProgressColor(context, ramPercentage)
                )
            }

            // The empty string that updateRomAlert sets below its limit counts as no alert.
            // Clearing junkAlertShown here lets the event upload again the next time text appears.
            if (TextUtils.isEmpty(romAlertText)) {
                junkAlertShown=false
                remoteViews.setViewVisibility(R.id.note_rom_alert_tv, View.GONE)
            } else {
                if (!junkAlertShown) {
                    UpEventUtil.uploadEvent("Notificationbar_JunkFiles_ICON_Show", context)
                    junkAlertShown=true
                }
                remoteViews.setViewVisibility(R.id.note_rom_alert_tv, View.VISIBLE)
                // Formatting of this text happens before it is stored, in updateRomAlert through
                // CleanUnitUtil.getRomAlertContent.
                remoteViews.setTextViewText(R.id.note_rom_alert_tv, romAlertText)
            }
            //安全检测
            if (ObjectUtils.isEmpty(securityList)) {
                // When the list counts as empty, the badge hides and its event flag resets, so a
                // later non-empty list uploads the event again.
                securityAlertShown=false
                remoteViews.setViewVisibility(R.id.tv_security_red, View.GONE)
            } else {
                if (!securityAlertShown) {
                    UpEventUtil.uploadEvent("Notificationbar_Safety_ICON_Show", context)
                    securityAlertShown=true
                }
                remoteViews.setViewVisibility(R.id.tv_security_red, View.VISIBLE)
                // The badge text is the list size; for example, three pending items show 3.
                remoteViews.setTextViewText(
                    R.id.tv_security_red,
                    securityList!!.size.toString()
                )
            }

           

            //cpu散热
            if (PhoneStatusManager.batteryTemperature >= getRemoteViewTemperatureThreshold() && AccelerateManager.isCpuCooldownPassed()) {
                // The CPU badge appears only while PhoneStatusManager.batteryTemperature is at or
                // above getRemoteViewTemperatureThreshold() and
                // AccelerateManager.isCpuCooldownPassed() is true. It shows that temperature with
                // a degree suffix, so 42 becomes 42℃.
                if (!cpuAlertShown) {
                    UpEventUtil.uploadEvent("Notificationbar_CPU_ICON_Show", context)
                    cpuAlertShown=true
                }
                remoteViews.setViewVisibility(R.id.tv_cpu_red, View.VISIBLE)
                remoteViews.setTextViewText(
                    R.id.tv_cpu_red,
                    PhoneStatusManager.batteryTemperature.toString() + "℃"
                )
            } else {
                // If either condition fails, the badge is hidden and cpuAlertShown is cleared.
                cpuAlertShown=false
                remoteViews.setViewVisibility(R.id.tv_cpu_red, View.GONE)
            }



            // A tap on the toolbar body opens MainActivity with mode 1, while the items below each
            // get their own PendingIntent for their own view.
            val remoteIntent = Intent(context, MainActivity::class.java)
            remoteIntent.putExtra(
                "intent_param_mode",
                1
            )
            val remotePending = PendingIntent.getActivity(
                context, randomRequestCode(), remoteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Item click targets use these modes: protection 21, RAM 2, junk 17, CPU 7 with type
            // 3, and security 3 with type 5. A factory that returns null leaves its view without a
            // click action.
            createProtectIntent(context)?.let {
                remoteViews.setOnClickPendingIntent(R.id.note_protection_item, it)
            }
            createRamIntent(context)?.let {
                remoteViews.setOnClickPendingIntent(R.id.note_ram_item, it)
            }
            createRomIntent(context)?.let {
                remoteViews.setOnClickPendingIntent(R.id.note_rom_item, it)
            }
            createCpuIntent(context, 3)?.let {
                remoteViews.setOnClickPendingIntent(R.id.note_cpu_item, it)
            }

            createSecurityIntent(context, 5)?.let {
                remoteViews.setOnClickPendingIntent(R.id.note_security_item, it)
            }
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            // Channels exist only from API 26, so only this branch creates channel_id_total_status
            // and passes its id to the builder; the older branch uses the single-argument Builder.
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_total_status"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                // Sound is cleared on both the channel and the builder: the channel setting
                // applies on API 26 and up, the builder setting on older versions.
                mChannel.setSound(null, null)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder = NotificationCompat.Builder(context, channelId)
                    .setContent(remoteViews)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.app_install_receiver_0170)
                if (remotePending != null) {
                    builder.setContentIntent(remotePending)
                }
                notification =builder.build()

            } else {
                // Builders before API 26 take no channel id, but receive the same content, silent
                // sound and small icon.
                val builder = NotificationCompat.Builder(context)
                    .setSound(null as Uri?)
                    .setContent(remoteViews)
                    .setSmallIcon(R.drawable.app_install_receiver_0170)
                if (remotePending != null) {
                    builder.setContentIntent(remotePending)
                }
                notification =builder.build()

            }
            // FLAG_ONGOING_EVENT keeps the toolbar from being swiped away, and reusing id 100 on
            // every call replaces the previous toolbar instead of adding another.
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT

            notificationManager.notify(
                100,
               notification
            )
            return notification
        } catch (e: Exception) {
        }
        // Reached only after an exception, so callers such as showRemoteViewWithRam receive null
        // in that case.
        return null
    }

    /**
     * Draws the RAM ring for the current ramPercentage with a new ProgressCircleHelper and caches
     * it in progressBitmap for the image view.
     */
    private fun updateProgressBitmap() {
        val context = BaseApp.getInstance().context
        val helper = ProgressCircleHelper(context)
        helper.setProgress(ramPercentage.toFloat())
        progressBitmap = helper.createBitmap()
        ramPercentage = ramPercentage
        dayCount = dayCount
    }

    /**
     * 更新RAM百分比并刷新常驻通知
     * @param  percent RAM占用百分比
     */
    fun setRamPercentage(percent: Int) {
        // The value is stored before drawing so that the bitmap made here and the number drawn by
        // showRemoteView agree; showRemoteView draws the bitmap again on its non-Nougat path.
        ramPercentage = percent
        val context = BaseApp.getInstance().context
        val helper = ProgressCircleHelper(context)
        helper.setProgress(percent.toFloat())
        progressBitmap = helper.createBitmap()
        showRemoteView()
        reportUpEvent("notification")

    }

    /**
     * Forwards to showRamView, so it gets the same first-open check and the same shared reminder
     * throttling.
     */
    fun showRamViewDirect(ramPercent:Int){
        showRamView(ramPercent)
    }
    /**
     * Converts the size with StorageUtil.convertStorageSize into a value and a unit. If
     * isRomAboveAlert(size) holds, it sets the text built by CleanUnitUtil.getRomAlertContent;
     * otherwise it clears the alert with an empty string. Both paths redraw the toolbar through
     * setRomAlert.
     */
    fun updateRomAlert(size:Long){
        val storageSize = StorageUtil.convertStorageSize(size)
        val mbSize =CleanUnitUtil.formatSize(storageSize.sizeValue)
        if (isRomAboveAlert(size)) {
            L.log("checkAndUpdateRemoteStatusNotification  2： $mbSize${storageSize.sizeUnit}")
            val desc= CleanUnitUtil.getRomAlertContent(storageSize.sizeValue,storageSize.sizeUnit)
            RemoteViewManager.setRomAlert(desc)
        } else {
            L.log("checkAndUpdateRemoteStatusNotification 3,小于100mb")
            RemoteViewManager.setRomAlert("")
        }
    }

    /**
     * 保存rom提示内容并刷新常驻通知
     * @param romAlertContent rom提示内容
     */
    fun setRomAlert(romAlertContent: String) {
        // Any non-empty string shows the alert label with that text and sends its show event once,
        // while the empty string hides the label.
        romAlertText = romAlertContent
        L.log("updateRemoteViewRom checkAndUpdateRemoteStatusNotification 4 romAlertContent ： $romAlertText")
        showRemoteView()
        reportUpEvent("notification")

    }

    /**
     * 设置RAM是否好
     */
    fun setRamGood(isGood: Boolean) {
        LogUtil.log("11111","isGood为:$isGood")
        // Unlike the other setters, this one redraws without calling reportUpEvent.
        ramGood = isGood
        showRemoteView()
    }

    /**
     * Sets the percentage and the day count together and returns the notification from
     * showRemoteView, or null. The bitmap drawn here is drawn again with the same value inside
     * showRemoteView when that path uses it.
     */
    fun showRemoteViewWithRam(percent: Int, days: Int):Notification? {
        val context = BaseApp.getInstance().context
        val helper = ProgressCircleHelper(context)
        helper.setProgress(percent.toFloat())
        progressBitmap = helper.createBitmap()
        ramPercentage = percent
        dayCount = days
        return showRemoteView()
    }

    /**
     * Posts the junk reminder under id 102, which cancels when tapped. A null size shows fixed
     * text; otherwise the formatted size is inserted into the message and highlighted. isAlternate
     * picks notification type 8 instead of 7 for the tap intent.
     */
    fun showRomNotification( size: StorageSize?,  isAlternate: Boolean) {

        try {
            // Nothing is posted while is_first_open reads true, which is also the value returned
            // when the key is unset.
            if (SPHelper.getInstance().getBoolean("is_first_open", true)) {
                return
            }
            if (SPHelper.getInstance()
                    .getBoolean("has_remote_service_crash", false)
            ) {
                return
            }
            val context= BaseApp.getInstance().context
            // Event bookkeeping for id 102: from API 23, activeNotifications shows whether the
            // reminder is already up, so the time is stored only when it is not. Older versions
            // use the 60-minute window in canReportNotificationEvent. No show event is uploaded in
            // this method.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (!isNotificationShowing(102)) {
                    saveNotificationEventTime(102)
                }

            }else{
                if (canReportNotificationEvent(102)) {
                    saveNotificationEventTime(102)
                }
            }
            //在发送通知时更新设备运行时间
            updateDeviceRunTime()
            // The post time is recorded through saveRomCleanTime before the view is built, so it
            // stays recorded even if a later step throws.
            saveRomCleanTime(System.currentTimeMillis())
            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_junk_remind
            )
            remoteView.setTextViewText(
                R.id.note_clean_trash_btn,
                context.getString(com.android.pelrivik.baseui.R.string.CleanUp)
            )
            // A null size shows the fixed Notification_Juknfiles9_Content text with no highlight.
            if (size == null) {
                remoteView.setTextViewText(
                    R.id.note_clean_desc,
                    context.getString(com.android.pelrivik.baseui.R.string.Notification_Juknfiles9_Content)
                )
            } else {
                if ("B" == size.sizeUnit) {
                    // Sizes in unit B are shown as 1.0KB, so the message never names the B unit.
                    // This writes into the caller's StorageSize object itself.
                    size.sizeValue = 1.0
                    size.sizeUnit = "KB"
                }
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                // language. Example: value 2.34 with unit MB becomes 2.3MB.
                val unitDesc = String.format(Locale.ENGLISH, "%.1f", size.sizeValue) + size.sizeUnit
                val source =
                    context.getString(com.android.pelrivik.baseui.R.string.Notificationbar_Junkfiles, unitDesc)
                val sourceSpannable: Spannable = SpannableString(source)
                if (!TextUtils.isEmpty(unitDesc)) {
                    // The localized message must contain the formatted size, because the span
                    // start comes from indexOf. setSpan throws on a negative start, and the outer
                    // catch then drops the whole notification.
                    val sizeStart = source.indexOf(unitDesc)
                    val sizeEnd = sizeStart + unitDesc.length
                    val colorSpan =
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                    sourceSpannable.setSpan(
                        colorSpan,
                        sizeStart,
                        sizeEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                remoteView.setTextViewText(R.id.note_clean_desc, sourceSpannable)
            }

            // A tap opens MainActivity in mode 117 with type 7 or 8, built by
            // createRomTypedIntent.
            val remoteIntent = createRomTypedIntent(context, if(isAlternate) 8 else 7)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_rom"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                // Badges are enabled on this channel, and the notification is later given a badge
                // count of 1 through BadgeUtil.setBadgeCount.
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder = NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0278)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification =builder.build()
            } else {
                val builder = NotificationCompat.Builder(context)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0278)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()

            }
            // FLAG_AUTO_CANCEL removes this reminder when it is tapped, unlike the ongoing
            // toolbar.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                102,
                notification
            )
        } catch (e: Exception) {
        }
    }


    /**
     * 统计通知当天第几次显示，并上报带次数的事件
     * @param application 上下文
     * @param key 保存最近显示日期的键
     * @param countKey 保存当天显示次数的键
     * @param eventName 事件名前缀
     */
    private fun recordDailyShowEvent(application: Context, key:String, countKey:String, eventName:String) {
        // Counts shows per date as returned by TimeUtil.getCurrentDate. A missing or different
        // stored date restarts the count at 1, and the same date increments it. Example: the third
        // show on one day uploads eventName3, and the first show on the next day uploads
        // eventName1.
        val okDate = TimeUtil.getCurrentDate()
        val nDate = SPHelper.getInstance().getString(key, null)
        val count: Int
        if (ObjectUtils.isEmpty(nDate)) {
            SPHelper.getInstance().putString(key, okDate)
            SPHelper.getInstance().putInt(countKey, 1)
            count = 1
        } else if (nDate != okDate) {
            SPHelper.getInstance().putString(key, okDate)
            SPHelper.getInstance().putInt(countKey, 1)
            count = 1
        } else {
            // The default of 0 covers a count that is missing while a date for today is already
            // stored.
            count = SPHelper.getInstance().getInt(countKey, 0) + 1
            SPHelper.getInstance().putInt(countKey, count)
        }
        UpEventUtil.uploadEvent(eventName + count, application)
    }

    /**
     * Shows the junk reminder when isRomOverLimit(size) holds and cancels id 102 otherwise, so the
     * reminder disappears once the size falls back under the limit.
     */
    fun checkRomAndNotify(size: Long) {
        val storageSize =
            StorageUtil.convertStorageSize(size)
        if (isRomOverLimit(size)) {
            LogUtil.log("AlarmService", "rom超过1.5G")
            // The call passes isAlternate as false, so the tap intent uses type 7.
            showRomNotification(storageSize, false)
        } else {
            LogUtil.log("AlarmService", "rom没超过1.5G")
            cancelNotification(102)
        }
    }

    /**
     * Each factory below builds an explicit MainActivity intent carrying an intent_param_mode
     * extra, 21 here; some also add extra_notification_type. All of them use randomRequestCode()
     * and FLAG_UPDATE_CURRENT.
     */
    private fun createProtectIntent( context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            21
        )
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 2, used for the RAM item of the toolbar.
     */
    fun createRamIntent( context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            2
        )
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 102, used as the tap action of the RAM reminder in postRamNotification.
     */
    private fun createCleanIntent(context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            102
        )
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 17, used for the junk item of the toolbar.
     */
    private fun createRomIntent( context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            17
        )
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 12, used as the tap action of the Wi-Fi protection notice.
     */
    private fun createWifiIntent( context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            12
        )
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * Mode 3 plus the caller's type: 5 from the toolbar security item and 6 from the automatic
     * safety notice.
     */
    private fun createSecurityIntent( context: Context, type: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            3
        )
        intent.putExtra("extra_notification_type", type)
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * Mode 7 plus the caller's type: 3 from the toolbar CPU item and 4 from the CPU reminder.
     */
    private fun createCpuIntent( context: Context, type: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            7
        )
        intent.putExtra("extra_notification_type", type)
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 8 plus the caller's type: 2 from the battery reminder, and 0, 1 or -1 from the power
     * reminder depending on which configured level matched.
     */
    private fun createBatteryIntent( context: Context, type: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra(
            "intent_param_mode",
            8
        )
        intent.putExtra("extra_notification_type", type)
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Mode 117 plus type 7 or 8 chosen by showRomNotification.
     */
    private fun createRomTypedIntent( context: Context, type: Int): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 117)
        intent.putExtra("extra_notification_type", type)
        return PendingIntent.getActivity(
            context, randomRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * Returns an integer from 0 to 999, because Math.random() is in [0, 1) and toInt truncates;
     * for example, 0.4567 gives 456.
     */
    private fun randomRequestCode(): Int {
        return (Math.random() * 1000).toInt()
    }

    /**
     * Cancels by id using the default or the given context. A null context makes the cast throw,
     * which is caught, so the call then does nothing.
     */
    fun cancelNotification(id: Int, context: Context? = BaseApp.getInstance().context) {
        try {
            val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        } catch (e: Exception) {
        }
    }

    /**
     * Passes a scene name (notification, wifi or auto_safe in this object) to
     * UpEventUtil.reportAppRunWithData.
     */
    private fun reportUpEvent(scene: String) {
        UpEventUtil.reportAppRunWithData(scene)
    }
    /**
     * Posts the ongoing Wi-Fi protection notice under id 105. On each call it also adds the time
     * since safe_wifi_start_time to a per-network total and resets that start time, so each call
     * counts only the span since the previous one.
     */
    fun showSafeWifiNotification(){
        try {
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)
            ) {
                return
            }
            L.log("showSafeWifiTimeNotification")
            val context= BaseApp.getInstance().context
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // The Wi-Fi show event follows the same rule as the reminders: once per appearance
                // on API 23 and up, or once per 60 minutes on older versions. reportUpEvent below
                // runs on every call that passes the crash check.
                if (!isNotificationShowing(105)) {
                    saveNotificationEventTime(105)
                    UpEventUtil.uploadEvent("WiFiSafety_Notification_Show",context)
                }
            }else{
                if (canReportNotificationEvent(105)) {
                    saveNotificationEventTime(105)
                    UpEventUtil.uploadEvent("WiFiSafety_Notification_Show",context)
                }
            }

            reportUpEvent("wifi")

            // A missing start time defaults to now, so the first call measures a span of zero.
            val beginTime=SPHelper.getInstance().getLong("safe_wifi_start_time",System.currentTimeMillis())
            val nowTime=System.currentTimeMillis()
            val afterRefreshMillis=nowTime - beginTime
            // The span since the previous call, converted by TimeUtil.getTotalMinutes, is sent as
            // a WifiProtectLengthEvent.
            val afterRefreshMinutes=TimeUtil.getTotalMinutes(afterRefreshMillis)
            UpEventUtil.sendEvent(WifiProtectLengthEvent(afterRefreshMinutes))
            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_wifi_protect
            )
            // The SSID read here only fills the label; it does not affect the duration key below.
            val wifiAdmin= WifiAdmin(context)
            val wifiName=wifiAdmin.getConnectedSsid()

            // A missing name, or the placeholder <unknown ssid> that Android reports when the SSID
            // cannot be read, hides the label.
            if(ObjectUtils.isEmpty(wifiName)||"<unknown ssid>"== wifiName){
                remoteView.setViewVisibility(R.id.note_wifi_ssid,View.GONE)
            }else{
                remoteView.setViewVisibility(R.id.note_wifi_ssid,View.VISIBLE)
                remoteView.setTextViewText(R.id.note_wifi_ssid,wifiName)
            }

            // The total is keyed by the name stored under safe_wifi_name, not by the SSID just
            // read for the label; a null stored name gives the key safe_wifi_durationnull.
            val ssid= SPHelper.getInstance().getString("safe_wifi_name",null)
            val durationKey="safe_wifi_duration"+ssid
            var duration=SPHelper.getInstance().getLong(durationKey,0L)
            // Example: a stored 40 minutes' worth of milliseconds plus 15 minutes since the last
            // call saves 55 minutes, and the start time is then reset to now so the next call
            // counts from here.
            duration+=afterRefreshMillis
            SPHelper.getInstance().putLong(durationKey, duration)
            SPHelper.getInstance().putLong("safe_wifi_start_time",System.currentTimeMillis())


            // minutes is the running total for the stored network, not the span since the last
            // call.
            val minutes=TimeUtil.getTotalMinutes(duration)
            L.log("TYPE_OVER---ssid="+ssid+",nowDuration:"+afterRefreshMillis+",duration:"+duration+",showSafeWifiTimeNotification")
            remoteView.setTextViewText(R.id.note_wifi_title,context.getString(com.android.pelrivik.baseui.R.string.WiFiSafety_Content3))
            //title2
            if(minutes<59){
                remoteView.setTextViewText(R.id.note_wifi_title_right,context.getString(com.android.pelrivik.baseui.R.string.WiFiSafety_Content4))
            }else{
                val hour=TimeUtil.getTotalHours(duration)+1
                remoteView.setTextViewText(R.id.note_wifi_title_right,context.getString(com.android.pelrivik.baseui.R.string.WiFiSafety_hour,hour.toString()))
            }

            val remoteIntent = createWifiIntent(context)

            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification?
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_wifi_safe_time"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder = NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0342)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification =builder.build()
            } else {
                val builder = NotificationCompat.Builder(context)
                    .setSound(null as Uri?)
                    .setContent(remoteView)
                    .setSmallIcon(R.drawable.remote_view_manager_0342)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification =builder.build()

            }
            if(null != notification){
                // The notice is ongoing like the toolbar, and id 105 makes each call replace the
                // previous one.
                notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            }

            notificationManager.notify(
                105,
                notification
            )
        } catch (e: Exception) {
        }
    }

    /**
     * 自动安全检测的通知
     * @param count 检测到的问题数
     */
    fun showAutoSafeNotification(count:Int) {
        try {
            L.log("showAutoSafeNotification")
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)
            ) {
                return
            }
            reportUpEvent("auto_safe")
            val context = BaseApp.getInstance().context
            // This event is uploaded on every call that passes the crash check, with no
            // once-per-appearance bookkeeping.
            UpEventUtil.uploadEvent("Notification_AutoSafety_Show", context)

            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_auto_safe
            )

            //text
            remoteView.setTextViewText(
                R.id.note_safe_content,
                if (count == 0) context.getString(com.android.pelrivik.baseui.R.string.Safety_Healthy) else context.getString(com.android.pelrivik.baseui.R.string.Notification_SafeDetection,count.toString())
            )
            // A count of 0 shows the healthy text, and any other count is inserted into the
            // detection message; a tap opens security mode 3 with type 6.
            val remoteIntent=createSecurityIntent(context, 6)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_auto_safe"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder = NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_018e)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            } else {
                val builder = NotificationCompat.Builder(context)
                    .setSound(null as Uri?)
                    .setContent(remoteView)
                    .setSmallIcon(R.drawable.remote_view_manager_018e)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()

            }
            // The notice cancels when tapped and is badged like the reminders.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                106,
                notification
            )
        } catch (e: Exception) {
        }
    }


    /**
     * 判断id、altId1或altId2对应的通知是否正在显示；都未显示时取消altId3和altId4对应的通知
     */
    private fun isNotificationShowing(id: Int, altId1: Int?=null, altId2: Int?=null, altId3: Int?=null, altId4: Int?=null):Boolean {
        // Before API 23 the scan is skipped and the result stays false, which also triggers the
        // cancellations of altId3 and altId4. An exception leaves whatever value was found so far.
        var isShowing = false
        try {
            val context = BaseApp.getInstance().context
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The first active notification whose id matches id, altId1 or altId2 ends the
                // scan.
                val notifications = notificationManager.activeNotifications
                if (notifications.isNotEmpty()) {
                    for (no in notifications) {
                        if (no.id == id) {
                            isShowing = true
                            break
                        } else if (null != altId1 && no.id == altId1) {
                            isShowing = true
                            break
                        } else if (null != altId2 && no.id == altId2) {
                            isShowing = true
                            break
                        }
                    }
                }
            }
            // The alternate ids are cancelled only when none of the checked ids is showing.
            if (!isShowing) {
                if (null != altId3) {
                    cancelNotification(altId3)
                }
                if (null != altId4) {
                    cancelNotification(altId4)
                }
            }
        }catch (e:Exception){}

        return isShowing
    }


    /**
     * Scans active notifications once for ids 101, 103, 104 and 108 and reports them to the
     * listener. Before API 23, or when the scan throws a NullPointerException, all four flags stay
     * false. Other exceptions, including those from getSystemService outside the try, propagate to
     * the caller.
     */
    private   fun checkActiveNotifications(listener: CheckUnifyNotificationShowListener?) {
        val context= BaseApp.getInstance().context
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

         var isRamShowing=false
         var isPhoneCpuShowing=false
        var isBatteryShowing=false
        var isPowerErrShowing=false
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                val notifications = notificationManager.activeNotifications
                if (notifications.isNotEmpty()) {
                    for (no in notifications) {
                        val id=no.id
                        if (id==101){
                            isRamShowing = true
                            continue
                        }
                        if (id==103){
                            isPhoneCpuShowing = true
                            continue
                        }
                        if (id==104){
                            isBatteryShowing = true
                            continue
                        }
                        if (id==108){
                            isPowerErrShowing = true
                        }
                    }
                }
            }
        }catch (e: NullPointerException){
            e.printStackTrace()
        }
        // The listener runs on the calling thread before this method returns, so each caller's
        // callback logic runs inline.
        listener?.onResult(isRamShowing,isPhoneCpuShowing,isBatteryShowing,isPowerErrShowing)
    }



    /**
     * Stores now under unify_notification_show_time followed by the type; a null type writes the
     * bare key, which is the timestamp shared by all reminder kinds. Example: type 101 writes
     * unify_notification_show_time101.
     */
    private fun saveNotificationShowTime(type:Int? = null){
        SPHelper.getInstance().putLong("unify_notification_show_time"+"${type?:""}",System.currentTimeMillis())
    }

    /**
     * Subtracts unifyNotificationInterval() from the value stored for that key and writes the
     * result back; with nothing stored, it starts from -1.
     */
    fun rollbackNotificationShowTime(type:Int?){
        val key="unify_notification_show_time"+"${type?:""}"
        val time=SPHelper.getInstance().getLong(key,-1L)
        SPHelper.getInstance().putLong(key,time - unifyNotificationInterval())
    }

     /**
      * Returns true when nothing is stored for the key, or when the minutes since the stored time
      * reach unifyNotificationInterval() for the shared key, or twice that for a per-type key.
      * Example: if the interval were 30, a RAM reminder (type 101) would need 60 minutes since its
      * own last post, while the shared check would need 30.
      */
     fun canShowUnifyNotification(type:Int?=null):Boolean{
         val key="unify_notification_show_time"+"${type?:""}"
        val value=SPHelper.getInstance().getLong(key,-1L)
        // -1 is the default for a missing key, so the first reminder of each kind is allowed at
        // once.
        if(-1L == value){
            return true
        }
        val currentTime=System.currentTimeMillis()
        val nowDuration=currentTime - value
        val minutes=TimeUtil.getTotalMinutes(nowDuration)
        val timeInterval=unifyNotificationInterval()*(if (null == type) 1 else 2)
        val can=minutes >=timeInterval
        return can
    }

    /**
     * 距上次上报达到60分钟才可再次上报
     */
    private fun canReportNotificationEvent(type:Int?):Boolean{
        // Keys are notification_event_up followed by the id, the same keys
        // saveNotificationEventTime writes; a missing key allows the report.
        val key="notification_event_up"+"${type?:""}"
        val value=SPHelper.getInstance().getLong(key,-1L)
        if(-1L == value){
            return true
        }
        val currentTime=System.currentTimeMillis()
        val nowDuration=currentTime - value
        val minutes=TimeUtil.getTotalMinutes(nowDuration)
        val can=minutes >=60


        return can

    }

    /**
     * 保存通知事件上报的时间
     */

    private fun saveNotificationEventTime(type:Int?){
        val key="notification_event_up"+"${type?:""}"
        // Written only when an event is reported, so the 60-minute window starts from the last
        // report, not from the last post.
        SPHelper.getInstance().putLong(key,System.currentTimeMillis())
    }
    
    /**
     * If the RAM reminder is already up, it is refreshed with no interval check. When a CPU,
     * battery or power reminder is showing instead, both the shared interval and the doubled RAM
     * interval must have passed before those are cancelled and RAM is posted. With nothing
     * showing, only the RAM interval is checked. Each replacement stores both the RAM time and the
     * shared time.
     */
    fun showRamView( ramPercent: Int){
        if (SPHelper.getInstance().getBoolean("is_first_open", true)) {
            return
        }
        checkActiveNotifications(object : CheckUnifyNotificationShowListener {
            override fun onResult(
                isShowingRam: Boolean,
                isShowingCpu: Boolean,
                isShowingBattery: Boolean,
                isShowingPowerErr: Boolean
            ) {
                if(isShowingRam){
                    postRamNotification(ramPercent)
                }else{
                    val isOtherNotificationShowing= isShowingCpu || isShowingBattery || isShowingPowerErr
                    if(isOtherNotificationShowing){
                        val canShowUnify=canShowUnifyNotification()
                        if(!canShowUnify)
                            return
                        val can= canShowUnifyNotification(101)
                        if(!can)
                            return

                        //cpu
                        if(isShowingCpu){
                            cancelNotification(103)
                        }
                        //battery
                        if(isShowingBattery){
                            cancelNotification(104)
                        }

                        if(isShowingPowerErr){
                            cancelNotification(108)
                        }



                        // The post comes before the timestamps are saved, and postRamNotification
                        // catches its own exceptions, so the times are stored even if nothing is
                        // posted.
                        postRamNotification(ramPercent)
                        saveNotificationShowTime(101)
                        saveNotificationShowTime(null)
                    }else{
                        val can= canShowUnifyNotification(101)
                        if(!can)
                            return
                        postRamNotification(ramPercent)
                        saveNotificationShowTime(101)
                        saveNotificationShowTime(null)

                    }

                }
            }

        })
    }
    /**
     * Runs only while AccelerateManager.isCpuCooldownPassed() is true. The shared interval is
     * checked only when the RAM reminder is showing. In that case only RAM is cancelled; otherwise
     * battery and power reminders are cancelled. The CPU interval is always checked before
     * posting.
     */
    fun showCpuView(){
        if (SPHelper.getInstance().getBoolean("is_first_open", true)) {
            return
        }
        if (AccelerateManager.isCpuCooldownPassed()) {
            checkActiveNotifications(object : CheckUnifyNotificationShowListener {
                override fun onResult(
                    isShowingRam: Boolean,
                    isShowingCpu: Boolean,
                    isShowingBattery: Boolean,
                    isShowingPowerErr: Boolean
                ) {
                        // A CPU reminder that is already up is refreshed with no interval check.
                        if(isShowingCpu){
                            postCpuNotification()
                        }else{
                            if(isShowingRam){
                                val canShowUnify=canShowUnifyNotification()
                                if(!canShowUnify)
                                    return
                            }

                            val can= canShowUnifyNotification(103)
                            if(!can)
                                return

                            if(isShowingRam){
                                cancelNotification(101)
                            }else{
                                if(isShowingBattery){
                                    cancelNotification(104)
                                }

                                if(isShowingPowerErr){
                                    cancelNotification(108)
                                }
                            }



                            postCpuNotification()
                            saveNotificationShowTime(103)
                            saveNotificationShowTime(null)
                        }

                }

            })
        }

    }

    /**
     * Skipped while charging. When RAM or CPU is showing, both intervals must have passed before
     * they are cancelled. With neither showing, a visible power reminder is cancelled after only
     * the battery interval is checked, with no shared check.
     */
    fun showBatteryView(batteryPercent:Int){
        if (SPHelper.getInstance().getBoolean("is_first_open", true)) {
            return
        }
        // A null result from KeepLiveService.getCharging() does not equal true, so it counts as
        // not charging.
        if(KeepLiveService.getCharging() == true) return
        checkActiveNotifications(object : CheckUnifyNotificationShowListener {
            override fun onResult(
                isShowingRam: Boolean,
                isShowingCpu: Boolean,
                isShowingBattery: Boolean,
                isShowingPowerErr: Boolean
            ) {
                if(isShowingBattery){
                    postBatteryNotification(batteryPercent)
                }else{
                    val isOtherNotificationShowing= isShowingRam || isShowingCpu
                    if(isOtherNotificationShowing){
                        val canShowUnify=canShowUnifyNotification()
                        if(!canShowUnify)
                            return
                        val can= canShowUnifyNotification(104)
                        if(!can)
                            return

                        //ram
                        if(isShowingRam){
                            cancelNotification(101)
                        }
                        //cpu
                        if(isShowingCpu){
                            cancelNotification(103)
                        }

                        postBatteryNotification(batteryPercent)
                        saveNotificationShowTime(104)
                        saveNotificationShowTime(null)
                    }else{
                        val can = canShowUnifyNotification(104)
                        if (!can) {
                            return
                        }

                        if(isShowingPowerErr){
                            cancelNotification(108)
                        }


                        postBatteryNotification(batteryPercent)

                        saveNotificationShowTime(104)
                        saveNotificationShowTime(null)
                    }
                }
            }

        })
    }

    /**
     * @param level 耗电档位
     * @param percent 耗电百分比
     */
    fun showPowerErrorView(level:Int,percent:Int){
        // Uses the same first-open and charging gates as the battery reminder. If RAM, CPU or
        // battery is showing, both intervals must have passed before they are cancelled; otherwise
        // only the id-108 interval is checked.
        if (SPHelper.getInstance().getBoolean("is_first_open", true)) {
            return
        }
        if(KeepLiveService.getCharging() == true) return
        checkActiveNotifications(object : CheckUnifyNotificationShowListener {
            override fun onResult(
                isShowingRam: Boolean,
                isShowingCpu: Boolean,
                isShowingBattery: Boolean,
                isShowingPowerErr: Boolean
            ) {
                if(isShowingPowerErr){
                    postPowerErrorNotification(level,percent)
                }else{
                    val isOtherNotificationShowing= isShowingRam || isShowingCpu || isShowingBattery
                    if(isOtherNotificationShowing){
                        val canShowUnify=canShowUnifyNotification()
                        if(!canShowUnify)
                            return
                        val can= canShowUnifyNotification(108)
                        if(!can)
                            return

                        //ram
                        if(isShowingRam){
                            cancelNotification(101)
                        }
                        //cpu
                        if(isShowingCpu){
                            cancelNotification(103)
                        }

                        //battery
                        if(isShowingBattery){
                            cancelNotification(104)
                        }

                        postPowerErrorNotification(level,percent)
                        saveNotificationShowTime(108)
                        saveNotificationShowTime(null)
                    }else{
                        val can = canShowUnifyNotification(108)
                        if (!can) {
                            return
                        }


                        postPowerErrorNotification(level,percent)

                        saveNotificationShowTime(108)
                        saveNotificationShowTime(null)
                    }
                }
            }

        })
    }


    /**
     * Posts id 101 with the free share computed as 100 - percent. Example: percent 72 inserts 28%
     * into the message and highlights it. A tap opens mode 102 through createCleanIntent.
     */
    private fun postRamNotification(percent: Int) {
        try {
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return
            }
            //在发送通知时更新设备运行时间
            updateDeviceRunTime()
            val context = BaseApp.getInstance().context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isNotificationShowing(101)) {
                    saveNotificationEventTime(101)
                    // Both the plain event and a date-numbered variant are uploaded; for example,
                    // Notificationbar_RemainingMemory_Show2 on the second show of the day.
                    UpEventUtil.uploadEvent("Notificationbar_RemainingMemory_Show",context)
                    //增加日期次数统计
                    recordDailyShowEvent(context,"show_ram_notification_last_day","show_ram_notification_index","Notificationbar_RemainingMemory_Show")
                }

            } else {
                if (canReportNotificationEvent(101)) {
                    saveNotificationEventTime(101)
                    UpEventUtil.uploadEvent("Notificationbar_RemainingMemory_Show",context)
                    //增加日期次数统计
                    recordDailyShowEvent(context,"show_ram_notification_last_day","show_ram_notification_index","Notificationbar_RemainingMemory_Show")
                }

            }

            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_ram_remind
            )
            remoteView.setTextViewText(
                R.id.note_accelerate_btn,
                context.getString(com.android.pelrivik.baseui.R.string.Notificationbar_RemainingMemory_SpeedUp)
            )
            //对content中部分内容变色
            val ramFreedUp = (100 - percent).toString() + "%"

            // The localized string must contain the inserted percentage for the highlight to land,
            // because its position comes from indexOf.
            val source = context.getString(com.android.pelrivik.baseui.R.string.Notificationbar_RemainingMemory, ramFreedUp)
            val sourceSpannable: Spannable = SpannableString(source)
            if (!TextUtils.isEmpty(ramFreedUp)) {
                val sizeStart = source.indexOf(ramFreedUp)
                val sizeEnd = sizeStart + ramFreedUp.length
                val colorSpan =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                sourceSpannable.setSpan(colorSpan, sizeStart, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            remoteView.setTextViewText(R.id.note_accelerate_desc, sourceSpannable)

            val remoteIntent = createCleanIntent(context)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_ram"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder = NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_01da)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification =builder.build()

            } else {
                val builder = NotificationCompat.Builder(context)
                    .setSound(null as Uri?)
                    .setContent(remoteView)
                    .setSmallIcon(R.drawable.remote_view_manager_01da)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification =builder.build()

            }
            // Auto-cancels on tap, gets a badge count of 1, and replaces any earlier RAM reminder
            // because id 101 is reused.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                101,
                notification
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Posts id 103 with the CPUCooling_High string highlighted inside the CPU message, and a tap
     * goes to mode 7 with type 4. The show event follows the same once-per-appearance rule as the
     * RAM reminder.
     */
    private fun postCpuNotification() {
        try {
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return
            }
            //在发送通知时更新设备运行时间
            updateDeviceRunTime()
            val context = BaseApp.getInstance().context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isNotificationShowing(103)) {
                    saveNotificationEventTime(103)
                    UpEventUtil.uploadEvent("Notification_CPU_Show",context)
                }

            } else {
                if (canReportNotificationEvent(103)) {
                    saveNotificationEventTime(103)
                    UpEventUtil.uploadEvent("Notification_CPU_Show",context)
                }

            }

            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_cpu_remind
            )
            remoteView.setTextViewText(
                R.id.note_cpu_btn,
                context.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Cooling)
            )
            // The highlighted word is itself a resource string, inserted into the message and then
            // found again with indexOf.
            val percent = context.getString(com.android.pelrivik.baseui.R.string.CPUCooling_High)
            val source: String = context.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Notification, percent)
            val sourceSpannable: Spannable = SpannableString(source)
            if (!TextUtils.isEmpty(percent)) {
                val sizeStart = source.indexOf(percent)
                val sizeEnd = sizeStart + percent.length
                val colorSpan: ForegroundColorSpan? =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                sourceSpannable.setSpan(colorSpan, sizeStart, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            remoteView.setTextViewText(R.id.note_cpu_desc, sourceSpannable)

            val remoteIntent = createCpuIntent(context, 4)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_cpu"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder= NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0277)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            } else {
                val builder= NotificationCompat.Builder(context)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0277)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            }

            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                103,
                notification
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Posts id 104 with batteryPercent shown with a percent sign and highlighted, so 15 appears as
     * 15%; a tap goes to mode 8 with type 2.
     */
    private fun postBatteryNotification(batteryPercent: Int) {
        try {
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return
            }
            //在发送通知时更新设备运行时间
            updateDeviceRunTime()
            val context = BaseApp.getInstance().context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isNotificationShowing(104)) {
                saveNotificationEventTime(104)
                UpEventUtil.uploadEvent("Notification_Battry_Show",context)
            }

        } else {
            if (canReportNotificationEvent(104)) {
                saveNotificationEventTime(104)
                UpEventUtil.uploadEvent("Notification_Battry_Show",context)
            }

        }

            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_battery_remind
            )
            // The button label is set inside its own try, so a failure there still lets the
            // notification post.
            try {
                remoteView.setTextViewText(
                    R.id.note_battery_btn,
                    context.getString(com.android.pelrivik.baseui.R.string.CleanUp)
                )
            } catch (ignored: Exception) {
            }
            val percent: String = batteryPercent.toString() + "%"
            val source = context.resources.getString(com.android.pelrivik.baseui.R.string.PowerSaving_Notification, percent)
            val sourceSpannable: Spannable = SpannableString(source)
            if (!TextUtils.isEmpty(percent)) {
                val sizeStart = source.indexOf(percent)
                val sizeEnd = sizeStart + percent.length
                val colorSpan: ForegroundColorSpan? =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                sourceSpannable.setSpan(colorSpan, sizeStart, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            remoteView.setTextViewText(R.id.note_battery_desc, sourceSpannable)

            val remoteIntent = createBatteryIntent(context, 2)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_battery"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder= NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0276)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            } else {
                val builder= NotificationCompat.Builder(context)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_0276)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            }

            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                104,
                notification
            )
        } catch (e: Exception) {
        }
    }


    /**
     * @param level 耗电档位
     * @param percent 耗电百分比
     */
    private fun postPowerErrorNotification(level: Int,percent: Int) {
        // Matches level against getPowerErrorConfig30().min and then getPowerErrorConfig60().min
        // to choose notification type 0 or 1 and the matching show event. Any other level gives
        // type -1 and no event, but the notification is still posted.
        try {
            L.log("showPowerErrorNotification")
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return
            }
            val context = BaseApp.getInstance().context
            // eventShow is decided first, and the event time is saved only when a configured level
            // matches, so an unmatched level never starts the 60-minute window.
            var eventShow =false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isNotificationShowing(108)) {
                    eventShow=true
                }
            } else {
                if (canReportNotificationEvent(108)) {
                    eventShow=true
                }
            }

            val notificationType:Int
            if(getPowerErrorConfig30().min== level){
                notificationType=0
                if(eventShow){
                    saveNotificationEventTime(108)
                    UpEventUtil.uploadEvent("Powerconsumption_30_Show", context)
                }

            }else if(getPowerErrorConfig60().min == level){
                notificationType=1
                if(eventShow){
                    saveNotificationEventTime(108)
                    UpEventUtil.uploadEvent("Powerconsumption_60_Show", context)
                }

            }else{
                notificationType=-1
            }

            val remoteView = RemoteViews(
                context.packageName,
                R.layout.notification_power_error
            )

            //对content中部分内容变色
            val percentStr = Math.abs(percent).toString() + "%"

            // percentStr uses Math.abs, so both -35 and 35 read 35%; the level is inserted as
            // plain text.
            val source = context.getString(com.android.pelrivik.baseui.R.string.Powerconsumption_Content1, level.toString(),percentStr)
            val sourceSpannable: Spannable = SpannableString(source)
            val sizeStart = source.indexOf(percentStr)
            var sizeEnd:Int
            // If the percentage text is not in the message, the plain Powerconsumption_Content3
            // text is shown instead; otherwise the percentage is highlighted.
            if(sizeStart >-1){
                sizeEnd=sizeStart + percentStr.length
                val colorSpan: ForegroundColorSpan? =
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                sourceSpannable.setSpan(colorSpan, sizeStart, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // A second highlight marks the PowerSaving_Battery word when it appears in the
                // message, reusing sizeEnd for its end.
                val battery=context.getString(com.android.pelrivik.baseui.R.string.PowerSaving_Battery)
                val sizeStart2= source.indexOf(battery)
                if(sizeStart2 >-1){
                    sizeEnd =sizeStart2+ battery.length
                    val colorSpan2 =
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.notification_highlight))
                    sourceSpannable.setSpan(colorSpan2, sizeStart2, sizeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                remoteView.setTextViewText(R.id.note_power_err_content, sourceSpannable)

            }else{
                remoteView.setTextViewText(R.id.note_power_err_content, context.getString(com.android.pelrivik.baseui.R.string.Powerconsumption_Content3))
            }

            //setText
            remoteView.setTextViewText(R.id.note_power_err_btn, context.getString(com.android.pelrivik.baseui.R.string.Powerconsumption_Content2))


            // The tap type follows the matched level: 0, 1 or -1.
            val remoteIntent = createBatteryIntent(context, notificationType)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification: Notification
            if (Build.VERSION.SDK_INT >= 26) {
                //只在Android O之上需要渠道
                val channelId = "channel_id_power_error"
                val channelName = "消息通知"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(channelId, channelName, importance)
                mChannel.setSound(null, null)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
                //不设置声音
                val builder= NotificationCompat.Builder(context, channelId)
                    .setContent(remoteView)
                    .setSound(null as Uri?)
                    .setSmallIcon(R.drawable.remote_view_manager_018e)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            } else {
                val builder= NotificationCompat.Builder(context)
                    .setSound(null as Uri?)
                    .setContent(remoteView)
                    .setSmallIcon(R.drawable.remote_view_manager_018e)
                if (remoteIntent != null) {
                    builder.setContentIntent(remoteIntent)
                }
                notification = builder.build()
            }

            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            BadgeUtil.setBadgeCount(1,context,notification)
            notificationManager.notify(
                108,
                notification
            )
        } catch (e: Exception) {
        }
    }

    /**
     * 距上次更新满12小时后，请求一次设备运行状态
     */
    fun updateDeviceRunTime() {
        val lastUpdateDeviceRunTime =
            SPHelper.getInstance().getLong("last_update_device_run_time", 0L)
        // Both values are milliseconds from currentTimeMillis, and a missing key reads 0, so the
        // first call always sends a request. Only RunEventSuccessConsumer writes the stored time,
        // so a failed request is retried on the next notification post.
        if (System.currentTimeMillis() - lastUpdateDeviceRunTime < 43200000L) {
            return
        }
        // The status request runs on the io scheduler, and its result is delivered to the two
        // consumer objects on the main thread.
        DataManager.getInstance().requestStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RunEventSuccessConsumer, RunEventErrorConsumer)
    }

    /**
     * 回调各类通知当前是否正在显示
     */
    interface CheckUnifyNotificationShowListener{
        /**
         * The flags are in the order of ids 101, 103, 104 and 108, as filled by
         * checkActiveNotifications.
         */
        fun onResult(
            isShowingRam: Boolean,
            isShowingCpu: Boolean,
            isShowingBattery: Boolean,
            isShowingPowerErr: Boolean
        )
    }
}
