/*
 * Runs the phone-boost cleaning screen: it kills the background apps passed in the intent, plays
 * the plane and background-colour animations, and then opens AccelerateDetailActivity with the
 * amount of memory freed. initData zips two streams: the cleaning stream kills the apps on an io
 * thread and starts the per-app status timer, and the wait stream blocks until that timer has
 * shown the last app while no interrupt dialog is open. The combiner saves the cleaned package
 * names, sends the plane off screen and opens the detail page one second later. The running flag
 * is shared by the back-press dialog, the status timer and the wait loop, and onDestroy cancels
 * both timers and the zipped subscription.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.animation.BounceInterpolator

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.google.gson.Gson
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate.AccelerateScanAndListActivity.AppAccelerateInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate.AccelerateScanAndListActivity.AppInfoDataIntent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.killBackgroundApp
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_accelerate_cleaning.*

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * 加速清理过程界面
 */
class AccelerateCleaningActivity : BaseActivity() {

    companion object {
    }

    /**
     * Read from the "accelerate_from" extra; the value 2 reports an extra event, and the value is
     * forwarded unchanged to the detail page.
     */
    private var fromSource = 0


    /**
     * 需要清理的应用列表
     */
    private lateinit var killList: ArrayList<AppInfoDataIntent>

    /**
     * 飞机的动画对象
     */
    private lateinit var readyAnimation: ObjectAnimator

    /**
     * 清理动画的时间（毫秒）
     */
    private val animationDuration: Long = TimeUnit.MILLISECONDS.toMillis(3000)

    private var startTimeMillis: Long = 1

    /**
     * Blend fraction between the start and end background colours; the colour timer raises it from
     * 0 towards 1.
     */
    private var colorProgress: Float = 0f

    private val mainHandler = Handler()

    /**
     * Drives the per-app status updates started by updateStatusText; it is cancelled in onDestroy.
     */
    private var scanTimer: Timer = Timer()

    /**
     * Fires every 30 ms to update the background colour; it is cancelled in onDestroy.
     */
    private var colorTimer: Timer = Timer()

    /**
     * Held so that onDestroy can dispose the zipped stream and stop the combiner from opening the
     * detail page after the screen is gone.
     */
    private var zipDisposable: Disposable? = null

    /**
     * 动画是否在运行（返回键弹出对话框时暂停）
     */
    @Volatile
    private var running: Boolean = true

    /**
     * 当前加速的下标
     */
    private var accelerateIndex = 1
    /**
     * 已经加速的信息
     */
    private val accelerateInfoMap: MutableMap<String, AppAccelerateInfo> = mutableMapOf()

    /**
     * 中断提示对话框
     */
    private var confirmDialog: CommonDialog? = null


    /**
     * 动画是否播放完成
     */
    @Volatile
    private var animationFinished = false


    override fun initLayout() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_accelerate_cleaning

    }

    override fun initListeners() {

    }

    /**
     * Builds the interrupt dialog first, because onBackPressed dereferences it with !!. It then
     * starts the decorative animations.
     */
    override fun initView(bundle: Bundle?) {
        reportEvent("PhoneBoost_Cleaning1_Show")
        Log.i(TAG,"initView开始")
        // Confirming finishes the page, which ends the wait loop through isDestroyed. Cancelling
        // resumes the plane and sets running back to true, so the status timer and the wait loop
        // carry on.
        confirmDialog = CommonDialog(getString(com.android.pelrivik.baseui.R.string.InterruptAccelerateCheckContent),
                getString(com.android.pelrivik.baseui.R.string.InterruptAccelerate),
                getString(com.android.pelrivik.baseui.R.string.Cancel),
                CommonDialog.ConfirmListener {
                    finish()

                }, CommonDialog.CancleListener {
            animationViewPlain.resumeAnimation()
            running = true
        })
        initTitleBar()

        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Home_ScanResult_PhoneBoost)
        // A failure while building the plane animators is only printed, so the cleaning can still
        // go ahead without them.
        try {
            startPlaneAnimations()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Log.i(TAG,"animationViewPlain开始")
        animationViewPlain.setImageAssetsFolder("images_plain")
        animationViewPlain.setAnimation("plain.json")

        animationViewPlain.loop(true)
        Log.i(TAG,"animationViewPlain结束")

        // The timer starts here, so the background begins fading even before initData has decided
        // whether there is anything to clean.
        startColorTransition()


    }

    /**
     * 出错或没有需要清理的应用时，直接打开详情页
     */
    private fun errorFinish() {
        reportEvent("PhoneBoost_InsertAD_NoArrivals")
        finish()
        startActivity(Intent(this, AccelerateDetailActivity::class.java).apply {
            putExtra("intent_param_mode", 0)
        })
        logInsertAdEvent()
        if (false) {
            return
        }
        BaseApp.runOnMainThread {
        }
    }


    override fun initData() {

        fromSource = intent.getIntExtra("accelerate_from", 0)
        if (fromSource == 2) {
            reportEvent("Home_Ball_RunSlow_Speeding_Show")
        }
        // The extra must hold a serializable ArrayList of AppInfoDataIntent. Every later step
        // reads killList, which is why it is loaded before the zip.
        killList = intent.getSerializableExtra("intent_param_needkill_packagenames") as ArrayList<AppInfoDataIntent>
        //没有需要清理内存的应用
        if (killList.size == 0) {
            // With nothing to kill, errorFinish opens the detail page in mode 0 and returns before
            // any stream is created.
            errorFinish()
            return
        }
        /**
         * 合并清理和等待两个数据流
         */
        Observable.zip(createCleaningObservable(), createWaitObservable(), BiFunction { pair, _ ->
            resultPair = pair
            // The combiner runs only after both sources have emitted. Both of them observe on the
            // main thread, so the UI calls below are made from the main thread.
            Log.i(TAG,"合并动作结束")

            //遍历集合
            saveAccelerateInfo(killList)
            stopPlaneAnimation()
            // The one-second delay gives the 500 ms fly-out animation time to finish before the
            // page moves on to the detail screen.
            mainHandler.postDelayed({
                Log.i(TAG,"跳转")
                showAds(pair)
            }, 1000)

            return@BiFunction ""
        }).subscribe(object : Observer<String> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                zipDisposable = d
            }

            override fun onNext(res2: String) {
            }

            // Any error in either stream falls back to the same path as an empty list, opening the
            // detail page in mode 0.
            override fun onError(e: Throwable) {
                errorFinish()
            }


        })
    }


    /**
     * 清理后台进程，计算释放的内存，返回Pair<释放的内存, 内存百分比>
     */
    private fun createCleaningObservable(): Observable<Pair<Int, String>> {
        // Kills each listed package on an io thread and measures available memory before and
        // after. It emits a single pair of released amount and memory percentage, then completes
        // on the main thread.
        return Observable
                .create(ObservableOnSubscribe<Pair<Int, String>> { emitter ->
                    val beforeRam = DeviceUtils.getAvailableMemory(this)
                    Log.i(TAG, "常规清理，进程数量为:" + killList.size)
                    Log.i(TAG,"剩下的内存:"+beforeRam)
                    for (packageName in killList) {
                        killBackgroundApp(this, packageName.packageName)
                    }
                    val afterRam = DeviceUtils.getAvailableMemory(this)
                    Log.i(TAG, "清理后剩下的内存:$afterRam")
                    // For example, if available memory rises from 1.5 to 2.0, the difference of
                    // 0.5 times 1024 gives 512, which is then passed to calculateReleasedRam.
                    val finalSubRam: Int = CleanUtils.getInstance().calculateReleasedRam(((afterRam - beforeRam) * 1024.0).toInt())
                    val percentage = CleanUtils.getInstance().getMemoryPercentage(false, true)
                    // The status timer starts only after the kills are done, and it is called from
                    // the io thread. The wait stream cannot finish until this timer has shown
                    // every app.
                    updateStatusText(finalSubRam, percentage.toFloat())

                    emitter.onNext(Pair(finalSubRam, percentage))
                    emitter.onComplete()


                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Keys the entries by package name, so a duplicate package keeps only its last timestamp.
     * Blank package names are skipped. The whole map is then written as a JSON array under
     * "current_accelerate_package_name_list".
     */
    private fun saveAccelerateInfo(list: ArrayList<AppInfoDataIntent>) {
        for (appInfoDataIntent in list) {
            if (!TextUtils.isEmpty(appInfoDataIntent.packageName)) {
                val appAccelerateInfo = AppAccelerateInfo(appInfoDataIntent.packageName, System.currentTimeMillis())
                accelerateInfoMap[appInfoDataIntent.packageName] = appAccelerateInfo
            }
        }
        val appAccelerateInfoList = arrayListOf<AppAccelerateInfo>()
        for (key in accelerateInfoMap.entries) {
            val value = key.value
            appAccelerateInfoList.add(value)
        }
        try {
            // A serialisation or storage failure is only printed, so it never stops the move to
            // the detail page.
            val saveStr = Gson().toJson(appAccelerateInfoList)
            SPHelper.getInstance().putString("current_accelerate_package_name_list", saveStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 在后台线程循环等待，直到动画未被中断且全部播放完成
     */
    private fun createWaitObservable(): Observable<String> {
        // Emits one empty string after a busy loop on an io thread. The loop runs until the dialog
        // is closed and animationFinished is set, or until the activity is destroyed.
        return Observable
                .just("")
                .observeOn(Schedulers.io())
                .doOnNext(Consumer {
                    // Spins on a background thread until the dialog is closed and the last app has
                    // been shown, or the page is destroyed. Both flags are @Volatile so that writes
                    // from the UI thread are seen here.
                    while ((!running || !animationFinished) && !isDestroyed) {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun startPlaneAnimations() {

        // Each cloud child falls 500 px over a shorter period the later it comes: child 0 takes
        // 1000 ms and child 3 takes 700 ms. Each one repeats forever.
        for (i in 0..vgAnimation.childCount) {
            val child = vgAnimation?.getChildAt(i)
            if (child != null) {
                val flyAnimator = ObjectAnimator.ofFloat(child, "translationY", 0f, 500f)
                        .setDuration(1000 - i * 100L)
                flyAnimator.repeatCount = ValueAnimator.INFINITE
                flyAnimator.start()
            }
        }

        // Shakes the plane between -40 and 40 px every 250 ms with a bounce curve.
        // stopPlaneAnimation cancels it and puts the plane back at 0.
        readyAnimation = ObjectAnimator.ofFloat(ivPlane, "translationX", -40f, 40f)
        readyAnimation.setDuration(250).repeatCount = ValueAnimator.INFINITE
        readyAnimation.interpolator = BounceInterpolator()
    }

    /**
     * Called from the zip combiner once cleaning is done; it sends the plane animation 1500 px
     * upward over 500 ms.
     */
    private fun stopPlaneAnimation() {
        // 停止飞机抖动
        readyAnimation.cancel()
        // 飞机复位
        ivPlane.translationX = 0f
        // 冲出云霄的动画
        val animator = ObjectAnimator.ofFloat(animationViewPlain, "translationY", 0f, -1500f).setDuration(500)
        animator.start()
    }

    private fun startColorTransition() {
        val evaluator = ArgbEvaluator()
        // Every 30 ms, progress grows by 30 / 3000 = 0.01. The blend therefore reaches 1 after
        // about 100 ticks, which is 3 seconds, and then stays on the end colour.
        colorTimer.schedule(object : TimerTask() {
            override fun run() {
                val color = when {
                    colorProgress >= 1 -> ContextCompat.getColor(this@AccelerateCleaningActivity, R.drawable.abc_list_divider_material)
                    else -> {
                        val color = evaluator.evaluate(colorProgress, ContextCompat.getColor(this@AccelerateCleaningActivity, R.color.bg_accelerate_cleaning_start),
                                ContextCompat.getColor(this@AccelerateCleaningActivity, R.drawable.abc_list_divider_material)) as Int
                        colorProgress += 30f / animationDuration
                        color
                    }
                }
                // The timer runs on its own thread, so the views are updated through
                // runOnUiThread.
                runOnUiThread {
                    vgRoot.setBackgroundColor(color)
                    titleBar.setBackgroundColorResource(color)
                    animatedView.setBackgroundColor(color)
                }
            }
        }, 0, 30)
    }

    /**
     * 逐个显示正在加速的应用和进度，全部显示后标记动画完成
     */
    private fun updateStatusText(curentSubRamAmountSum: Int, currentSubAppAmountSum: Float) {
        val totalAcceleratePackagesNum = killList.size
        // The period splits the 3 seconds across the apps: with 4 apps each tick lasts 750 ms. The
        // index then shows 1/4 through 4/4, and at 4 it sets animationFinished instead of moving
        // further.
        scanTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                // While the dialog is open the tick is skipped, so the index does not move and the
                // shown progress freezes.
                if (!running) {
                    return
                } else {
                    runOnUiThread {
                        // accelerateIndex starts at 1, so index - 1 gives the list position of the
                        // app being shown.
                        tvAccelerateStatus.text = getString(com.android.pelrivik.baseui.R.string.PhoneBoost_Result_Content1,killList[accelerateIndex-1].appName)

                        tvNum.text = "${accelerateIndex}/$totalAcceleratePackagesNum"
                        LogUtil.log(TAG, "this为:${this@AccelerateCleaningActivity},currentAccelerateIndex的值为$accelerateIndex")
                        when {
                            accelerateIndex == totalAcceleratePackagesNum -> {
                                animationFinished = true
                            }
                            accelerateIndex < totalAcceleratePackagesNum -> {
                                accelerateIndex++
                            }
                        }
                    }
                }
            }
        }, 0, (animationDuration / totalAcceleratePackagesNum))
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts on every resume, which undoes the pause made in onPause.
        animationViewPlain.playAnimation()
    }

    override fun onPause() {
        super.onPause()
        animationViewPlain.pauseAnimation()

        // adShown becomes true only in showAds, so leaving the page before cleaning finishes
        // reports the no-arrival event.
        if (!adShown) {
            reportEvent("PhoneBoost_InsertAD_NoArrivals")
        }
    }

    override fun onStop() {
        super.onStop()
        animationViewPlain.cancelAnimation()
    }

    override fun onBackPressed() {
        // A second back press while the dialog is already showing does nothing. Otherwise the
        // dialog is shown, the status timer and wait loop are held, and the plane is paused.
        if (!confirmDialog!!.isShowing()) {
            if (!isFinishing) {
                confirmDialog!!.show(supportFragmentManager, TAG)
            }
            running = false
            animationViewPlain.pauseAnimation()
        }
    }

    override fun onDestroy() {
        // Disposing the zip stops a pending combiner. isDestroyed turning true releases the wait
        // loop's io thread.
        super.onDestroy()
        scanTimer.cancel()
        colorTimer.cancel()
        zipDisposable?.dispose()
    }

    /**
     * 是否已经加载出广告--在清理过程中
     */
    private var adShown = false

    /**
     * 结果Pair<移除内存数,内存百分比>
     */
    private var resultPair: Pair<Int, String>? = null

    /**
     * 完成加速
     */
    private fun showAds(result: Pair<Int, String>) {
        logInsertAdEvent()
        adShown = true
        if (false) {
            openDetailWithResult(result)
            return
        }
        openDetailWithResult(result)
        BaseApp.runOnMainThread {
        }


    }

    /**
     * 打開詳情
     */
    private fun openDetailWithResult(result: Pair<Int, String>) {
        // Mode 1 tells the detail page to show results. It passes the released amount from the
        // pair and the number of requested apps, not the number actually killed, then finishes
        // this page.
        val toRam = result.first
        val resultIntent = Intent(this, AccelerateDetailActivity::class.java).apply {
            putExtra("accelerate_from", fromSource)
            putExtra("intent_param_mode", 1)
            putExtra("intent_param_amount_ram", toRam)
            putExtra("intent_param_amount_app", killList.size)
        }
        startActivity(resultIntent)
        finish()
    }

    /**
     * 若广告没准备好，则上传事件
     */
    private fun logInsertAdEvent() {
        var have: Boolean = true
        have = if (have) {
            return
        } else {
            reportEvent("PhoneBoost_InsertAD_NoMatch")
            false
        }
        val have1: Boolean = true
        have = if (have1) {
            return
        } else {
            reportEvent("PhoneBoost_InsertAD_Toolatetoshow")
            false
        }
    }

}
