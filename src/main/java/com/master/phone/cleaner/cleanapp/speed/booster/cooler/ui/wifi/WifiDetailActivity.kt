/*
 * Shows details of the Wi-Fi network the device is connected to: signal percentage, encryption
 * type, BSSID, IP address and the best speed recorded for this SSID. It then asks the presenter to
 * run a speed test. The presenter reports back through the WifiSpeedContract.View methods.
 * ensureLoadingDialog keeps the per-SSID maximum in SPHelper under a key made of wifi_max_speed
 * plus the SSID, and initData reads that key on the next visit.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSamsungGalaxyJ
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.SPHelper

class WifiDetailActivity : BaseActivity(), WifiSpeedContract.View {

    private var wifiAdmin: WifiAdmin? = null
    private var presenter: WifiSpeedContract.Presenter? = null

    override fun initListeners() {
    }

    override fun initData() {
        wifiAdmin = WifiAdmin(this)
        // Without connection info the method stops here, leaving the layout defaults in place and
        // starting no speed test.
        val connectionInfo = wifiAdmin?.getConnectionInfo() ?: return
        // calculateSignalLevel maps RSSI onto 0..99 when given 100 levels; for example, -70 dBm
        // gives 30*99/45 = 66, shown as 66%.
        val signalStrength = WifiManager.calculateSignalLevel(
            connectionInfo.rssi, 100
        )
        findViewById<TextView>(R.id.tv_wifi_signal_level)?.text = "$signalStrength%"
        // On devices matched by isSamsungGalaxyJ the encryption row is hidden and the
        // configuration lookup is skipped.
        if (isSamsungGalaxyJ()) {
            findViewById<LinearLayout>(R.id.ll_way_of_encryption)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_way_of_encryption)?.visibility = View.VISIBLE
            val wifiConfiguration = wifiAdmin?.getWifiConfiguration(connectionInfo.ssid)
            if (wifiConfiguration != null) {
                findViewById<TextView>(R.id.tv_way_of_encryption)?.text =
                    getString(getEncryptionTextRes(wifiConfiguration))
            }
        }
        findViewById<TextView>(R.id.tv_mac_add)?.text = connectionInfo.bssid
        findViewById<TextView>(R.id.tv_ip_add)?.text = wifiAdmin?.getIpAddress()
        val lastSpeed = SPHelper.getInstance().getLong("wifi_max_speed${wifiAdmin?.getConnectedSsid()}", 0L)
        // A stored value of 0, which includes a missing entry, shows a placeholder instead of a
        // speed.
        if (lastSpeed > 0L) {
            showStartSpeed(lastSpeed)
        } else {
            findViewById<TextView>(R.id.tv_max_speed)?.text = "- -"
        }
        presenter?.startSpeedTest()
    }

    private fun getEncryptionTextRes(wifiConfiguration: WifiConfiguration): Int {
        var encryptionId = R.string.WiFiSafety_noencryption
        // Only types 2, 3 and 4 pick a specific string; any other value keeps the no-encryption
        // label.
        when (WifiAdmin.getSecurityType(wifiConfiguration)) {
            2 -> {
                encryptionId = R.string.WiFiSafety_wep
            }
            3 -> {
                encryptionId = R.string.WiFiSafety_wpa
            }
            4 -> {
                encryptionId = R.string.WiFiSafety_ap
            }

        }
        return encryptionId
    }


    override fun initPresenter() {
        presenter = WifiSpeedPresenter(applicationContext, this)
    }

    override fun initView(bundle: Bundle?) {
        reportEvent("WiFiSafety_Detail_Show")
        initTitleBar()
        titleBar.setSubPageTitle(R.string.WiFiSafety_WiFiDetails)
    }

    override fun updateSpeed(l: Long) {
    }

    override fun showFinalSpeed(l: Long) {
    }

    override fun showStartSpeed(l: Long) {
        val unit = FileUtils.getSizeUnit(l)
        findViewById<TextView>(R.id.tv_max_speed)
            ?.text = "${FileUtils.formatSizeValue(l, "%.2f")}${unit}/s"
    }

    override fun saveSpeed(l: Long) {
        SPHelper.getInstance().putLong(wifiAdmin?.getConnectedSsid(), l)
        ensureLoadingDialog()
    }

    /**
     * 只记录当前为止最大的值.
     */
    private fun ensureLoadingDialog() {
        // Raises the stored value only when the presenter's latest speed is larger. With 500
        // stored, a latest speed of 800 writes 800 and a latest speed of 300 leaves 500; a null
        // presenter gives 0 and writes nothing.
        val preValue = SPHelper.getInstance().getLong("wifi_max_speed${wifiAdmin?.getConnectedSsid()}", 0L)
        val currentValue = presenter?.getLastSpeed() ?: 0L
        if (preValue < currentValue) {
            SPHelper.getInstance().putLong("wifi_max_speed${wifiAdmin?.getConnectedSsid()}", currentValue)
        }
    }
}
