/*
 * Keeps the latest battery reading in singleton fields and shows it as one ongoing status-bar
 * notification. update stores the reading and derives either an estimate of the minutes left to
 * full charge or of the remaining use time, then calls showNotification. showNotification reads
 * only these fields to fill a custom RemoteViews layout. It reports a show event each time the
 * state switches between charging and not charging. It posts under a fixed id, so each call
 * replaces the previous notification. Tapping the notification opens BatteryMainActivity, which
 * receives the charging state as an extra.
 */
package com.cylerix.android.battery.data

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.android.pelrivik.statistics.UpEventUtil
import com.cylerix.android.battery.R
import com.cylerix.android.battery.ui.BatteryMainActivity
import com.cylerix.android.battery.util.CommonUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

object NotificationManager {
    private var batteryLevel = 0
    private var batteryScale = 0
    private var isCharging = true
    private var finishTime = 0
    private var chargeMinutes = 0
    private var useTime: Long = 0
    private var batteryTemp = ""
    /**
     * After the first show these two flags are opposites. They make each analytics event fire once
     * per switch of state, not on every update.
     */
    private var chargingShown = false
    private var nonChargingShown = false
    /**
     * This is read once, when the object is initialised. Later assignments to
     * PhoneStatusManager.drainRate do not change it.
     */
    private var drainRate = PhoneStatusManager.drainRate//drainRate是耗电率，1%的电池，多少毫安小时电量

    /**
     * Only the estimate for the current state is refreshed. chargeMinutes or useTime keeps its old
     * value while the other state applies, and showNotification reads only the one it needs.
     */
    fun update(isChag: Boolean, level: Int, scale: Int, temp: String, finishT: Int, context: Context) {
        batteryScale = scale
        isCharging = isChag
        batteryLevel = level
        finishTime = finishT
        batteryTemp = temp
        if (isCharging) {
            //根据剩下多少电量需要充的时间
            val leftElect = 100 - level
            //充满这些电量需要多少毫安小时电
            val needElect : Double =drainRate* leftElect
            // Example: drainRate 30 and level 80 give leftElect 20 and needElect 600. With scale
            // 100, 600 / 10000 * 60 = 3.6, which truncates to 3 minutes.
            chargeMinutes = (needElect / (scale * 100) * 60).toInt()
        } else {
            //没有保存过使用时长时，按电池容量估算满电可用时长
            useTime = SPHelper.getInstance().getLong("battery_use_time", 0L)
            if (useTime == 0L) {
                // This runs only when nothing has been stored yet. The constant is scaled by
                // capacity / 3000, so a capacity of 6000 doubles it. The result is then saved
                // once.
                useTime = (65520000L * (CommonUtils.getBatteryCapacity(context).toFloat() / 3000L)).toLong()
                SPHelper.getInstance().putLong("battery_use_time", useTime)
            }
            // The estimate is scaled to the current level: at 40% a stored 10,000,000 becomes
            // 4,000,000.
            useTime = (useTime * level / 100.0f).toLong()
        }
        showNotification()
        L.log("NotificationManager finishTime $finishT useTime $useTime")
    }

    private fun showNotification() {
        try {
            // While this flag is set, no notification is built or posted, so the previous one, if
            // any, stays as it was.
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return
            }
            val context = BaseApp.getInstance().context
            // A new PendingIntent is built on every call so that the charging extra matches the
            // state being shown.
            val resultPendingIntent = createContentIntent(context)
            var builder: NotificationCompat.Builder? = null
            val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            var notification: Notification? = null
            val contentView = RemoteViews(
                context.packageName,
               com.cylerix.android.battery.R.layout.notification_battery
            )
            contentView.setViewVisibility(R.id.tv_hour, View.VISIBLE)
            contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
            // If any text or resource lookup here throws, the exception is swallowed. The
            // notification is still posted with whatever was already set on contentView.
            try {
                contentView.setTextViewText(R.id.tv_hour_unit, context.getString(R.string.PHoneBoost_Hour))
                contentView.setTextViewText(R.id.tv_minute_unit, context.getString(R.string.PHoneBoost_Min))
                if (isCharging) {
                    if (!chargingShown) {
                        UpEventUtil.uploadEventAndFlush("Notification_BatteryDoctor_Charging_Show")
                        chargingShown = true
                        nonChargingShown = false
                    }
                    // At 100%, a non-zero finishTime is shown alone with the minute unit. A zero
                    // finishTime shows only the charged title, with all four time views hidden.
                    if (batteryLevel == 100 && finishTime != 0) {
                        contentView.setTextViewText(R.id.battery_title, context.resources.getString(R.string.ChargeProtection_3))
                        contentView.setTextViewText(R.id.tv_min, finishTime.toString() + "")
                        contentView.setViewVisibility(R.id.tv_hour, View.GONE)
                        contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
                        contentView.setViewVisibility(R.id.tv_hour_unit, View.GONE)
                        contentView.setViewVisibility(R.id.tv_minute_unit, View.VISIBLE)
                    } else if (batteryLevel == 100 && finishTime == 0) {
                        contentView.setTextViewText(R.id.battery_title, context.resources.getString(R.string.ChargeProtection_Chared))
                        contentView.setViewVisibility(R.id.tv_hour_unit, View.GONE)
                        contentView.setViewVisibility(R.id.tv_minute_unit, View.GONE)
                        contentView.setViewVisibility(R.id.tv_hour, View.GONE)
                        contentView.setViewVisibility(R.id.tv_min, View.GONE)
                    } else {
                        // For a partial charge, hours and minutes are shown when CommonUtils gives
                        // a positive hour part. Otherwise only chargeMinutes is shown, with the
                        // minute unit.
                        contentView.setTextViewText(R.id.battery_title, context.resources.getString(R.string.PowerSaving_Estimate_Remain_Recharge))
                        val hour = CommonUtils.minutesToHours(chargeMinutes)
                        if (hour > 0) {
                            contentView.setTextViewText(R.id.tv_hour, hour.toString())
                            contentView.setTextViewText(R.id.tv_min, CommonUtils.minutesRemainder(chargeMinutes).toString())
                            contentView.setViewVisibility(R.id.tv_minute_unit, View.VISIBLE)
                            contentView.setViewVisibility(R.id.tv_hour_unit, View.VISIBLE)
                            contentView.setViewVisibility(R.id.tv_hour, View.VISIBLE)
                            contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
                        } else {
                            contentView.setTextViewText(R.id.tv_min, chargeMinutes.toString() + "")
                            contentView.setViewVisibility(R.id.tv_hour_unit, View.GONE)
                            contentView.setViewVisibility(R.id.tv_minute_unit, View.VISIBLE)
                            contentView.setViewVisibility(R.id.tv_hour, View.GONE)
                            contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
                        }
                    }

                } else {
                    // Not charging, the same hour/minute split is applied to useTime in
                    // milliseconds.
                    if (!nonChargingShown) {
                        UpEventUtil.uploadEventAndFlush("Notification_BatteryDoctor_Non-charging_Show")
                        chargingShown = false
                        nonChargingShown = true
                    }
                    contentView.setTextViewText(R.id.battery_title, context.resources.getString(R.string.PowerSaving_Estimate_Remain_Use))
                    val hour = CommonUtils.millisToHours(useTime)
                    if (hour > 0L) {
                        contentView.setTextViewText(R.id.tv_hour, hour.toString())
                        contentView.setTextViewText(R.id.tv_min, CommonUtils.millisToMinutes(useTime).toString())
                        contentView.setViewVisibility(R.id.tv_hour, View.VISIBLE)
                        contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
                        contentView.setViewVisibility(R.id.tv_minute_unit, View.VISIBLE)
                        contentView.setViewVisibility(R.id.tv_hour_unit, View.VISIBLE)
                    } else {
                        contentView.setTextViewText(R.id.tv_min, CommonUtils.millisToMinutes(useTime).toString() + "")
                        contentView.setViewVisibility(R.id.tv_hour, View.GONE)
                        contentView.setViewVisibility(R.id.tv_min, View.VISIBLE)
                        contentView.setViewVisibility(R.id.tv_hour_unit, View.GONE)
                        contentView.setViewVisibility(R.id.tv_minute_unit, View.VISIBLE)

                    }
                }
                // Percent and temperature are set in every state, after the branch.
                contentView.setTextViewText(R.id.battery_percent, "$batteryLevel%")
                contentView.setTextViewText(R.id.battery_temp, batteryTemp)
            } catch (e: Exception) {
            }

            val icon = R.drawable.ic_statusbar_charge
            // From Android O on, a channel is needed. Creating it again with the same id on each
            // call does not make a second channel. It is low importance and silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val CHANNEL_ID = "channel_id_battery"// The id of the channel.
                val name = "message"// The user-visible name of the channel.
                val importance = android.app.NotificationManager.IMPORTANCE_LOW
                val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                mChannel?.setSound(null, null)
                mNotificationManager?.createNotificationChannel(mChannel)
                builder = NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(icon)
                    .setPriority(2)
                    .setContent(contentView).setOngoing(true).setSound(null).setAutoCancel(false)
            } else {
                // Before O, there is no channel, and the priority passed to the builder sets how
                // prominent the notification is.
                builder = NotificationCompat.Builder(context).setSmallIcon(icon).setPriority(-1)
                    .setContent(contentView).setOngoing(true).setSound(null).setAutoCancel(false)
            }
            notification = builder?.build()
            if (resultPendingIntent != null) {
                // The tap action is attached to the built Notification object, not through the
                // builder.
                notification?.contentIntent = resultPendingIntent
            }
            // Because the id is fixed, each post replaces the earlier one. Any exception in
            // building or posting is swallowed by the outer catch.
            mNotificationManager?.notify(20200611, notification)
        } catch (e: Exception) {
        }
    }

    private fun createContentIntent(context: Context): PendingIntent? {
        val intent = Intent(context, BatteryMainActivity::class.java)
        // NEW_TASK is needed because the activity is started from outside an activity, from the
        // notification.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("intent_param_charge", isCharging)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that matches the
        // same request code and intent.
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun randomRequestCode(): Int {
        val random =  Math.random()
        // Math.random() is in [0, 1), so the code is in the range 0..999. Repeats are possible.
        return (random * 1000).toInt()
    }

}
