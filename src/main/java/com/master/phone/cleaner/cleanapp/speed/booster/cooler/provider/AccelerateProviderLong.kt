/*
 * Shows memory use as a coloured progress bar with used and free text, redrawn every 5 seconds and
 * animated after a click. onUpdate saves the context and widget manager and starts a repeating
 * timer. Timer tasks send REFRESH_MEM or ANIM_SCALE to a Handler, and the Handler calls
 * updateWidget to rebuild and push the RemoteViews. A click on refresh or clean sets the shared
 * isAnim flag and targetProgress, and ticks every 8 ms until the animation clears them back to
 * false and -1. While an animation runs, plain refreshes are skipped so they do not overwrite the
 * animated value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The framework may create a new provider instance for each broadcast, so state that must outlive
 * one broadcast (the running refresh timer and the animation flag) is kept in the companion object
 * rather than in these fields.
 */
class AccelerateProviderLong : AppWidgetProvider() {

    //上下文
    private var context: Context? = null
    //重刷定时器
    private var refreshTimer: Timer? = null
    //动画定时器
    private var animTimer: Timer? = null
    //小部件AppWidgetManager
    private var widgetManager: AppWidgetManager? = null
    //动画目标进度，清理完内存使用率与0之间来回跳动。如果当前进度是0，则反向滚动到清理完内存使用率进度
    //若当前进度时清理完内存使用率，则正向滚动到0
    private var targetProgress = -1
    //当前动画播放进度
    private var currentProgress: Int = 0
    //标识当前处于正向或反向
    private var isReversing: Boolean = false

    /**
     * Handler() with no arguments binds to the looper of the thread that creates the provider, so
     * both timers' background tasks hand their work back to that thread instead of touching
     * RemoteViews themselves.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            //内存刷新
            //此时如果处于动画状态，则直接返回，不刷新当前内存使用率
            when {
                REFRESH_MEM == msg.what -> {
                    // A periodic refresh that arrives mid-animation is dropped, so the bar keeps
                    // its animated position until the animation finishes and redraws the real
                    // value.
                    if (!isAnim.get() || -1 == targetProgress) {
                        updateWidget(-1)
                    }
                }
                ANIM_SCALE == msg.what -> {
                    //只有当前处于动画状态时才会转动，否则直接返回结束
                    if (!isAnim.get() || -1 == targetProgress) {
                        return
                    }
                    // isReversing starts false, so the bar first counts down from the target to 0
                    // and then climbs back. With a target of 60 that is 60 steps down, one tick
                    // that flips the direction, 60 steps up and one stopping tick: about 122 ticks
                    // × 8 ms ≈ 976 ms.
                    if (isReversing) {
                        //正向滚动。若当前进度是0，则反向滚动到清理完内存使用率进度
                        //若当前进度小于，则正向滚动到目标位置
                        if (currentProgress < targetProgress) {
                            currentProgress++
                            updateWidget(currentProgress)
                        } else {
                            // Clearing both isAnim and targetProgress re-enables clicks. The timer
                            // is dropped because a cancelled java.util.Timer cannot be scheduled
                            // again, so startAnimation must build a new one. The final
                            // updateWidget(-1) replaces the animated value with a live reading.
                            isAnim.set(false)
                            targetProgress = -1
                            animTimer?.cancel()
                            animTimer?.purge()
                            animTimer = null
                            updateWidget(-1)
                        }
                    } else {
                        if (currentProgress > 0) {
                            currentProgress--
                            updateWidget(currentProgress)
                        } else {
                            isReversing = true
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Each update broadcast restarts the refresh timer. startRefreshTimer cancels the earlier
     * timer first, so repeated updates still leave only one timer running.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        this.widgetManager = appWidgetManager
        this.context = context
        //开起定时器，刷新来更新appWidgetManager内存使用别
        startRefreshTimer()
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        LogUtil.log("AccelerateProviderLong", "onUpdate调用")
    }

    /**
     * Called when the last instance of this widget is removed. The static activeRefreshTimer lets
     * this instance stop a timer that an earlier instance started.
     */
    override fun onDisabled(context: Context?) {
        activeRefreshTimer?.cancel()
        activeRefreshTimer = null
        super.onDisabled(context)
    }

    /**
     * 开启更新内存信息的定时器
     */
    private fun startRefreshTimer() {
        // Cancelling through the static reference also reaches a timer owned by another provider
        // instance.
        activeRefreshTimer?.cancel()
        refreshTimer = Timer()
        activeRefreshTimer = refreshTimer

        // First run is immediate, then every 5000 ms. Each call replaces the previously running
        // refresh timer.
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(REFRESH_MEM)
            }
        }, 0, 5000)
        // 5秒定时刷新一次
    }

    /**
     * super.onReceive runs first, so the standard actions reach onUpdate or onDisabled before the
     * custom handling below.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        LogUtil.log("AccelerateProviderLong", "onReceive调用,action为${intent?.action}")
        when (intent?.action) {
            "android.appwidget.action.APPWIDGET_REFRESH" -> {
                //进行widget的刷新，以显示当前的内存信息
                updateWidget(-1)
            }
            AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
                UpEventUtil.uploadEvent("4*1_SpeedUp_Show", context)
            }
        }

        //点击刷新按钮处理
        if ("android.appwidget.action.APPWIDGET_REFRESH" != intent?.action) {
            when (intent?.action) {
                CLICK_REFRESH -> {
                    // A click during an animation is ignored, so the timer never gets a second
                    // schedule and the target is not reset mid-run.
                    if (isAnim.get() || -1 != targetProgress) {
                        return
                    }
                    reportClick()
                    L.log("AccelerateProviderLong" + "onReceive-CLICK_REFRESH")
                    UpEventUtil.uploadEvent("4*1_SpeedUp_Click", context)
                    // Passing -1 makes startAnimation read the current memory use as its target.
                    startAnimation(context, -1)
                }
                CLICK_BUTTON -> {
                    L.log("AccelerateProviderLong" + "onReceive-CLICK_BUTTON")
                    reportClick()
                    UpEventUtil.uploadEvent("4*1_SpeedUp_Click", context)
                    if (context != null) {
                        CleanUtils.getInstance().cleanRam(context)
                    }
                    val totalMem = DeviceUtils.getTotalMemory()
                    //清理完内存使用率
                    val progress = ((totalMem - DeviceUtils.getAvailableMemory(context)) * 100 / totalMem).toInt()
                    // The delay covers the down-and-up animation plus 100 ms of margin. With
                    // progress 60 it is 60 × 8 × 2 + 100 = 1060 ms, just after the roughly 976 ms
                    // run, so the toast appears once the bar has settled.
                    val delay = progress * 8L * 2 + 100
                    startAnimation(context, progress)
                    handler.postDelayed({
                        ToastUtils.showTextRes(R.string.Desktop_Content1)
                    }, delay)
                }
            }
        }
    }

    /**
     * progress -1 means "show live memory use". Any other value is drawn as given, and the
     * animation uses this to draw each frame.
     */
    private fun updateWidget(progress: Int) {
        //处于动画状态时，不更新当前内存使用率，直接返回
        if (isAnim.get() && -1 != targetProgress && -1 == progress) {
            return
        }
        //获取remoteViews
        if (context == null) {
            context = BaseApp.getInstance().getContext()
        }
        val remoteViews = RemoteViews(context?.packageName, R.layout.layout_accelerate_long)
        //进行点击事件注册
        val pendingRefreshIntent = PendingIntent.getBroadcast(context, 0, Intent(AccelerateProviderLong.CLICK_REFRESH).setComponent(ComponentName(context, AccelerateProviderLong::class.java)), PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingButtonIntent = PendingIntent.getBroadcast(context, 0, Intent(AccelerateProviderLong.CLICK_BUTTON).setComponent(ComponentName(context, AccelerateProviderLong::class.java)), PendingIntent.FLAG_UPDATE_CURRENT)
        val arrowIntent = RemoteViewManager.createRamIntent(context!!)
        if (arrowIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.iv_arrow, arrowIntent)
        }
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh, pendingRefreshIntent)
        remoteViews.setOnClickPendingIntent(R.id.iv_clean, pendingButtonIntent)

        //获取内存信息
        val totalMem = DeviceUtils.getTotalMemory()
        val memPercent = CleanUnitUtil.getUsedMemoryText(context)
        val availableMem = DeviceUtils.getAvailableMemory(context)
        var memProgress = progress
        if (-1 == memProgress) {
            // Same used-percentage formula as the clean button, applied to the current reading.
            memProgress = ((totalMem - availableMem) * 100 / totalMem).toInt()
        }
        //进度区间。0-74，75-89，90-100
        // 更新进度
        when {
            // Exactly one of the three bars is visible, chosen by range: 0–74 uses progress_bar,
            // 75–89 uses progress_bar1, and 90 or more uses progress_bar2. For example, 80 shows
            // progress_bar1 at 80 and hides the other two.
            memProgress < 75 -> {
                remoteViews.setProgressBar(R.id.progress_bar, 100, memProgress, false)
                remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.progress_bar1, View.GONE)
                remoteViews.setViewVisibility(R.id.progress_bar2, View.GONE)
            }
            memProgress in 75..89 -> {
                remoteViews.setProgressBar(R.id.progress_bar1, 100, memProgress, false)
                remoteViews.setViewVisibility(R.id.progress_bar, View.GONE)
                remoteViews.setViewVisibility(R.id.progress_bar1, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.progress_bar2, View.GONE)
            }
            else -> {
                remoteViews.setProgressBar(R.id.progress_bar2, 100, memProgress, false)
                remoteViews.setViewVisibility(R.id.progress_bar, View.GONE)
                remoteViews.setViewVisibility(R.id.progress_bar1, View.GONE)
                remoteViews.setViewVisibility(R.id.progress_bar2, View.VISIBLE)
            }
        }
        // A failure while formatting these strings is swallowed, so the bar update is still pushed
        // with the old text left in place.
        try {
            remoteViews.setTextViewText(R.id.tv_left, context?.getString(R.string.Desktop_UsedStorage, memPercent))
            remoteViews.setTextViewText(R.id.tv_right, context?.getString(R.string.Desktop_RestStorage, CleanUnitUtil.formatSize(availableMem * 1024 * 1024)))
        } catch (e: Exception) {
        }
        // 更新小挂件
        var widgetNames = ComponentName(context, AccelerateProviderLong::class.java)
        if (widgetManager == null) {
            widgetManager = AppWidgetManager.getInstance(context)
        }
        // Updating by ComponentName applies the same views to every placed instance of this
        // widget.
        widgetManager?.updateAppWidget(widgetNames, remoteViews)
    }

    /**
     * progress -1 takes the target from current memory. Any other value is used directly as the
     * cleaned-memory percentage.
     */
    private fun startAnimation(mContext: Context?, progress: Int) {
        if (isAnim.get() || -1 != targetProgress) {
            return
        }

        L.log("AccelerateProviderLong" + "setTimerTask")
        if (context == null) {
            context = mContext
        }
        if (context == null) {
            context = BaseApp.getInstance().getContext()
        }
        // compareAndSet makes only one caller win, even if two clicks pass the check above at
        // about the same time.
        if (isAnim.compareAndSet(false, true)) {
            targetProgress = if (-1 == progress) {
                val totalMem = DeviceUtils.getTotalMemory()
                //清理完内存使用率
                ((totalMem - DeviceUtils.getAvailableMemory(context)) * 100 / totalMem).toInt()
            } else {
                progress
            }
            L.log("AccelerateProviderLong" + "setTimerTask,progress:$progress")
            // The animation starts at the target and first falls toward 0, as the Handler's
            // non-reversing branch expects.
            currentProgress = targetProgress
            L.log("AccelerateProviderLong" + "mIsAnim.add:${System.identityHashCode(isAnim)}")
            isReversing = false
            //开启定时器，实现动画
            if (animTimer == null) {
                animTimer = Timer()
            }
            animTimer?.schedule(object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(ANIM_SCALE)
                }
            }, 0, 8)
        }
    }

    /**
     * Sends a click event. If a stored user model has a non-empty snid, it also reports an
     * interact launch for that snid.
     */
    fun reportClick() {
        UpEventUtil.reportAppRunWithData("click_provider")
        var userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel::class.java)
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.reportInteractLaunch(userModel.snid)
        }
    }

    /**
     * isAnim lives here so that every provider instance sees one shared animation state.
     */
    companion object {
        private const val REFRESH_MEM = 291
        private const val ANIM_SCALE = 801
        private var activeRefreshTimer: Timer? = null
        val isAnim = AtomicBoolean(false)
        //刷新
        const val CLICK_REFRESH = "android.appwidget.action.CLICK_REFRESH"
        //点击按钮
        const val CLICK_BUTTON = "android.appwidget.action.CLICK_BUTTON"
    }
}
