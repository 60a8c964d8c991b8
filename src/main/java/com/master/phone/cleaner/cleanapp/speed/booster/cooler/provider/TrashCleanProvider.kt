/*
 * Drives a one-tap junk-clean home widget. onUpdate and the custom refresh broadcast both build
 * the same layout, binding its image to a broadcast back to this provider with a custom CLICK
 * action. onReceive runs super first, so the standard widget broadcasts still reach onUpdate.
 * After that, it handles refresh, enable and click actions itself. A click reports statistics and
 * opens MainActivity in a new task.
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
import com.pelrivik.android.base.utils.SPHelper

class TrashCleanProvider : AppWidgetProvider() {
    /**
     * Declares nothing.
     */
    companion object {

    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Every widget instance gets an identical RemoteViews, and each is pushed separately by
        // its id.
        appWidgetIds.forEach { appWidgetId ->
            //添加点击的intent
            val intent = Intent("com.cylerix.keepclean.homewidgets.action.CLICK")
            // 指定要接收这个Intent广播事件的widget，这里是区分不同的widget的关键
            intent.component = ComponentName(context, TrashCleanProvider::class.java)
            // Request code 0 and an identical intent for every id yield one shared PendingIntent,
            // which FLAG_UPDATE_CURRENT refreshes rather than duplicates.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            //设置widget的点击事件
            val views = RemoteViews(context.packageName, R.layout.appwidgets_small_clean_junk)
            views.setOnClickPendingIntent(R.id.iv_trash_clean, pendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class dispatches standard widget actions such as update and enabled to the
        // callbacks before the custom when below runs.
        super.onReceive(context, intent)
        // Any exception in the handlers below is swallowed, so a failed refresh or launch leaves
        // the widget as it was without notice.
        try {
            when (intent?.action) {
                "android.appwidget.action.APPWIDGET_REFRESH" -> {
                    LogUtil.log("AccelerateProvider", "TrashCleanProvider onReceive调用,刷新桌面控件")
                    val views = RemoteViews(context?.packageName, R.layout.appwidgets_small_clean_junk)
                    val intent = Intent("com.cylerix.keepclean.homewidgets.action.CLICK")
                    intent.component = ComponentName(context, TrashCleanProvider::class.java)
                    val pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)
                    //设置widget的点击事件
                    views.setOnClickPendingIntent(R.id.iv_trash_clean, pendingIntent)
                    // Setting the label is guarded on its own so that a failure reading the string
                    // still lets the click binding and the update go through.
                    try {
                        views.setTextViewText(R.id.tv_trash_clean,
                                context?.resources?.getString(com.android.pelrivik.baseui.R.string.Home_JunkFiles))
                    } catch (e: Exception) {
                    }
                    // Updating by ComponentName rather than by id applies the views to every
                    // instance of this provider at once.
                    AppWidgetManager.getInstance(context)
                            .updateAppWidget(ComponentName(context, TrashCleanProvider::class.java), views)
                }
                // Android sends ENABLED when the first instance of this widget is placed, so the
                // show event is counted once per first placement, not per instance.
                AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
                    UpEventUtil.uploadEvent("1*1_CleanUp_Show", context)
                }
                "com.cylerix.keepclean.homewidgets.action.CLICK" -> {
                    reportProviderClick()
                    UpEventUtil.uploadEvent("1*1_CleanUp_Click", context)
                    val mainIntent = Intent(context, MainActivity::class.java)
                    mainIntent.putExtra("intent_param_mode", 17)
                    // A receiver context is not an activity, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(mainIntent)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 统计provider用户点击
     */
    fun reportProviderClick() {
        // Always logs the click-provider run event, then sends an interaction launch only when a
        // stored UserModel exists with a non-empty snid.
        UpEventUtil.reportAppRunWithData("click_provider")
        val userModel = SPHelper.getInstance().getObject<UserModel>("user_bean_key", UserModel::class.java)
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.reportInteractLaunch(userModel.snid)
        }
    }
}
