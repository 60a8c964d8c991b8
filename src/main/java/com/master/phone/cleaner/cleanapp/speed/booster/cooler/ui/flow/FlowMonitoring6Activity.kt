/*
 * Runs a data-usage scan off the main thread, then lists the apps by usage under a header row.
 * initData starts a rotating icon and a ripple. An RxJava observable then fills scannedApps and
 * totalFlow on the io scheduler and sorts the list. On the main thread, buildAppList slides the
 * scanning panel away and hands the total and the rows to the adapter, which initView must already
 * have created. When the activity is finishing, onStop cancels the rotation and any running exit
 * animation.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.ad.NativeAdDailyCommand
import com.android.pelrivik.baseui.BaseActivity
import com.ralrobex.phone_master.R
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowAppInfoAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ScanFlowMonitoringCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.scanFlowMonitoring
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ObjectRippleView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FlowMonitoring6Activity: BaseActivity() {
    private var adapter: FlowAppInfoAdapter? = null
    private var totalFlow = 0L
    /**
     * The scan callback fills this on the io thread, and buildAppList reads it on the main thread
     * after onNext.
     */
    private val scannedApps = arrayListOf<FlowAppInfo>()
    /**
     * Holds what the adapter receives: a header row followed by scannedApps.
     */
    private val displayApps = arrayListOf<FlowAppInfo>()
    private var rotateAnimation: Animation? = null
    private var exitAnimator: ObjectAnimator? = null
    override fun beforeInit() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_flow_monitoring6
    }

    override fun initListeners() {
        // Bound to the lifecycle so the subscription ends with the activity. Both handlers ignore
        // whatever arrives.
        RxBus.getDefault().toFlowable(NativeAdDailyCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({}, {})
    }

    override fun initData() {
        // Written on every entry, marking that this screen has been opened.
        SPHelper.getInstance().putBoolean("already_open_flow", true)
        rotateAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate_anim)
        var lin = LinearInterpolator()//设置动画匀速运动
        rotateAnimation?.interpolator = lin
        findViewById<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_circle).startAnimation(rotateAnimation)

        // The 82 dp radius is converted to pixels for the screen density before the ripple starts.
        findViewById<ObjectRippleView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.object_rippleview)?.initialRadius = DisplayUtil.dpToPx(82f)
        findViewById<ObjectRippleView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.object_rippleview)?.color = ContextCompat.getColor(this, R.color.white)
        findViewById<ObjectRippleView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.object_rippleview)?.startRippleAnimation()
        Observable.create<String?>(
            ObservableOnSubscribe {
                // The callback appends each returned list to scannedApps and keeps the last
                // reported total. A null list adds nothing.
                scanFlowMonitoring(this, false, null, null, object : ScanFlowMonitoringCallback {
                    override fun scanFlowMonitoring(
                        list: ArrayList<FlowAppInfo>?,
                        flow: Long
                    ) {
                        if (list != null) {
                            scannedApps.addAll(list)
                        }
                        totalFlow = flow
                    }
                })
                // The sort runs as soon as scanFlowMonitoring returns, so it covers only the rows
                // the callback has added by then.
                try {
                    // Orders rows by flow, largest first. For example, flows 5, 20, 10 become 20,
                    // 10, 5, and rows with equal flow keep their relative order.
                    scannedApps?.sortWith { t1, t2 ->
                        if (t1.flow < t2.flow) 1
                        else if (t1.flow > t2.flow) -1
                        else 0
                    }
                } catch (e: Exception) {
                    it.onError(Throwable("sortData"))
                }
                // The empty string only signals completion. The subscriber ignores the value and
                // calls buildAppList.
                it.onNext("")
            }
        )
            .compose<String?>(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                buildAppList()
            }, { e -> L.log(e.message) })
    }

    override fun initView(bundle: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.DataMonitoring)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.recyclerview).layoutManager = linearLayoutManager
        adapter = FlowAppInfoAdapter()
        findViewById<RecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.recyclerview).adapter = adapter
    }

    override fun onStop() {
        super.onStop()
        // This runs only when the activity is finishing, so a screen that is merely stopped keeps
        // its animations.
        if (isFinishing) {
            rotateAnimation?.cancel()
            ensureLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun ensureLoadingDialog() {
        exitAnimator?.apply {
            // The null and isRunning checks make this a no-op when the exit animation never
            // started or has already finished.
            if (isRunning) cancel()
        }
    }

    private fun startExitAnimation() {
        rotateAnimation?.cancel()
        // Moves the scanning panel up by the full screen height while fading it from opaque to
        // transparent over the 1000 ms set below.
        val p1 =
            PropertyValuesHolder.ofFloat("translationY", 0f, -DisplayUtil.getScreenHeight().toFloat())
        val p2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        exitAnimator =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<RelativeLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rl_scan_flow), *arrayOf(p1, p2))
        exitAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Reports the result-shown event, then sets the panel to GONE so it no longer
                // takes layout space or input.
                reportEvent("DataMonitoring_ScanningResult_Show")
                findViewById<RelativeLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rl_scan_flow)?.apply {
                    visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        exitAnimator?.interpolator = LinearInterpolator()
        exitAnimator?.duration = 1000
        exitAnimator?.start()
    }

    private fun buildAppList() {
        // The exit animation starts first, so the list fills while the scanning panel is still
        // sliding away.
        startExitAnimation()
        adapter?.setAllFlow(totalFlow)

        val drawable: Drawable = resources.getDrawable(
            R.drawable.ic_app
        )
        // Builds the header row from the ic_app drawable and the type_flow_app_day tag, with flow
        // -1, an empty package name and type 0. It goes ahead of the scanned apps.
        val flowAppInfo = FlowAppInfo("", drawable, "type_flow_app_day")
        flowAppInfo.flow = -1
        flowAppInfo.packageName = ""
        flowAppInfo.type = 0
        displayApps.add(flowAppInfo)
        displayApps?.addAll(scannedApps)
        adapter?.addAll(displayApps)
    }
}
