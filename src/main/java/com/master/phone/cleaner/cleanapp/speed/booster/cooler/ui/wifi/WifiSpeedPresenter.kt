/*
 * Connects the Wi-Fi speed screen to a SpeedTestUtil that it creates on first use, with itself
 * registered as the OnSpeedCallBack. The view either reads the stored maximum speed or starts a
 * test. The util's four speed callbacks are forwarded to matching view methods through viewRef,
 * and are dropped when no view is held.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.content.Context
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SpeedTestUtil
import com.pelrivik.android.base.BasePresenter

class WifiSpeedPresenter(context: Context?, view: WifiSpeedContract.View?)
    : BasePresenter<WifiSpeedContract.View>(context, view), WifiSpeedContract.Presenter,
        SpeedTestUtil.OnSpeedCallBack {
    private var speedTestUtil: SpeedTestUtil? = null

    // //////////////////////////////////////////////////////////////////
    // //////////////////////// Presenter Method  //////////////////////////
    // //////////////////////////////////////////////////////////////////
    override fun getLastSpeed(): Long {
        ensureSpeedTestUtil()
        // After ensureSpeedTestUtil the util is non-null, so the 0 fallback only satisfies the
        // nullable type.
        return speedTestUtil?.savedMaxSpeed ?: 0L
    }

    override fun startSpeedTest() {
        ensureSpeedTestUtil()
        speedTestUtil?.resetProgress()
    }

    // //////////////////////////////////////////////////////////////////
    // //////////////////////// Private Method  //////////////////////////
    // //////////////////////////////////////////////////////////////////
    private fun ensureSpeedTestUtil() {
        if (speedTestUtil == null) {
            // The util is created at most once per presenter and then reused, so reading the
            // stored speed and running later tests share one util.
            speedTestUtil = SpeedTestUtil(context, this)
        }
    }

    // //////////////////////////////////////////////////////////////////
    // //////////////////////// SpeedTestUtil.OnSpeedCallBack  //////////////////////////
    // //////////////////////////////////////////////////////////////////
    override fun onPeakSpeed(speed: Long) {
        // Peak speed goes to showStartSpeed, average speed to showFinalSpeed and final speed to
        // saveSpeed; keep this mapping when renaming view methods.
        viewRef?.get()?.showStartSpeed(speed)
    }

    override fun onCurrentSpeed(speed: Long) {
        viewRef?.get()?.updateSpeed(speed)
    }

    override fun onAverageSpeed(speed: Long) {
        viewRef?.get()?.showFinalSpeed(speed)
    }

    override fun onFinalSpeed(speed: Long) {
        viewRef?.get()?.saveSpeed(speed)
    }
}
