/*
 * Runs a timed Wi-Fi check and reports the outcome to an OnScanCallBack. startScan resets the
 * count and step, marks the scan running and posts nextStep. Every STEP_MILLIS the runnable runs
 * the next entry of steps (encryption, then address). After the last entry it stops the scan and
 * calls either onNoRiskFound or onWifiSafeResult with the risk count. All paths share the scanning
 * flag: stopScan and release clear it, and a runnable that fires afterwards returns at once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin

/**
 * Scans the connected Wi-Fi network step by step (encryption, then address and gateway) and
 * reports the result: an open or WEP network counts as a risk, and an open one also raises the
 * unusual-network alert.
 */
class WifiSafeScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnScanCallBack {
        fun onNoRiskFound()
        fun onWifiSafeResult(securityCount: Int)
        fun onUnusualAlert(securityStatus: Int)
        fun onBackPressedScan()
    }

    private val stepText = TextView(context)
    private var callBack: OnScanCallBack? = null
    private var scanning = false
    private var animating = false
    private var riskCount = 0
    /**
     * The order of this list is the order of the checks; each added function adds a step and one
     * more delay before the result.
     */
    private val steps = listOf(::checkEncryption, ::checkAddress)
    private var step = 0

    init {
        addView(stepText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnScanCallBack(callBack: OnScanCallBack?) {
        this.callBack = callBack
    }

    /** Puts the step text at the top of the view. */
    fun setTopShow() {
        (stepText.layoutParams as LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        stepText.requestLayout()
    }

    fun isScanning(): Boolean = scanning

    fun startScan() {
        // Removing a pending step first keeps a restarted scan from running two chains of nextStep
        // at the same time.
        removeCallbacks(nextStep)
        visibility = VISIBLE
        riskCount = 0
        step = 0
        setScanRunning(true)
        setScanAnimating(true)
        // The first check also waits one delay, so with two steps the result arrives after three
        // delays, about 1.8 seconds.
        postDelayed(nextStep, STEP_MILLIS)
    }

    fun stopScan() {
        removeCallbacks(nextStep)
        setScanRunning(false)
        stopScanAnimation()
    }

    fun stopScanAnimation() {
        setScanAnimating(false)
    }

    fun setScanAnimating(animating: Boolean) {
        this.animating = animating
        if (animating) stepText.setText(R.string.WiFiSafety_Content3) else stepText.text = null
    }

    fun setScanRunning(running: Boolean) {
        scanning = running
    }

    fun release() {
        removeCallbacks(nextStep)
        callBack = null
        scanning = false
    }

    private val nextStep = object : Runnable {
        override fun run() {
            if (!scanning) return
            if (step < steps.size) {
                steps[step++]()
                postDelayed(this, STEP_MILLIS)
                return
            }
            stopScan()
            if (riskCount > 0) callBack?.onWifiSafeResult(riskCount) else callBack?.onNoRiskFound()
        }
    }

    private fun checkEncryption() {
        val admin = WifiAdmin(context)
        // When the connected network has no saved configuration, this step ends without text and
        // without a risk.
        val config = admin.getWifiConfiguration(admin.getConnectedSsid()) ?: return
        when (WifiAdmin.getSecurityType(config)) {
            WifiAdmin.SECURITY_NONE -> {
                stepText.setText(R.string.WiFiSafety_noencryption)
                // An open network counts once as a risk and also raises the unusual-network alert
                // right away, before the scan ends.
                riskCount++
                callBack?.onUnusualAlert(STATUS_OPEN)
            }
            WifiAdmin.SECURITY_WEP -> {
                stepText.setText(R.string.WiFiSafety_wep)
                riskCount++
            }
            else -> stepText.setText(R.string.WiFiSafety_wpa)
        }
    }

    private fun checkAddress() {
        val admin = WifiAdmin(context)
        // Not being connected, or a gateway equal to NO_ADDRESS, adds one more risk, so an open
        // network with no gateway reaches a count of 2.
        if (!admin.isWifiConnected() || admin.getGatewayIp() == NO_ADDRESS) {
            riskCount++
        }
        stepText.setText(R.string.WiFiSafety_ap)
    }

    companion object {
        private const val STEP_MILLIS = 600L
        private const val STATUS_OPEN = 4
        private const val NO_ADDRESS = "0.0.0.0"
    }
}
