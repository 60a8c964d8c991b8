/*
 * Plays a fixed-length CPU cooling animation while ending the background apps in appInfoList, then
 * opens CPUDetailActivity. Three effects run at once: the children of vgAnimation slide in endless
 * loops, tempTimer counts the shown temperature down, and lineTimer shrinks ivMiddleLine from
 * midLineStart toward midLineEnd. A delayed task sets the volatile animationFinished flag after
 * animationDuration. An io-thread loop waits on that flag, then cancels notification 103 and calls
 * finishCooling, which opens the detail page on the main thread. A CpuIAdCloseCommand from RxBus
 * also opens the detail page, and onDestroy cancels both timers and the waiting subscription.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.ad.CpuIAdCloseCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CPUUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.killBackgroundApp
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class CPUCoolingActivity : BaseActivity() {

    private var appNum = 0
    private var cpuTemperature = 0
    private var fromSource = 0
    /**
     * Written on the main thread and read in a spin loop on an io thread. Volatile makes the loop
     * see the write, so it is not stuck forever on a cached value.
     */
    @Volatile
    private var animationFinished = false
    private val appInfoList = mutableListOf<CPUScanAndListActivity.AppInfoDataSource>()
    /**
     * Converting milliseconds to milliseconds leaves 3000 ms, the length of the whole cooling
     * sequence.
     */
    private val animationDuration = TimeUnit.MILLISECONDS.toMillis(3000L)

    /**
     * java.util.Timer runs its tasks on its own background thread, so every view change in them
     * goes through runOnUiThread.
     */
    private var tempTimer = Timer()

    //动画中线移动时间
    private val animationTimeMS = 5L

    private var lineTimer = Timer()
    var midLineStart = 0
        private set
    var midLineEnd = 0
        private set
    /**
     * Pixels taken off the middle line's height so far. It grows by a fixed step on each lineTimer
     * tick.
     */
    var midLineProgress = 0f

    /**
     * Set only by finishCooling; onPause reads it to tell whether the user left before cooling
     * finished.
     */
    private var cpuCoolingDone = false

    private var coolingDisposable: Disposable? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_c_p_u_cooling
    }

    override fun initData() {
        fromSource = intent.getIntExtra("cpu_cooling_from", 0)
        if (fromSource == 1) {
            reportEvent("Home_Ball_CpuHigh_Cooling_Show")
        }
        midLineStart = resources.getDimensionPixelOffset(com.cylerix.android.battery.R.dimen.cpucooling_mideleline_start)
        midLineEnd = resources.getDimensionPixelOffset(com.cylerix.android.battery.R.dimen.cpucooling_mideleline_end)
        closeRunningApps()
        appNum = intent.getIntExtra("intent_param_appnum", 0)
        // Defaults to 30 when the extra is missing. This is the number shown counting down, while
        // the CPUUtil reading passed below only sets the tick rate.
        cpuTemperature = intent.getIntExtra("intent_param_cpu_temprature", 30)
        // The measured temperature divides animationDuration into the tick period. For example, 50
        // gives 3000 / 50 = 60 ms per tick, about 50 decrements in 3 s. A reading of 0 makes that
        // division throw ArithmeticException.
        startAnimations(CPUUtil.getCpuTemperature(this))

        Observable.just("").observeOn(Schedulers.io())
            .doOnNext(Consumer<String> {
                // Observable.just emits one item and then completes. Blocking here keeps
                // onComplete from running until the delayed task sets the flag.
                while (!animationFinished) {
                    //等待动画结束
                }
            })
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                    // onComplete runs on the io thread, so finishCooling hands the page change to
                    // the main thread.
                    RemoteViewManager.cancelNotification(103, this@CPUCoolingActivity)
                    finishCooling(appNum)
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroy can dispose the wait if the activity closes first.
                    coolingDisposable = d
                }
            })
    }

    override fun initLayout() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("CPUCool_Optimizing_Show")
        IntentModel.getCpuAppList()?.let {
            appInfoList.addAll(it)
        }
        IntentModel.setBatteryAppList(null)
        initTitleBar()
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setSubPageTitle(R.string.CPU_Cooling)
    }

    override fun initListeners() {
        // bindToLifecycle ends this subscription with the activity. The empty error handler
        // ignores stream errors.
        RxBus.getDefault().toFlowable(CpuIAdCloseCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({ commend: CpuIAdCloseCommand? -> openDetailPage(appNum) }) {}
    }


    private fun closeRunningApps() {
        Observable.just("").observeOn(Schedulers.io())
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                    appInfoList.forEach {
                        // A null packageName makes the !! throw here, inside onNext on the io
                        // thread.
                        killBackgroundApp(this@CPUCoolingActivity, it.packageName!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        tempTimer.cancel()
        lineTimer.cancel()
        coolingDisposable?.dispose()
    }

    private fun startAnimations(cpuTemp: Int) {

        // Index of the last child, so the range covers every child of vgAnimation.
        var len = findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vgAnimation).childCount - 1
        for (i in 0..len) {
            var child = findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vgAnimation)?.getChildAt(i)
            child?.apply {
                var anim = ObjectAnimator.ofFloat(this, "translationY", 0.0f, 500.0f)
                // Each later child moves faster: child 0 takes 1000 ms and child 3 takes 700 ms.
                // At i = 10 the duration reaches 0.
                anim.duration = (1000 - i * 100).toLong()
                anim.repeatCount = ObjectAnimator.INFINITE
                anim.start()
            }
        }

        //关闭动画播放
        BaseApp.postDelayed(Runnable {
            // Releases the io-thread wait in initData after 3000 ms.
            animationFinished = true
        }, animationDuration)

        //启动温度变化
        val duration = animationDuration / cpuTemp
        tempTimer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                runOnUiThread {
                    // Shows the value first and then decrements it, so the first tick shows the
                    // starting temperature unchanged.
                    findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvCpuTemp).text = cpuTemperature.toString()
                    --cpuTemperature
                }
            }
        }, 0, duration)

        lineTimer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    var params = findViewById<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ivMiddleLine).layoutParams
                    params.height = midLineStart - midLineProgress.toInt()
                    LogUtil.log(className, "高度为:${params.height}")
                    findViewById<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ivMiddleLine).layoutParams = params
                    // Each 5 ms tick adds (start − end) × 5 / 3000. With start 300 and end 120,
                    // that is 0.3 px per tick, reaching 180 px and height 120 after 600 ticks. The
                    // timer keeps shrinking the line past that point until onDestroy cancels it.
                    midLineProgress += (midLineStart - midLineEnd) * animationTimeMS.toFloat() / animationDuration
                }
            }
        }, 0, animationTimeMS)
    }

    private fun openDetailPage(appNum: Int) {
        val intent = Intent(this, CPUDetailActivity::class.java)
        intent.putExtra("intent_param_mode", 1)
        // Passes the entry source and app count on to the detail page. finish() then takes this
        // screen off the back stack.
        intent.putExtra("cpu_cooling_from", fromSource)
        intent.putExtra("intent_param_appnum", appNum)
        startActivity(intent)
        finish()
    }

    private fun finishCooling(appNum: Int) {
        cpuCoolingDone = true
        if (false) {
            openDetailPage(appNum)
        } else {
            // finishCooling is called from the io-thread onComplete, so the page change is posted
            // to the main thread.
            BaseApp.runOnMainThread(Runnable {
                showInsertAd()
                openDetailPage(appNum)
            })
        }
    }

    private fun showInsertAd() {
        if (false) {
            reportEvent("CpuCool_InsertAD_NoMatch")
        } else if (false) {
            reportEvent("CpuCool_InsertAD_Toolatetoshow")
        } else {
            reportEvent("CpuCool_InsertAD_Null")
        }
        Action.setBanner(this)
    }

    override fun onPause() {
        super.onPause()
        // Reports only when the screen pauses before finishCooling has run.
        if (!cpuCoolingDone) {
            reportEvent("CpuCool_InsertAD_NoArrivals")
        }
    }
}
