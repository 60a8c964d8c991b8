/*
 * Runs a home-screen widget that shows a boost button and handles taps on it. onUpdate and the
 * refresh branch of onReceive build the same view: they set a label and attach a PendingIntent
 * that sends a custom click action back to this provider. onReceive sends each action down its own
 * path. An enable action uploads an event, and a refresh action rebuilds the view and pushes it to
 * every instance. A click action reports the tap and opens MainActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.RemoteViews

import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

class AccelerateProvider : AppWidgetProvider() {
    companion object {
        private const val TAG = "AccelerateProvider"
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        LogUtil.log(TAG, "onUpdate调用")
        // 创建RemoteViews对象
        val remoteViews = RemoteViews(context.packageName, R.layout.boost_item_widget)
        remoteViews.setTextViewText(
            R.id.tv_accelerate,
            context.getString(com.android.pelrivik.baseui.R.string.Home_PhoneBoost)
        )

        // 设置PendingIntent
        val intent = Intent("candroid.appwidget.action.CLICK")
            .setComponent(ComponentName(context, AccelerateProvider::class.java))
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all instances and
        // replaces its extras each time.
        val intentBroadcast = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Only the image view is wired for taps, not the text.
        remoteViews.setOnClickPendingIntent(R.id.iv_accelerate, intentBroadcast)

        // 遍历更新
        for (appWidgetId in appWidgetIds) {
            LogUtil.log(TAG, "appWidgetId为$appWidgetId")
            // 更新当前app所有的Widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // The base class handles the standard widget actions first, for example sending update
        // broadcasts to onUpdate; the when block below then adds its own handling.
        super.onReceive(context, intent)
        LogUtil.log(TAG, "onReceive调用,action为${intent?.action}")
        when (intent?.action) {
            "android.appwidget.action.APPWIDGET_ENABLED" -> {
                // 桌面控件使能上报
                UpEventUtil.uploadEvent("1*1*1_SpeedUp_Show", context)
            }
            "android.appwidget.action.APPWIDGET_REFRESH" -> {
                LogUtil.log(TAG, "AccelerateProvider onReceive调用,刷新桌面控件")
                val remoteViews = RemoteViews(context.packageName, R.layout.boost_item_widget)
                // If the string lookup throws, the error is logged and the widget keeps the text
                // from its layout.
                try {
                    remoteViews.setTextViewText(
                        R.id.tv_accelerate,
                        context.getString(com.android.pelrivik.baseui.R.string.Home_PhoneBoost)
                    )
                } catch (e: Exception) {
                    L.error("Home_PhoneBoost:error")
                }

                // 设置PendingIntent
                val pendingIntent = Intent("candroid.appwidget.action.CLICK")
                    .setComponent(ComponentName(context, AccelerateProvider::class.java))
                remoteViews.setOnClickPendingIntent(
                    R.id.iv_accelerate, PendingIntent.getBroadcast(
                        context, 0, pendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                // Updating by ComponentName replaces the views of every instance of this provider,
                // while onUpdate updates only the IDs it is given.
                AppWidgetManager.getInstance(context).updateAppWidget(
                    ComponentName(
                        context,
                        AccelerateProvider::class.java
                    ), remoteViews
                )
            }
            "candroid.appwidget.action.CLICK" -> {
                // The reports run before the activity starts.
                reportClick()

                // 桌面控件加速点击上报
                UpEventUtil.uploadEvent("1*1_SpeedUp_Click", context)

                // 点击跳转到主界面
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra(
                    "intent_param_mode",
                    2
                )
                // This flag is required because the activity is started from a receiver context,
                // not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    /**
     * 桌面按钮点击上报
     */
    fun reportClick() {
        UpEventUtil.reportAppRunWithData("click_provider")
        // The saved user is read from preferences, and the launch report is sent only when a user
        // exists with a non-empty snid.
        val userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel::class.java)
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.reportInteractLaunch(userModel.snid)
        }
    }
}
