/*
 * Shows a boost animation for the game passed in the intent, then launches that game and closes.
 * initData reads the GameModel, starts the ripple, rocket and rotation animations plus a numeric
 * counter, may sync notification-clean records, cleans RAM, then starts three chained one-second
 * stages on the main-thread Handler. Each stage hides one progress bar and shows an image; after
 * the third stage and another 500 ms it reports an event, stores the open time, refreshes the
 * widget, launches the game and finishes. The Handler and the counter Disposable are the shared
 * state the lifecycle callbacks touch.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteChangedCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.GameProvider
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.lordsMobilePackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.launchAppWithRetry
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ObjectRippleView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

class GameAccelelrateAnimalActivity : BaseActivity() {

    companion object

    /**
     * Null until initData reads it; initData finishes early when it is missing or has an empty
     * package name.
     */
    private var gameModel: GameModel? = null
    private var progressDisposable: Disposable? = null
    /**
     * Source code used only to pick the event name; it defaults to 0 when the extra is absent.
     */
    private var fromType: Int? = null

    /**
     * Bound to the main looper, so every posted stage already runs on the UI thread and the
     * runOnUiThread wrappers execute immediately.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun initData() {
        gameModel = intent.getParcelableExtra("key_game")
        if (gameModel == null || gameModel?.packageName.isNullOrEmpty()) {
            finish()
            return
        }
        fromType = intent.getIntExtra("from_type", 0)
        // The elvis fallback keeps contains from receiving null; the check is true only when the
        // list exists and holds this package.
        if (lordsMobilePackages?.contains(gameModel?.packageName ?: "") == true) {
            findViewById<ImageView?>(R.id.rocket)?.setImageResource(R.drawable.game_accelelrate_animal_activity_0399)
        }
        startProgressAnimation()
        syncNotificationCleanApps()
        CleanUtils.getInstance().cleanRam(this as android.content.Context)
        // Starts the timed chain: 1000 + 1000 + 1000 + 500 ms puts the launch about 3.5 s after
        // initData, and finish follows 300 ms later.
        ensureLoadingDialog()
    }

    private fun ensureLoadingDialog() {
        handler.postDelayed({
            runOnUiThread {
                findViewById<ProgressBar?>(R.id.pb_0)?.visibility = View.INVISIBLE
                findViewById<ImageView?>(R.id.iv_0)?.visibility = View.VISIBLE
                startStageTwo()
            }
        }, 1000L)
    }

    private fun startStageTwo() {
        handler.postDelayed({
            runOnUiThread {
                findViewById<ProgressBar?>(R.id.pb_1)?.visibility = View.INVISIBLE
                findViewById<ImageView?>(R.id.iv_1)?.visibility = View.VISIBLE
                startStageThree()
            }
        }, 1000L)
    }

    private fun startStageThree() {
        handler.postDelayed({
            runOnUiThread {
                findViewById<ProgressBar?>(R.id.pb_2)?.visibility = View.INVISIBLE
                findViewById<ImageView?>(R.id.iv_2)?.visibility = View.VISIBLE
                // Checked after updating the views so a user who already left does not get the
                // game launched behind them.
                if (isFinishing) return@runOnUiThread
                handler.postDelayed({
                    // Rechecked because the activity may have started finishing during the extra
                    // 500 ms.
                    if (isFinishing) return@postDelayed
                    if (ObjectUtils.isNotEmpty(gameModel?.packageName)) {
                        // Any other source value reports nothing, but the game is still launched.
                        when (fromType) {
                            0 -> {
                                reportEvent("GameAcceleration_Main_LaunchGame_Done")
                            }

                            1 -> {
                                reportEvent("Widget_GameAcceleration_LaunchGame_Done")
                            }

                            2 -> {
                                reportEvent("HomeBall_GameAcceleration_LaunchGame_Done")
                            }
                        }
                        gameModel?.let {
                            // The open time is written before the refresh broadcast is sent.
                            GameDaoHelper().updateOpenTime(it.packageName, System.currentTimeMillis())
                        }
                        sendWidgetRefresh()
                        launchAppWithRetry(this as android.content.Context, gameModel?.packageName, 1)
                        // Finishing is delayed 300 ms after the launch call rather than done in
                        // the same step.
                        handler.postDelayed({ finish() }, 300L)
                    }
                }, 500L)
            }
        }, 1000L)
    }

    private fun sendWidgetRefresh() {
        // setClass makes this an explicit broadcast, so only GameProvider receives the refresh
        // action.
        sendBroadcast(Intent("android.appwidget.action.APPWIDGET_REFRESH").apply {
            setClass(applicationContext, GameProvider::class.java)
        })
    }

    override fun initListeners() {
    }


    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()

        // Fills the root with the title bar colour and hides the title bar itself.
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setGone()
    }

    private fun startProgressAnimation() {
        // ripple
        findViewById<ObjectRippleView?>(R.id.object_rippleview)?.setInitialRadius(DisplayUtil.dpToPx(82F))
        findViewById<ObjectRippleView?>(R.id.object_rippleview)
            ?.setColor(ContextCompat.getColor(this, com.pelrivik.android.base.R.color.white))
        findViewById<ObjectRippleView?>(R.id.object_rippleview)?.startRippleAnimation()

        startRocketAnimation()

        // progress
        ObjectAnimator.ofFloat(findViewById<ImageView?>(R.id.inside_circle), "rotation", 0f, 359f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 2000
            interpolator = LinearInterpolator()
            start()
        }

        // interval emits 0, 1, 2, … every 30 ms, so the text counts 0 to 100 in about 3 s; the
        // tick with value 101 disposes the subscription.
        progressDisposable =
            Observable.interval(30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!isFinishing) {
                        if (it > 100) {
                            disposeProgress()
                        } else {
                            findViewById<TextView?>(R.id.game_accelerate_progress)?.text =
                                it.toString()
                        }
                    }
                }, {
                    // Errors are only printed; the counter simply stops.
                    it.printStackTrace()
                })
    }

    private fun startRocketAnimation() {
        // CycleInterpolator(1f) runs one sine cycle per 1500 ms, so the rocket moves down 10 dp,
        // back past its start to 10 dp up, and returns, forever.
        val shake = TranslateAnimation(0f, 0f, 0f, DeviceUtils.dp2px(10F).toFloat()).apply {
            interpolator = CycleInterpolator(1f)
            repeatCount = Animation.INFINITE
            duration = 1500
        }
        findViewById<ImageView>(R.id.rocket).startAnimation(shake)
    }

    override fun initOther() {
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_game_accelelrate_animal
    }

    private fun syncNotificationCleanApps() {
        // Feature switch read from preferences; it is off unless stored as true.
        if (!SPHelper.getInstance()
                .getBoolean("game_accelerate_noti_clean_switch_on", false)
        ) {
            return
        }
        // Only continue when the notification listener permission is granted
        if (!PermissionsHelper.hasPermissions(
                BaseApp.getInstance()?.getContext(),
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
            )
        ) {
            return
        }
        // Turns on the general notification-clean switch as a side effect of this sync.
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true)
        // Candidate list is the user apps plus the messaging app when one is found.
        var allList: MutableList<AppInfo> = AppInstallReceiver.getUserApps()
        NotificationCleanActivity.findMessagingApp(packageManager)?.let {
            allList.add(it)
        }
        val daoHelper = NotificationCleanAppDaoHelper()
        var sqlList = daoHelper.loadAll()
        // 数据库内容整合到allList
        var sqlMap: MutableMap<String, NotificationCleanApp> = HashMap()
        if (null != sqlList) {
            for (notificationCleanApp in sqlList) {
                sqlMap[notificationCleanApp.packageName] = notificationCleanApp
            }
        }
        for (appInfo: AppInfo in allList) {
            // With no stored rows nothing is marked, so every candidate is inserted below.
            if (sqlMap.isEmpty()) {
                continue
            }
            if (sqlMap.containsKey(appInfo.packageName)) {
                appInfo.isNotified = true
            }
        }
        // for循环遍历allList未开通列表 更新数据库
        for (appInfo: AppInfo in allList) {
            // Only apps without a stored row are inserted; for example, with 5 candidates and 2
            // already stored, 3 rows are added.
            if (!appInfo.isNotified) {
                var notificationCleanApp = NotificationCleanApp(appInfo.packageName, appInfo.appName)
                daoHelper.insert(notificationCleanApp)
            }
        }
        // Posted after the inserts so subscribers reloading the list see the new rows.
        RxBus.getDefault().post(NoteChangedCommand())
    }

    private fun disposeProgress() {
        // Clearing the field makes repeated calls, from the counter and from onStop, harmless
        // no-ops.
        progressDisposable?.dispose()
        progressDisposable = null
    }

    override fun onStop() {
        super.onStop()

        // Only disposed when finishing; a plain stop leaves the counter running so it can continue
        // on return.
        if (isFinishing) {
            disposeProgress()
        }
    }
}
