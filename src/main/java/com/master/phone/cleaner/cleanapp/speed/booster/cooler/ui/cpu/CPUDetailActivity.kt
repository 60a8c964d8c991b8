/*
 * Shows the CPU cooling result screen. initView reads the app count, mode and source from the
 * intent extras, sets the result image and text for the mode, reports statistics events, and
 * schedules a check one second later. That delayed check, and every CpuNAdCommand arriving on
 * RxBus, runs showAdOrFallback. With its current flags, showAdOrFallback hides the feature card
 * and then picks a recommended feature for it. The feature card and ad layout start transparent
 * and only fade in once one of them is chosen. nativeAdShown is shared between these paths and is
 * reset in onPause.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.ad.ClickNativeAdCommand
import com.android.pelrivik.ad.CpuNAdCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.CpuCoolingEvent
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.FlowableTransformer
import io.reactivex.functions.Consumer

class CPUDetailActivity : BaseActivity(){

    /**
     * Set from the intent extra. Mode 0 takes the excellent-result branch, and modes 1 and 2 run
     * identical branches; any other value sets no image or text and writes no preference.
     */
    private var mode : Int = 0
    /**
     * Set true only on the ad paths of showAdOrFallback. It is checked first there so a second
     * trigger does nothing, and onPause clears it.
     */
    private var nativeAdShown = false
    /**
     * Only the value 1 adds the Home_Ball result events in initView.
     */
    private var coolingFrom = 0

    /**
     * Each of these getters calls findViewById on every access, so they only work after the layout
     * has been set.
     */
    private val viewFeatureCard: FeatureCardView
        get() = findViewById<FeatureCardView>(R.id.viewFeatureCard)

    private val ly_ad: View
        get() = findViewById<View>(R.id.ly_ad)

    private val ivResult: ImageView
        get() = findViewById<ImageView>(R.id.ivResult)

    private val tvResult: TextView
        get() = findViewById<TextView>(R.id.tvResult)

    override fun initLayout() {

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_c_p_u_detail
    }


    override fun initView(savedInstanceState: Bundle?) {
        Action.setBanner(this)
        Action.setNativeBanner(this)
        reportEvent("CPUCool_OptimizingResult_Show")
        initCommonViews()
        ensureLoadingDialog()
        // Both views start invisible, so neither shows until showAdOrFallback chooses one and
        // animates its alpha.
        viewFeatureCard.alpha = 0f
        ly_ad.alpha = 0f
        // Defaults to 0 when the extra is missing; it is sent in CpuCoolingEvent in modes 1 and 2
        // only.
        var apps = intent.getIntExtra("intent_param_appnum", 0)
        mode = intent.getIntExtra("intent_param_mode", 0)
        coolingFrom = intent.getIntExtra("cpu_cooling_from", 0)
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.CPU_Cooling)
        when (mode) {
            0 -> {
                reportEvent("CPUCool_Excellent_Show")
                if (coolingFrom == 1) {
                    reportEvent("Home_Ball_Best_CpuHigh_BestResult_Show")
                }
                ivResult.setImageResource(R.drawable.cpudetail_activity_0348)
                tvResult.setText(this.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Content1))
            }
            1 -> {
                UpEventUtil.sendEvent(CpuCoolingEvent(apps))
                ivResult.setImageResource(R.drawable.cpudetail_activity_034e)
                tvResult.setText(this.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Content2))
                if (coolingFrom == 1) {
                    reportEvent("Home_Ball_CpuHigh_Result_Show")
                }
                // Modes 1 and 2 store 3 under this key, and mode 0 leaves the stored value
                // unchanged.
                SPHelper.getInstance().putInt("last_home_ball_execution_status", 3)
            }
            2 -> {
                UpEventUtil.sendEvent(CpuCoolingEvent(apps))
                ivResult.setImageResource(R.drawable.cpudetail_activity_034e)
                tvResult.setText(this.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Content2))
                if (coolingFrom == 1) {
                    reportEvent("Home_Ball_CpuHigh_Result_Show")
                }
                SPHelper.getInstance().putInt("last_home_ball_execution_status", 3)
            }
        }
        // Runs for every mode, including values that matched no branch.
        scheduleAdCheck()
        L.log("Clean tag  cpu set LAST_HOME_BALL_EXECUTION_STATUS = 3")
    }

    private fun ensureLoadingDialog() {

    }

    private fun scheduleAdCheck() {
        val run = object : Runnable {
            override fun run() {
                // The runnable fires 1000 ms later through BaseApp, so this skips touching views
                // once the activity is closing.
                if (isFinishing) return
                showAdOrFallback()
            }
        }
        BaseApp.postDelayed(run, 1000)

    }

    private fun showAdOrFallback() {
        // Stops a second run, from the timer or the bus, from repeating the event and animation
        // once an ad path has run.
        if (nativeAdShown) return
        reportEvent("CpuCool_NativeAD_Toolatetoshow")
        // Hidden first, so the card stays gone unless chooseRecommendedFeature finds a mode and
        // calls showFeatureCard.
        viewFeatureCard.setVisibility(View.GONE)

        // The native ad flags are fixed, so the feature card is shown instead of an ad
        val canShowAd = true
        val adLoaded = false
        val adRendered = false

        // With canShowAd true and adLoaded false, control reaches chooseRecommendedFeature through
        // the inner else.
        if (canShowAd) {
            if (adLoaded) {
                nativeAdShown = true
                reportEvent("CPUCool_NativeAD_Show")
                val animator = ObjectAnimator.ofFloat(ly_ad, "alpha", 0f, 1f)
                animator.duration = 500
                animator.start()
            } else
                chooseRecommendedFeature()
        } else if (adLoaded && adRendered) {
            nativeAdShown = true
            reportEvent("CPUCool_NativeAD_Show")
        } else {
            chooseRecommendedFeature()
        }
    }

    override fun initListeners() {
        // bindToLifecycle ends both subscriptions with the activity lifecycle, and errors go to
        // the shared consumers, which drop them.
        RxBus.getDefault().toFlowable(CpuNAdCommand::class.java).compose(bindToLifecycle<CpuNAdCommand>() as FlowableTransformer<CpuNAdCommand, CpuNAdCommand>).subscribe(object : Consumer<CpuNAdCommand> {
            override fun accept(t: CpuNAdCommand?) {
                showAdOrFallback()
            }
        }, NativeAdErrorConsumer.instance)

        RxBus.getDefault().toFlowable(ClickNativeAdCommand::class.java).compose(bindToLifecycle<ClickNativeAdCommand>() as FlowableTransformer<ClickNativeAdCommand, ClickNativeAdCommand>).subscribe(object : Consumer<ClickNativeAdCommand> {
            override fun accept(t: ClickNativeAdCommand?) {
                reportEvent("CPUCool_NativeAD_Click")
            }
        }, ClickNativeAdErrorConsumer.instance)
    }

    private fun chooseRecommendedFeature() {
        // Takes the first entry in the map's iteration order whose value is true and whose key is
        // not 9. For example, entries 9→true, 4→false, 3→true select mode 3.
        for (entry in viewFeatureCard.getRecommendlistMap().entries) {
            if (entry.value && entry.key != 9) {
                viewFeatureCard.setMode(entry.key)
                break
            }
        }

        // If getMode still returns -1, the none_recommend_v1 flag is stored and the card stays
        // hidden.
        if (viewFeatureCard.getMode() == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1", true)
        } else {
            showFeatureCard()
        }

    }

    private fun showFeatureCard() {
        // The card becomes visible while its alpha is still 0, then fades in over 500 ms after a
        // 1500 ms delay. After the 1000 ms check, it is fully shown about 3 s after initView.
        ly_ad.setVisibility(View.GONE)
        viewFeatureCard.setVisibility(View.VISIBLE)
        val run = object : Runnable {
            override fun run() {
                val animator = ObjectAnimator.ofFloat(viewFeatureCard, "alpha", 0f, 1f)
                animator.duration = 500
                animator.start()
            }
        }
        BaseApp.postDelayed(run, 1500)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag lets the next check or bus command take an ad path again after the
        // activity resumes.
        nativeAdShown = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object
}
