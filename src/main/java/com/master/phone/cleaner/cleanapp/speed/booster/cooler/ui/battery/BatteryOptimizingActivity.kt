/*
 * Shows a battery-saving animation while stopping the background apps handed over through
 * IntentModel, then opens BatteryDetailADActivity. initView copies the app list, starts the wave
 * drawable and a Timer, and launches killBackgroundApps on an io thread. Each timer tick runs on
 * the UI thread, shows the next app's icon and raises the wave progress. One tick after the last
 * app, it sets the volatile scanFinished flag. handleIntent's io-thread chain waits on that flag,
 * then cancels notification 104 and posts openDetailActivity to the main thread; an ad-close event
 * on RxBus opens the same screen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.ad.BatteryIAdCloseCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AddTaskAnimationListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.killBackgroundApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.startAddTaskAnimation
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus

import github.hotstu.lib.wavedrawable.WaveDrawable

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class BatteryOptimizingActivity : BaseActivity() {

    companion object

    private var adShown: Boolean = false
    private var waveDrawable: WaveDrawable? = null
    /**
     * Written by the timer callback on the UI thread and read from an io thread in
     * waitUntilScanFinished, so it is volatile to keep the write visible across threads.
     */
    @Volatile
    private var scanFinished = false
    private var step = 1L
    private val animationDurationMillis = TimeUnit.SECONDS.toMillis(3)
    private val appInfoList = ArrayList<BatteryScanAndListActivity.AppInfoDataSource>()
    /**
     * One-based index of the app being shown; it runs from 1 to appInfoList.size + 1, where the
     * extra value marks completion.
     */
    private var cleanedCount = 1
    /**
     * Wave progress in percent per app, set to 95 / size so that together with the 5% base the
     * last app stays at or below 100; for example, 4 apps give 23, ending at 97.
     */
    private var progressPerApp = 100
    private var timer: Timer? = Timer()

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("Battry_Optimizing_Show")
        // The list is copied before the wave and timer set-up because both read its size; the
        // shared list in IntentModel is cleared only after the copy.
        appInfoList.addAll(IntentModel.getBatteryAppList()?: arrayListOf())
        ensureLoadingDialog()
        scheduleProgressTimer()
        IntentModel.setBatteryAppList(null)
        initCommonViews()
        // R.color.title_bar is the page background color resource
        rootView?.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setSubPageTitle(R.string.PowerSaving)
        killBackgroundApps()
    }

    private fun ensureLoadingDialog() {
        waveDrawable = WaveDrawable()
        waveDrawable?.setColor(ContextCompat.getColor(this, R.drawable.abc_item_background_holo_dark))
        findViewById<View>(AppR.id.v_wave)?.background = waveDrawable
        waveDrawable?.setWaveStrength(0.0039999997f)
        waveDrawable?.setWaveSpeed(0.024999999f)
        waveDrawable?.start()
        // The guard avoids a division by zero; with an empty list progressPerApp keeps 100, which
        // is never used because the first tick finishes at once.
        if (appInfoList.size != 0) {
            progressPerApp = 95 / appInfoList.size
        }
        // After 200 ms the wave shows the 5% base level that the timer's progress formula also
        // starts from.
        BaseApp.postDelayed(Runnable {
            waveDrawable?.setProgress(0.049999997f)
        }, 200)
    }

    override fun initListeners() {
        // While the activity is alive, an ad-close command opens the detail screen directly;
        // errors are ignored.
        RxBus.getDefault().toFlowable(BatteryIAdCloseCommand::class.java).compose<BatteryIAdCloseCommand>(bindToLifecycle()).subscribe({ command -> openDetailActivity() }, { })
    }

    override fun initData() {

    }

    override fun handleIntent() {
        val typeText = findViewById<TextView>(AppR.id.tvTotalNum)
        if (typeText != null) {
            typeText.text = "${appInfoList.size}"
        }
        // The doOnNext step holds the io thread until the scan ends, so onComplete runs only after
        // the timer has set scanFinished or the activity is finishing; the isFinishing check there
        // keeps a closing activity from starting the next screen.
        Observable.just("")
                .observeOn(Schedulers.io())
                .doOnNext(Consumer { waitUntilScanFinished(it) })
                .subscribe(object : Observer<String> {
                    override fun onComplete() {
                        if (isFinishing) return
                        RemoteViewManager.cancelNotification(104, this@BatteryOptimizingActivity)
                        onScanComplete()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                    }

                })
    }

    // Blocks the worker thread until the progress timer marks the scan as finished
    private fun waitUntilScanFinished(it: String?) {
        // Also returns once the activity is finishing, so the io thread is released after the user
        // leaves.
        while (!scanFinished && !isFinishing) {}
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_optimizing
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks, so no runOnUiThread block touches views after destruction.
        timer?.cancel()
    }

    private fun killBackgroundApps() {
        Observable.just("").observeOn(Schedulers.io()).subscribe(object : Observer<String> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: String) {
                // Runs on an io thread, so the per-package calls stay off the UI thread while the
                // animation plays.
                appInfoList?.forEach {
                    killBackgroundApp(this@BatteryOptimizingActivity, it.packageName!!)
                }
            }
        })
    }

    private fun scheduleProgressTimer() {
        timer?.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                runOnUiThread {
                    // For each index from 1 to size, progress becomes (progressPerApp *
                    // cleanedCount + 5) percent; for example, 23 and index 2 give 0.51.
                    if (cleanedCount <= appInfoList.size) {
                        waveDrawable?.setProgress((progressPerApp * cleanedCount + 5) * 0.01f)
                        val typeText = findViewById<TextView>(AppR.id.tvCleanedNum)
                        if (typeText != null) {
                            typeText.text = "$cleanedCount"
                        }
                        try {
                            // getApplicationIcon throws for a package that is no longer installed;
                            // the catch keeps the tick going, so the counter still advances.
                            val appIcon = packageManager.getApplicationIcon(appInfoList[cleanedCount - 1].packageName)
                            findViewById<ImageView>(AppR.id.ivAppIcon).setImageDrawable(appIcon)
                            startAddTaskAnimation(findViewById<ImageView>(AppR.id.ivAppIcon), findViewById<ImageView>(AppR.id.iv_del_pic), this@BatteryOptimizingActivity, object : AddTaskAnimationListener {
                                override fun onTaskAnimationStart(animation: Animation) {
                                }

                                // When the animation ends, iv_del_pic keeps a faded copy of the
                                // icon.
                                override fun onTaskAnimationEnd(animation: Animation) {
                                    val view = findViewById<ImageView>(AppR.id.iv_del_pic)
                                    if (view != null) {
                                        view.setImageDrawable(appIcon)
                                    }
                                    val view1 = findViewById<ImageView>(AppR.id.iv_del_pic)
                                    if (view1 != null) {
                                        view1.alpha = 0.2f
                                    }
                                }
                            })
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }

                    // The tick after the last app ends the run: with 4 apps, cleanedCount reaches
                    // 5 on the fifth tick, the wave stops and scanFinished releases
                    // waitUntilScanFinished. With an empty list this happens on the first tick.
                    if (cleanedCount == appInfoList.size + 1) {
                        waveDrawable?.stop()
                        findViewById<ImageView>(AppR.id.ivAppIcon)?.visibility = View.GONE
                        scanFinished = true
                    } else {
                        cleanedCount++
                    }
                }
            }
        }, 0L, animationDurationMillis / if (appInfoList.size != 0) appInfoList.size else 1)
    }

    private fun onScanComplete() {
        // Marks that the flow reached its end, so onPause stops reporting the no-arrival event.
        adShown = true
        if (false) {
            openDetailActivity()
        } else {
            logInsertAdNoMatch()
            // onScanComplete is reached from the io thread, so the activity start is moved to the
            // main thread.
            BaseApp.runOnMainThread(Runnable {
                openDetailActivity()
            })
        }
    }

    private fun openDetailActivity() {
        val intent = Intent(this, BatteryDetailADActivity::class.java)
        // Passes the number of apps handled to the detail screen; finish then removes this screen
        // from the back stack.
        intent.putExtra("intent_param_appnum", appInfoList.size)
        startActivity(intent)
        finish()
    }

    private fun logInsertAdNoMatch() {
        reportEvent("Battry_InsertAD_NoMatch")
    }

    override fun onPause() {
        super.onPause()
        // If the activity pauses before the scan completes, for example when the user leaves
        // mid-animation, it logs that the interstitial never arrived.
        if (!adShown) {
            reportEvent("Battry_InsertAD_NoArrivals")
        }
    }
}
