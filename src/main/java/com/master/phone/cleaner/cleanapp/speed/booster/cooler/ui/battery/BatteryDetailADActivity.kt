/*
 * Shows the power-saving result screen: how many apps were closed, live battery temperature,
 * voltage and capacity, and switches for network, Bluetooth and location. Battery readings arrive
 * as RxBus BatteryCommand events on the main thread, bound to the activity lifecycle. Battery
 * temperature decides which device switches appear, and the whole section is hidden when no shown
 * row is left. Switch states are refreshed in onResume and by a Bluetooth broadcast receiver,
 * which is registered in initListeners and unregistered in onDestroy.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.ad.BatteryNativeBannerADCommand
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.battery.ui.loss.LossActivity
import com.cylerix.android.battery.ui.mode.ModeActivity
import com.cylerix.android.battery.util.CommonUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import com.android.pelrivik.baseui.R as BaseR

class BatteryDetailADActivity : BaseActivity() {

    /**
     * Reacts only to adapter state changes. Intermediate states, and the default 0 used when the
     * extra is missing, leave the checkbox untouched.
     */
    private val bluetoothReceiver = object : BluetoothStateBroadcastReceive() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    BluetoothAdapter.STATE_OFF -> this@BatteryDetailADActivity.findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = false
                    BluetoothAdapter.STATE_ON -> this@BatteryDetailADActivity.findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = true
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_battery_detail_a_d
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        ensureLoadingDialog()

        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.run {
            setBackgroundColorResource(ContextCompat.getColor(this@BatteryDetailADActivity, R.color.title_bar))
            setSubPageTitle(BaseR.string.PowerSaving)
        }
    }

    override fun initData() {

    }

    override fun handleIntent() {
        // This is the number of closed apps. When it is 0 or absent, the line is hidden.
        val mAppNum = this.intent.getIntExtra("intent_param_appnum", 0)
        if (mAppNum != 0) {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time)?.text = getString(BaseR.string.PowerSaving_Closed, mAppNum.toString())
        } else {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        }
        // Each row has its own temperature limit: network 10, Bluetooth 20, GPS 30. For example,
        // at 25 with network and Bluetooth on and GPS off, the network row is hidden (25 > 10),
        // Bluetooth is hidden (25 > 20) and GPS is hidden because it is off, so the check below
        // hides the whole section.
        val bShowCloseDevices = PhoneStatusManager.batteryTemperature <= 30
        setCloseDevicesVisible(bShowCloseDevices)
        if (bShowCloseDevices) {
            val bOpenWifi = NetworkUtils.isConnected()
            val bOpenGPS = isLocationEnabled(this)
            val bOpenBluetooth = isBluetoothEnabled()
            // When every device is already off, there is nothing to offer switching off.
            if (!bOpenWifi && !bOpenGPS && !bOpenBluetooth) {
                setCloseDevicesVisible(false)
            } else {
                findViewById<LinearLayout>(R.id.ll_net)?.visibility = if (bOpenWifi && PhoneStatusManager.batteryTemperature <= 10) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility = if (bOpenBluetooth && PhoneStatusManager.batteryTemperature <= 20) View.VISIBLE else View.GONE
                findViewById<LinearLayout>(R.id.layoutGPS)?.visibility = if (bOpenGPS && PhoneStatusManager.batteryTemperature <= 30) View.VISIBLE else View.GONE
                if (findViewById<LinearLayout>(R.id.ll_net)?.visibility == View.GONE && findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility == View.GONE && findViewById<LinearLayout>(R.id.layoutGPS)?.visibility == View.GONE) {
                    setCloseDevicesVisible(false)
                }
            }
        }
        showAdLayout()
    }

    /**
     * The title, divider, content and spacer always toggle together, so the section never shows
     * partly.
     */
    private fun setCloseDevicesVisible(show: Boolean) {
        findViewById<LinearLayout>(R.id.ll_close_devices_title)?.visibility = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.v_close_devices_line)?.visibility = if (show) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_close_devices_content)?.visibility = if (show) View.VISIBLE else View.GONE

        findViewById<View>(R.id.v_null)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.ll_battery_status)?.setOnClickListener { view ->
            openActivity(LossActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_battery_more)?.setOnClickListener { view ->
            openActivity(ModeActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_net)?.setOnClickListener { view ->
            PermissionsHelper.openNetworkSettings(this)
        }
        findViewById<LinearLayout>(R.id.layoutGPS).setOnClickListener {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // Location cannot be toggled from here. The user is sent to system settings, and
            // onResume re-reads the state on return.
            startActivityForResult(intent, 887)
        }

        findViewById<LinearLayout>(R.id.layoutBluetooth).setOnClickListener {
            // On a device without Bluetooth the adapter is null, and the click does nothing.
            // Otherwise the checkbox follows the state broadcast once the adapter settles.
            val appAdapter = BluetoothAdapter.getDefaultAdapter()
            if (appAdapter != null) {
                if (isBluetoothEnabled()) {
                    appAdapter.disable()
                } else {
                    appAdapter.enable()
                }
            }
        }

        // Readings are received on the io scheduler and applied on the main thread, because
        // setBatteryInfo touches views. The empty error consumer drops failures.
        RxBus.getDefault().toFlowable(BatteryCommand::class.java)
                .compose(this.bindToLifecycle<BatteryCommand>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t -> setBatteryInfo(t) }, Consumer {  })

        // Each ad command re-runs showAdLayout.
        RxBus.getDefault().toFlowable(BatteryNativeBannerADCommand::class.java)
                .compose(this.bindToLifecycle<BatteryNativeBannerADCommand>())
                .subscribe(Consumer {
                    L.log("showNativeView BatteryNAdCommand")
                    showAdLayout()
                }, Consumer { })
        // Paired with unregister in onDestroy, so the receiver lives as long as the activity.
        bluetoothReceiver.register(this)
    }

    private fun setBatteryInfo(t: BatteryCommand?) {
        // A null event leaves the previous readings on screen.
        if (t == null) return
        val decimalFormat = DecimalFormat("0.0")
        // Tenths of a degree and millivolts keep one decimal: 287 is shown as "28.7" and a voltage
        // of 4123 as "4.1".
        findViewById<TextView>(R.id.tv_temperature)?.text = decimalFormat.format(t.temperature.toLong() / 10.0)
        findViewById<TextView>(R.id.tv_voltage)?.text = decimalFormat.format(t.voltage.toLong() / 1000.0)
        // The full capacity is scaled by the charge percent. For example, 4000 at 75 percent gives
        // 4000 * 75 / 100.0 = 3000.0, shown as "3000".
        findViewById<TextView>(R.id.tv_capacity)?.text = (CommonUtils.getBatteryCapacity(this) * t.percent / 100.0).toInt().toString()
    }

    private fun ensureLoadingDialog() {
    }

    // Both flags are fixed to false, so the ad layout is never shown.
    private fun showAdLayout() {
        val isInstallAlipayBluetooth:Boolean = false
        val isAppManageAd: Boolean = false
        if (isInstallAlipayBluetooth || isAppManageAd) {
            if (isInstallAlipayBluetooth || isAppManageAd) {
                findViewById<RelativeLayout>(R.id.layoutAd)?.visibility = View.VISIBLE
                val mHideAnimator1 = ObjectAnimator.ofFloat(findViewById<View>(R.id.ly_ad), "alpha", 0f, 1f)
                mHideAnimator1.duration = 500
                mHideAnimator1.start()
            }
        } else {
            if (findViewById<RelativeLayout>(R.id.layoutAd) == null) {
                return
            }
            if (isInstallAlipayBluetooth && isAppManageAd) {
                findViewById<RelativeLayout>(R.id.layoutAd).visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only rows shown by handleIntent are refreshed. Hidden rows keep whatever state they had.
        if (findViewById<LinearLayout>(R.id.ll_net)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cb_net)?.isChecked = NetworkUtils.isConnected()
        }
        if (findViewById<LinearLayout>(R.id.layoutGPS)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cbGPS)?.isChecked = isLocationEnabled(this)
        }
        if (findViewById<LinearLayout>(R.id.layoutBluetooth)?.visibility == View.VISIBLE) {
            findViewById<CheckBox>(R.id.cbBluetooth)?.isChecked = isBluetoothEnabled()
        }
    }

    override fun onStop() {
        super.onStop()
        L.log("Battery onStop")
    }

    override fun onDestroy() {
        // Unregistered before the base teardown, so no broadcast reaches views that are being
        // destroyed.
        bluetoothReceiver.unregister(this)
        super.onDestroy()
        L.log("Battery onDestroy")
    }

    override fun finish() {
        super.finish()
    }


    companion object {

        /** The result page's ad: ads load nothing here, so none was shown and none is ready. */
        fun isAdShown(): Boolean = false

        fun isAdReady(context: Context): Boolean = false

        /**
         * Returns false when the device has no Bluetooth adapter.
         */
        fun isBluetoothEnabled(): Boolean {
            val appAdapter = BluetoothAdapter.getDefaultAdapter()
            return if (appAdapter != null) {
                appAdapter?.isEnabled ?: false
            } else false
        }

        /**
         * Reports location as on when either the GPS or the network provider is enabled. For
         * example, network alone on still gives true.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            return gpsEnabled || networkEnabled
        }

    }

}
