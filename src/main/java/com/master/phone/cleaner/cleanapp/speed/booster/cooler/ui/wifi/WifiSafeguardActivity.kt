/*
 * Runs three network checks in a fixed chain and returns the number of failures to the caller.
 * initData starts the presenter's connection check. Each result callback shows its line and starts
 * the next check (name lookup, then internet, then speed), counting failures in failedCount.
 * showFinalSpeed counts a speed of 0 or less as a failure, saves the SSID as the safe network when
 * nothing failed, and finishes with the count. Back cancels the checks and returns a flag instead.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.SPHelper

/**
 * Checks the connected Wi-Fi network in three steps: name lookup, internet access and download
 * speed, all against the app server. It returns the number of failed checks as "no_ok_count"; a
 * network with none is remembered as the safe one. Leaving early returns "is_no_scan".
 */
class WifiSafeguardActivity : BaseActivity(), WifiSafeguardContract.View {
    private var presenter: WifiSafeguardContract.Presenter? = null
    /**
     * Failures so far, from 0 to 3: one for each failed step plus one for no measured speed.
     */
    private var failedCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_safeguard
    }

    override fun initPresenter() {
        presenter = WifiSafeguardPresenter(applicationContext, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.WiFiSafety_Protectcontent)
        findViewById<TextView>(R.id.tv_ssid).text = WifiAdmin(this).getConnectedSsid()
    }

    override fun initData() {
        presenter?.checkConnection()
    }

    override fun showDnsResult(ok: Boolean) {
        showStep(R.id.tv_dns, R.string.WiFiSafety_Check_Dns, ok)
        presenter?.checkInternetFallback()
    }

    override fun showNetworkResult(ok: Boolean) {
        showStep(R.id.tv_network, R.string.WiFiSafety_Check_Network, ok)
        presenter?.startSpeedTest()
    }

    override fun showAverageSpeed(speed: Long) {
        findViewById<TextView>(R.id.tv_speed).text = getString(R.string.WiFiSafety_Check_Result,
                getString(R.string.WiFiSafety_SpeedDetection), FileUtils.formatSize(speed) + "/s")
    }

    override fun showFinalSpeed(speed: Long) {
        if (speed <= 0) failedCount++
        val ssid = WifiAdmin(this).getConnectedSsid()
        // Only a run with no failures is stored; a failing run leaves the previously saved safe
        // network name unchanged.
        if (failedCount == 0) SPHelper.getInstance().putString("safe_wifi_name", ssid)
        setResult(Activity.RESULT_OK, Intent().putExtra("no_ok_count", failedCount))
        finish()
    }

    private fun showStep(viewId: Int, nameId: Int, ok: Boolean) {
        if (!ok) failedCount++
        findViewById<TextView>(viewId).text = getString(R.string.WiFiSafety_Check_Result, getString(nameId),
                getString(if (ok) R.string.WiFiSafety_Check_Ok else R.string.WiFiSafety_Check_Failed))
    }

    override fun onBackPressed() {
        presenter?.cancel()
        presenter?.stopSpeedTest()
        // Back also returns RESULT_OK, so callers recognise an abandoned check by the is_no_scan
        // extra, not by the result code.
        setResult(Activity.RESULT_OK, Intent().putExtra("is_no_scan", true))
        super.onBackPressed()
    }
}
