/*
 * Speed-test screen acting as the view in WifiSpeedContract: initPresenter creates
 * WifiSpeedPresenter with the application context. initData then shows the connected SSID,
 * redisplays the last speed saved for that SSID and starts the test. The presenter reports back
 * through updateSpeed, showFinalSpeed and saveSpeed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R as BaseR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

class WifiSpeedActivity : BaseActivity(), WifiSpeedContract.View {
    override fun initPresenter() {
        presenter = WifiSpeedPresenter(applicationContext, this)
    }

    private var presenter: WifiSpeedContract.Presenter? = null
    /**
     * Created in initData; supplies the SSID that serves as the SPHelper key for saved speeds.
     */
    private var wifiAdmin: WifiAdmin? = null
    override fun showStartSpeed(speed: Long) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("WiFiSafety_Speed_Show")
        initTitleBar()
        this.titleBar.setSubPageTitle(BaseR.string.WiFiSafety_SpeedDetection)
        this.rootView.setBackgroundColor(
            ContextCompat.getColor(this,
                R.color.colorBackground))
        this.titleBar.setBackgroundColorResource(
            ContextCompat.getColor(this,
                R.color.colorBackground))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_speed
    }

    /**
     * Wrapped in runOnUiThread so the presenter may call it from any thread; tv_speed gets the
     * value with two decimals, and tv_speed_postfix gets its unit followed by "/s".
     */
    override fun updateSpeed(speed: Long) {
        runOnUiThread {
            val speedStr = FileUtils.getSizeUnit(speed)
            findViewById<TextView>(R.id.tv_speed)?.setText(
                FileUtils.formatSizeValue(speed, "%.2f"))
            findViewById<TextView>(R.id.tv_speed_postfix)
                ?.setText(speedStr.toString() + "/s")
            findViewById<WifiSpeedAniView>(R.id.aniView)?.setSpeed(speed)
        }
    }

    /**
     * Same display as updateSpeed; initData also uses it to show the speed saved from an earlier
     * test.
     */
    override fun showFinalSpeed(speed: Long) {
        runOnUiThread {
            val speedStr = FileUtils.getSizeUnit(speed)
            findViewById<TextView>(R.id.tv_speed)?.setText(
                FileUtils.formatSizeValue(speed, "%.2f"))
            findViewById<TextView>(R.id.tv_speed_postfix)
                ?.setText(speedStr.toString() + "/s")
            findViewById<WifiSpeedAniView>(R.id.aniView)?.setSpeed(speed)
        }
    }

    /**
     * Keyed by the connected SSID, so each network keeps its own last result, which initData reads
     * back.
     */
    override fun saveSpeed(speed: Long) {
        SPHelper.getInstance().putLong(wifiAdmin?.getConnectedSsid(), speed)
    }

    override fun initData() {
        wifiAdmin = WifiAdmin(this)
        // With no connection info, the screen keeps its layout defaults and no test is started.
        if (wifiAdmin?.getConnectionInfo() != null) {
            val ssid: String = wifiAdmin?.getConnectedSsid() ?: ""
            // Android reports "<unknown ssid>" when the SSID cannot be read, so that value is
            // hidden like an empty name.
            if (!ObjectUtils.isEmpty(ssid) &&
                "<unknown ssid>" != ssid
            ) {
                findViewById<TextView>(R.id.tv_ssid)?.setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_ssid)?.setText(ssid)
            } else {
                findViewById<TextView>(R.id.tv_ssid)?.setVisibility(View.GONE)
            }
            val lastSpeed: Long = SPHelper.getInstance().getLong(wifiAdmin?.getConnectedSsid(), 0L)
            // Zero is the default for an SSID never tested, and is shown as "- -" until the test
            // reports.
            if (lastSpeed > 0) {
                showFinalSpeed(lastSpeed)
            } else {
                findViewById<TextView>(R.id.tv_speed)?.setText("- -")
            }
            presenter?.startSpeedTest()
        }
    }

    override fun initListeners() {}
}
