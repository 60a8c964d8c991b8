/*
 * Checks the connected Wi-Fi network and shows it as safe, risky or not scanned, along with its
 * protected time and speed. Wi-Fi state changes arrive as WifiStateCommand events on RxBus. Scan,
 * protection and speed work runs in a WifiSafeguardContract presenter that reports back through
 * the View methods overridden here. Actions that need location access first go through a
 * permission flow that records the entry point in clickedViewId and two state markers, so a later
 * grant resumes that action and sends the matching event. Per-network values live in SPHelper
 * preferences, several of them keyed by the SSID.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.WifiProtectSpeedEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.WifiStateCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonBomTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionStepDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.yanzhenjie.permission.RationaleListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_wifi_status_layout.*

class WifiStatusActivity : BaseActivity(), View.OnClickListener, CommonBomTipDialog.OnBtnCallBack,
    CommonDialog.OnBtnCallBack, WifiSafeScanView.OnScanCallBack, WifiSafeguardContract.View {
    // Set when the user asks to start monitoring while Wi-Fi is off. The next "type_wifi_enabled"
    // event clears it and launches WifiSafeguardActivity, so the request survives the wait for the
    // radio to come up.
    private var wifiOpening = false

    // Wires the clickable views to onClick and subscribes to Wi-Fi state events. bindToLifecycle
    // ties the subscription to the activity, and results are observed on the main thread because
    // each branch touches views.
    override fun initListeners() {
        btn_wifi_open?.setOnClickListener(this)
        btn_wifi_share_device?.setOnClickListener(this)
        ll_speed?.setOnClickListener(this)
        tv_close_wifi?.setOnClickListener(this)
        rl_safe_scan?.setOnClickListener(this)
        tv_speed_scan?.setOnClickListener(this)
        tv_nearby_wifi?.setOnClickListener(this)
        tv_wifi_status?.setOnClickListener(this)
        safescanview?.setOnScanCallBack(this)
        RxBus.getDefault().toFlowable(WifiStateCommand::class.java).compose(
            bindToLifecycle()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                if (response == null) return@Consumer
                // Event types are matched as plain strings. Unknown types, the disconnected type
                // and the scan-results type only log or do nothing.
                when (response.getType()) {
                    "type_wifi_enabled" -> {
                        L.log("scanSafe--TYPE_WIFI_ENABLED")
                        refreshWifiViews()
                        if (wifiOpening) {
                            wifiOpening = false
                            startWifiSafeguard()
                        }
                    }
                    "type_wifi_connected" -> {
                        L.log("scanSafe--TYPE_WIFI_CONNECTED111")
                        // While WifiSafeguardActivity is open, connection events are ignored and
                        // handleSafeguardResult decides what to show. scanCount above zero means
                        // refreshProtectionInfo has already run, so a reconnection shows the
                        // not-scanned state instead of starting another scan.
                        if (!safeguardResultPending) {
                            if (scanCount > 0) {
                                applyStatusStyle(2)
                                refreshProtectionInfo()
                                safescanview?.visibility = View.GONE
                                showWifiStatusLayout()
                            } else {
                                startWifiScan()
                            }
                        }
                    }
                    "type_wifi_disconnected" -> L.log("scanSafe--TYPE_WIFI_DISCONNECTED")
                    "type_wifi_disabled" -> refreshWifiViews()
                    "type_scan_results_available" -> L.log("scanSafe--TYPE_SCAN_RESULTS_AVAILABLE")
                }
            }, Consumer { throwable -> })
    }

    // Created in initPresenter. Every use is null-safe, so a call made while it is null does
    // nothing.
    private var presenter: WifiSafeguardContract.Presenter? = null

    private var wifiAdmin: WifiAdmin? = null
    // True when the combined guide path was taken because both the location service and the
    // permission were missing. False when a single system prompt was used. reportPermissionEnabled
    // picks its event-name variant from this flag.
    private var isHide = false
    override fun getLayoutId(): Int
        = R.layout.activity_wifi_status_layout


    // Decides at start between scanning right away and showing the Wi-Fi button.
    override fun initData() {
        wifiAdmin = WifiAdmin(this)
        if (wifiAdmin?.isWifiEnabled() == true) {
            // The saved name is compared with the connected SSID. A mismatch, or nothing saved,
            // counts as a different network and resets the protection start time to now.
            val wifiName = SPHelper.getInstance().getString("safe_wifi_name", null)
            var isSameWifi = false
            if (ObjectUtils.isNotEmpty(wifiName) && wifiName == wifiAdmin?.getConnectedSsid()) {
                isSameWifi = true
            }
            if (!isSameWifi) {
                SPHelper.getInstance().putString("safe_wifi_name", wifiName)
                SPHelper.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
            }
            // When connected to Wi-Fi, a new network always gets a scan, and the same network is
            // scanned only while "is_need_scan" reads true (default true). With the radio on but
            // not connected, the button is switched to the nearby mode.
            if (NetworkUtils.isWifiConnected()) {    //当前连接的是wifi
                if (isSameWifi) {
                    if (SPHelper.getInstance().getBoolean("is_need_scan", true)) {
                        startWifiScan()
                        SPHelper.getInstance().getBoolean("is_need_scan", false)
                    }
                } else {
                    startWifiScan()
                }
            } else {
                showOpenWifiButton()
            }
        } else {
            // With the radio off, the button offers to turn Wi-Fi on. handleOpenWifiClick and
            // onClick tell the two button modes apart only by this text.
            btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
        }
    }

    // Counts calls to refreshProtectionInfo during this activity. The connected-event handler only
    // checks whether it is above zero.
    private var scanCount = 0

    // Style 0 is safe, 1 is risk (red dot plus an underlined disconnect link), and 2 is not
    // scanned (an underlined status label). onClick treats the not-scanned label as a rescan
    // button because it matches on that text.
    private fun applyStatusStyle(type: Int) {
        when (type) {
            0 -> {
                tv_wifi_status?.text = getString(R.string.text_safe)
                tv_wifi_status?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.t5
                    )
                )
                // Setting flags to 0 clears every paint flag, which removes the underline left by
                // style 2.
                tv_wifi_status?.paint?.flags = 0
                tv_reddot?.visibility = View.GONE
                tv_close_wifi?.visibility = View.GONE
            }
            1 -> {
                tv_wifi_status?.text = getString(R.string.text_risk)
                tv_wifi_status?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.wifi_status_risk
                    )
                )
                tv_wifi_status?.paint?.flags = 0
                tv_reddot?.visibility = View.VISIBLE
                // The visibility check makes the disconnect-show event fire once per appearance
                // rather than on every refresh.
                if (tv_close_wifi?.visibility != View.VISIBLE) {
                    reportEvent("WiFiSafety_Result_Disconnect_Show")
                    tv_close_wifi?.visibility = View.VISIBLE
                    tv_close_wifi?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
                }
            }
            2 -> {
                reportEvent("WiFiSafety_Result_Not_Scanned_Show")
                tv_wifi_status?.text = getString(R.string.text_not_scanned)
                tv_wifi_status?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.wifi_status_not_scanned
                    )
                )
                tv_wifi_status?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
                tv_reddot?.visibility = View.GONE
                tv_close_wifi?.visibility = View.GONE
            }
        }
    }

    // Shows the network name and protected time, then notifies the notification layer. It then
    // shows the last stored speed for this network, or starts a quick speed test when none is
    // stored.
    @SuppressLint("StringFormatMatches", "StringFormatInvalid")
    private fun refreshProtectionInfo() {
        rl_open_wifi?.visibility = View.GONE
        scanCount += 1
        val wifiName = wifiAdmin?.getConnectedSsid() ?: ""
        // An empty SSID or the "<unknown ssid>" placeholder Android returns when the name cannot
        // be read hides the name row.
        if (ObjectUtils.isEmpty(wifiName) || "<unknown ssid>" == wifiName) {
            tv_wifi_name?.visibility = View.GONE
        } else {
            tv_wifi_name?.visibility = View.VISIBLE
            tv_wifi_name?.text = wifiName
        }
        val savedWifiName = SPHelper.getInstance().getString("safe_wifi_name", null)
        var isSameWifi = false
        if (ObjectUtils.isNotEmpty(savedWifiName) && savedWifiName == wifiName) {
            isSameWifi = true
        }
        // Same rule as initData: a new network restarts the protection clock.
        if (!isSameWifi) {
            SPHelper.getInstance().putString("safe_wifi_name", wifiName)
            SPHelper.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
        }
        // The duration is the time since this network's start time plus a stored per-SSID total
        // under "safe_wifi_duration"+SSID, which defaults to 0. For example, a start 30 minutes
        // ago plus 120 stored minutes gives 150 minutes.
        val startTime = SPHelper.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
        var nowWifiDuration = System.currentTimeMillis() - startTime
        val originDuration = SPHelper.getInstance().getLong("safe_wifi_duration" + wifiName, 0L)
        var duration = nowWifiDuration + originDuration
        L.log("TYPE_OVER---ssid=" + wifiName + ",wifiName:" + savedWifiName + ",nowDuration:" + nowWifiDuration + ",duration:" + duration)
        var safeTime = ""
        val min = TimeUtil.getTotalMinutes(duration)
        // Under one minute still reads as 1 minute, and below 60 the minute count is shown.
        // Otherwise hours and the remaining minutes are shown; for example, min 150 with hour 2
        // gives minRemain 150 - 120 = 30.
        safeTime = if (min < 1) {
            getString(R.string.WiFiSafety_min, 1)
        } else if (min < 60) {
            getString(R.string.WiFiSafety_min, min)
        } else {
            val hour = TimeUtil.getTotalHours(duration)
            val minRemain = min - hour * 60
            getString(R.string.WiFiSafety_Protected3, hour, minRemain)
        }
        tv_safe_time?.text = safeTime
        // The broadcast and removeSecurity push the new state out to the notification and remote
        // views.
        sendBroadcast(Intent("wifi_safe_notification_update"))
        RemoteViewManager.removeSecurity(4)
        // The last speed is stored with the bare SSID as its key (see saveWifiSpeed). A value of 0
        // means no test has run for this network yet, so "- -" is shown and a quick test starts.
        val lastSpeed = SPHelper.getInstance().getLong(wifiName, 0L)
        if (lastSpeed > 0) {
            showSpeedUpdate(lastSpeed)
        } else {
            tv_speed?.text = "- -"
            startSpeedTest(true)
        }
    }

    // Marks the first visit as done and prepares the status and title bars. The scan view starts
    // hidden.
    override fun initView(savedInstanceState: Bundle?) {
        SPHelper.getInstance().putBoolean("is_first_to_wifi", false)
        initStatusBar()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setSubPageTitle(R.string.WiFiSafety)
        safescanview?.setTopShow()
        safescanview?.visibility = View.GONE
    }

    override fun initPresenter() {
        presenter = WifiSafeguardPresenter(applicationContext, this)
    }

    // Remembers which control started a permission-gated action so onPermissionsGranted can resume
    // it. The wifi_safe_result id is set by onWifiSafeResult, not by a click.
    private var clickedViewId = -1

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_wifi_open -> {
                clickedViewId = R.id.btn_wifi_open
                // The event sent depends on the button's current mode, read from its text.
                if (getString(R.string.text_view_wifi_nearby) == btn_wifi_open?.text) {
                    reportEvent("WiFiSafety_Disconnect_WiFi_Nearby_Click")
                } else if (getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text) {
                    reportEvent("WiFiSafety_OpenWifi_Click")
                }
                handleOpenWifiClick()
            }
            R.id.btn_wifi_share_device -> {
                reportEvent("WiFiSafety_Result_Device_Click")
                openActivity(WifiShareInfoActivity::class.java)
            }
            // The status label acts as a button only in the not-scanned state.
            R.id.tv_wifi_status -> if (getString(R.string.text_not_scanned) == tv_wifi_status?.text) {
                reportEvent("WiFiSafety_Result_Not_Scanned_Click")
                startWifiScan()
            }
            R.id.tv_close_wifi -> {
                clickedViewId = R.id.tv_close_wifi
                reportEvent("WiFiSafety_Result_Disconnect_Click")
                applyWifiPermissionFlow(false, null)
            }
            // Tapping the speed row runs the quick in-place test through the presenter. The
            // separate speed-scan entry opens WifiSpeedActivity instead.
            R.id.ll_speed -> startSpeedTest(true)
            R.id.rl_safe_scan -> {
                reportEvent("WiFiSafety_Result_Safety_Test_Click")
                startWifiScan()
            }
            R.id.tv_nearby_wifi -> {
                clickedViewId = R.id.tv_nearby_wifi
                reportEvent("WiFiSafety_Result_WiFi_Nearby_Click")
                applyWifiPermissionFlow(true, null)
            }
            R.id.tv_speed_scan -> {
                reportEvent("WiFiSafety_Result_Speed_Test_Click")
                startSpeedTest(false)
            }
        }
    }

    // These are pending-analytics markers, where -1 means nothing is pending. The codes are 0 for
    // nearby, 1 for the open-Wi-Fi button, 2 for the nearby-mode button, 3 for disconnect and 4
    // for a risk change from a scan result. They select which enable event is sent once access is
    // granted, and the report methods reset them to -1.
    private var locationState = -1
    private var locationServiceState = -1
    // Checks the location service and the permission before acting on the Wi-Fi button. The button
    // text selects state code 1 (open Wi-Fi) or code 2 (nearby mode), and a marker is set only for
    // what is actually missing.
    private fun handleOpenWifiClick() {
        val isOpen = getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text
        val isServiceOpen = PermissionsHelper.isLocationServiceEnabled(this)
        val isLocationOpen = hasLocationPermission()
        if (isOpen) {
            locationServiceState = if (!isServiceOpen) 1 else -1
            locationState = if (!isLocationOpen) 1 else -1
        } else {
            locationServiceState = if (!isServiceOpen) 2 else -1
            locationState = if (!isLocationOpen) 2 else -1
        }
        // When both are missing, the guided dialog is shown and a once-a-second poll starts. When
        // only one is missing, the app goes straight to the system screen or prompt. Request code
        // 791 lets onActivityResult report the service outcome.
        if (!isServiceOpen && !isLocationOpen) {
            isHide = true
            reportEvent(
                if (isOpen) "WiFiSafety_OpenWifi_Permission_Show" else
                    "WiFiSafety_Disconnect_WiFi_Nearby_Permission_Show"
            )
            showPermissionTipDialog()
            schedulePermissionPoll()
        } else if (!isServiceOpen) {
            isHide = false
            reportEvent(
                if (isOpen) "WiFiSafety_OpenWifi_Location_Service_Apply" else
                    "WiFiSafety_Disconnect_WiFi_Nearby_Service_Apply"
            )
            PermissionsHelper.openLocationServiceForResult(this, 791)
        } else if (!isLocationOpen) {
            isHide = false
            reportEvent(
                if (isOpen) "WiFiSafety_OpenWifi_Location_Apply" else
                    "WiFiSafety_Disconnect_WiFi_Nearby_Location_Apply"
            )
            requestLocationPermission(createRationaleListener())
        } else {
            // With full access in nearby mode, monitoring starts directly if Wi-Fi is on.
            // Otherwise the radio is turned on with the animation, and wifiOpening defers
            // monitoring to the enabled event.
            if (getString(R.string.text_view_wifi_nearby) == btn_wifi_open?.text) { //一键监控
                if (wifiAdmin != null && wifiAdmin?.isWifiEnabled() == true) {
                    startWifiSafeguard()
                } else {
                    wifiOpening = true
                    // refreshWifiViews stops this animation when the next enabled or disabled
                    // event arrives.
                    iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                    wifiAdmin?.openWifi()
                }
            } else if (getString(R.string.WiFiSafety_OpenWiFi) == btn_wifi_open?.text) { //打开wifi
                // Open-Wi-Fi mode only switches the radio on. The resulting enabled event then
                // refreshes the views and flips the button to nearby mode.
                if (!(wifiAdmin != null && wifiAdmin?.isWifiEnabled() == true)) {
                    iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                    wifiAdmin?.openWifi()
                }
            }
        }
    }

    // Holds the most recent danger dialog built by showDangerDialog.
    private var bomTipDialog: CommonBomTipDialog? = null

    // Only the first granted permission is inspected. A location grant reports the enable event
    // and replays the action remembered in clickedViewId, which rechecks both the service and the
    // permission before going on.
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        val grantPermission = grantPermissions[0]
        if (grantPermission == Manifest.permission.ACCESS_COARSE_LOCATION ||
            grantPermission == Manifest.permission.ACCESS_FINE_LOCATION
        ) {
            reportPermissionEnabled()
            when (clickedViewId) {
                R.id.btn_wifi_open -> handleOpenWifiClick()
                R.id.tv_nearby_wifi -> applyWifiPermissionFlow(true, null)
                R.id.tv_close_wifi -> applyWifiPermissionFlow(false, null)
                R.id.wifi_safe_result -> applyWifiPermissionFlow(false, securityCount)
            }
        }
    }

    // Picks the event name from locationState and from whether the combined guide path (isHide)
    // was used. It then clears the marker so one grant is reported once.
    private fun reportPermissionEnabled() {
        when (locationState) {
            0 -> reportEvent(
                if (isHide) {
                    "WiFiSafety_Result_WiFi_Nearby_Permission_Location_enable"
                } else "WiFiSafety_Result_WiFi_Nearby_Location_enable"
            )
            1 -> reportEvent(
                if (isHide) {
                    "WiFiSafety_OpenWifi_Permission_Location_enable"
                } else "WiFiSafety_OpenWifi_Location_enable"
            )
            2 -> reportEvent(
                if (isHide) {
                    "WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_enable"
                } else "WiFiSafety_Disconnect_WiFi_Nearby_Location_enable"
            )
            3 -> reportEvent(
                if (isHide) {
                    "WiFiSafety_Result_Disconnect_Permission_Location_enable"
                } else "WiFiSafety_Result_Disconnect_Location_enable"
            )
            4 -> reportEvent(
                if (isHide) {
                    "WiFiSafety_Scanning_Risk_Change_Permission_Location_enable"
                } else "WiFiSafety_Scanning_Risk_Change_Location_enable"
            )
        }
        locationState = -1
    }

    // Shared gate for the nearby, disconnect and risk-change actions. isNearby selects code 0, a
    // null securityCount selects code 3 (the disconnect link), and a non-null one selects code 4
    // (a scan result).
    private fun applyWifiPermissionFlow(isNearby: Boolean, securityCount: Int?) {
        val isServiceOpen = PermissionsHelper.isLocationServiceEnabled(this)
        val isLocationOpen = hasLocationPermission()
        locationServiceState = when {
            isServiceOpen -> -1
            isNearby -> 0
            securityCount == null -> 3
            else -> 4
        }
        locationState = when {
            isLocationOpen -> -1
            isNearby -> 0
            securityCount == null -> 3
            else -> 4
        }
        // The branching mirrors handleOpenWifiClick: the guided dialog plus polling when both are
        // missing, otherwise the single system screen or prompt for the one that is missing.
        if (!isServiceOpen && !isLocationOpen) {   //未打开位置权限服务,未打开权限
            isHide = true
            if (isNearby) {
                reportEvent("WiFiSafety_Result_WiFi_Nearby_Permission_Show")
            } else if (securityCount != null) {
                reportEvent("WiFiSafety_Scanning_Risk_Change_Permission_Show")
            } else {
                reportEvent("WiFiSafety_Result_Disconnect_Permission_Show")
            }
            showPermissionTipDialog()
            schedulePermissionPoll()
        } else if (!isServiceOpen) { //未打开位置权限服务
            isHide = false
            if (isNearby) {
                reportEvent("WiFiSafety_Result_WiFi_Nearby_Service_Apply")
            } else {
                reportEvent(
                    if (securityCount == null) "WiFiSafety_Result_Disconnect_Service_Apply"
                    else "WiFiSafety_Scanning_Risk_Change_Service_Apply"
                )
            }
            PermissionsHelper.openLocationServiceForResult(this, 791)
        } else if (!isLocationOpen) { //未打开位置权限
            isHide = false
            if (isNearby) {
                reportEvent("WiFiSafety_Result_WiFi_Nearby_Location_Apply")
            } else {
                reportEvent(
                    if (securityCount == null) "WiFiSafety_Result_Disconnect_Location_Apply"
                    else "WiFiSafety_Scanning_Risk_Change_Location_Apply"
                )
            }
            requestLocationPermission(createRationaleListener())
        } else {
            // With everything granted, a pending scan result is shown first and then monitoring
            // starts. With Wi-Fi off, the radio is turned on and monitoring waits for the enabled
            // event via wifiOpening.
            if (wifiAdmin != null && wifiAdmin?.isWifiEnabled() == true) {
                if (clickedViewId == R.id.wifi_safe_result) {
                    showWifiSafeResult(securityCount ?: 0)
                }
                startWifiSafeguard()
            } else {
                wifiOpening = true
                iv_wifi_open?.let { (it.background as AnimationDrawable).start() }
                wifiAdmin?.openWifi()
            }
        }
    }

    private var permissionTipDialog: WifiPermissionTipDialog? = null
    private var permissionStepDialog: WifiPermissionStepDialog? = null
    // A two-stage guide. First the tip dialog; its confirm opens location settings and, 100 ms
    // later, shows a step dialog. The step dialog's continue button opens whichever of the
    // settings screen or the permission prompt is still needed. The isFinishing checks skip
    // showing dialogs on a closing activity.
    private fun showPermissionTipDialog() {
        permissionTipDialog = WifiPermissionTipDialog()
        if (!isFinishing) {
            permissionTipDialog?.showDialog(supportFragmentManager)
        }
        permissionTipDialog?.confirmClick = {
            permissionTipDialog?.dismissDialog()
            PermissionsHelper.openLocationSettings(this)
            BaseApp.postDelayed(Runnable {
                if (isFinishing) return@Runnable
                permissionStepDialog = WifiPermissionStepDialog()
                if (!isFinishing) permissionStepDialog?.showDialog(supportFragmentManager)
                permissionStepDialog?.continueAction = {
                    val isServiceOpen = PermissionsHelper.isLocationServiceEnabled(this)
                    val isLocationOpen = hasLocationPermission()
                    if (!isServiceOpen) {
                        PermissionsHelper.openLocationSettings(this)
                    } else if (!isLocationOpen) requestLocationPermission(createRationaleListener())
                }
            }, 100)
        }
    }

    private var permissionTimer: Timer? = null
    // Polls once a second starting immediately, on the Timer's own thread, and posts view work
    // with runOnUiThread. Any previous timer is cancelled first so only one poll runs. Polling
    // stops once both the service and the permission are on, or in onDestroy.
    private fun schedulePermissionPoll() {
        try {
            permissionTimer?.cancel()
        } catch (ie: IllegalStateException) {
            ie.printStackTrace()
        }
        permissionTimer = Timer()
        permissionTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (isFinishing) {
                    return
                }
                // count is the number of missing items, 0 to 2, and is passed to showStep so the
                // step dialog can reflect progress.
                var count = 0
                val isServiceOpen = PermissionsHelper.isLocationServiceEnabled(this@WifiStatusActivity)
                val isLocationOpen = hasLocationPermission()
                if (!isServiceOpen) count++
                if (!isLocationOpen) count++
                runOnUiThread {
                // When both are on, both enable events are reported (each only if its marker is
                // still set), the timer is dropped and the step dialog closes.
                if (isServiceOpen && isLocationOpen) {
                    reportLocationServiceEnabled()
                    reportLocationEnabled()
                    permissionTimer?.cancel()
                    permissionTimer = null
                    permissionStepDialog?.dismissDialog()
                } else {
                    // The step dialog's ticks are updated only while it is showing. The report
                    // methods clear their markers, so repeated ticks do not resend an event.
                    if (permissionStepDialog?.isShowing() == true) {
                        if (isServiceOpen) {
                            reportLocationServiceEnabled()
                            permissionStepDialog?.markPermissionGranted("PERMISSION_SERVICE")
                        } else {
                            permissionStepDialog?.markPermissionRevoked("PERMISSION_SERVICE")
                        }
                        if (isLocationOpen) {
                            reportLocationEnabled()
                            permissionStepDialog?.markPermissionGranted("PERMISSION_LOCATION")
                        } else {
                            permissionStepDialog?.markPermissionRevoked("PERMISSION_LOCATION")
                        }
                        permissionStepDialog?.showStep(count)
                    }
                }
                }
            }
        }, 0, 1000)
    }

    private fun hasLocationPermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun requestLocationPermission(listener: RationaleListener) {
        PermissionsHelper.requestPermissions(
            this,
            listener,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    // True from launching WifiSafeguardActivity until its result is handled. Connection events are
    // ignored while it is true.
    private var safeguardResultPending = false
    // Request code 789 routes the result to handleSafeguardResult.
    private fun startWifiSafeguard() {
        safeguardResultPending = true
        startActivityForResult(
            Intent(this, WifiSafeguardActivity::class.java),
            789
        )
    }

    // Reports the result-shown event only on the change to visible.
    private fun showWifiStatusLayout() {
        if (rl_wifi_status?.visibility != View.VISIBLE) {
            reportEvent("WiFiSafety_Result_Show")
            rl_wifi_status?.visibility = View.VISIBLE
        }
    }

    // Forwards to the presenter, and does nothing before initPresenter has run.
    override fun startProtection() {
        presenter?.startProtection()
    }

    override fun stopProtection() {
        presenter?.stopProtection()
    }

    override fun onProtectionEnded() {
        presenter?.onProtectionEnded()
    }

    override fun stopScanAnimation() {
        safescanview?.stopScanAnimation()
    }

    // Zero risks reuse the safe-result path.
    override fun onNoRiskFound() {
        showWifiSafeResult(0)
    }

    // Stores the count and sets clickedViewId to wifi_safe_result, so a later permission grant
    // replays applyWifiPermissionFlow with the same count. The result itself is shown only once
    // location access is complete.
    override fun onWifiSafeResult(securityCount: Int) {
        SPHelper.getInstance().putBoolean("wifi_is_safe", securityCount == 0)
        clickedViewId = R.id.wifi_safe_result
        this.securityCount = securityCount
        applyWifiPermissionFlow(false, securityCount)
    }

    // A non-zero count fills the red dot before the risk style is applied. The protection info is
    // then refreshed, the scan view hidden and the status layout revealed.
    override fun showWifiSafeResult(securityCount: Int) {
        SPHelper.getInstance().putBoolean("wifi_is_safe", securityCount == 0)
        rl_open_wifi?.visibility = View.GONE
        if (securityCount == 0) {
            applyStatusStyle(0)
        } else {
            tv_reddot.text = securityCount.toString()
            applyStatusStyle(1)
        }
        refreshProtectionInfo()
        safescanview?.visibility = View.GONE
        showWifiStatusLayout()
    }

    override fun onUnusualAlert(securityStatus: Int) {
        showDangerDialog(securityStatus)
    }

    // Statuses 4, 5, 7 and 8 each pick a specific warning text and event. Any other value falls
    // back to the generic disconnect question. The status is stored as the dialog's tag value.
    private fun showDangerDialog(securityStatus: Int) {
        val tip: String
        when (securityStatus) {
            4 -> {
                reportEvent("WiFiSafety_UnusualDialoge1_Show")
                tip = getString(R.string.WiFiSafety_DangerousContent1)
            }
            5 -> {
                reportEvent("WiFiSafety_UnusualDialoge2_Show")
                tip = getString(R.string.WiFiSafety_DangerousContent2)
            }
            7 -> {
                reportEvent("WiFiSafety_UnusualDialoge3_Show")
                tip = getString(R.string.WiFiSafety_DangerousContent3)
            }
            8 -> {
                reportEvent("WiFiSafety_UnusualDialoge4_Show")
                tip = getString(R.string.WiFiSafety_DangerousContent4)
            }
            else -> tip = getString(R.string.WiFiSafety_WhethertoDisconnect)
        }
        bomTipDialog = CommonBomTipDialog()
        bomTipDialog?.setContent(tip)
        bomTipDialog?.setSubmit(getString(R.string.WiFiSafety_Confirm))
        bomTipDialog?.setTagValue(securityStatus)
        if (!isFinishing) bomTipDialog?.showDialog(
            supportFragmentManager
        )
        bomTipDialog?.setCallBack(this)
    }

    // Pressing back while a scan is running asks for confirmation in a dialog tagged 3. Otherwise
    // the screen closes.
    override fun onBackPressedScan() {
        if (safescanview?.isScanning() == true) {
            reportEvent("WiFiSafety_Scanning_Stop_Dialog_Show")
            showScanStopDialog(3)
        } else {
            finish()
        }
    }

    private var commonDialog: CommonDialog? = null
    // Version 3 selects the scanning-stop text, and any other value selects the default text.
    private fun showScanStopDialog(version: Int) {
        var title: String? = null
        when (version) {
            3 -> title =
                getString(R.string.WiFiSafety_Content2)
            else -> title = getString(R.string.WiFiSafety_Content1)
        }
        commonDialog = CommonDialog()
        commonDialog?.setContent(title)
        commonDialog?.setTagValue(version)
        if (!isFinishing) commonDialog?.showDialog(supportFragmentManager)
        commonDialog?.setCallBack(this)
    }

    // Cancels the poll so its timer thread does not outlive the activity.
    override fun onDestroy() {
        permissionTimer?.cancel()
        permissionTimer = null
        super.onDestroy()
    }

    // Releases the scan view only when the activity is really finishing, not when it is merely
    // hidden.
    override fun onStop() {
        super.onStop()
        if (isFinishing) safescanview?.release()
    }

    override fun setScanAnimating(animating: Boolean) {
        safescanview?.setScanAnimating(animating)
    }

    override fun setScanRunning(running: Boolean) {
        safescanview?.setScanRunning(running)
    }

    private var speedSampleCount = 0
    // Posts to the main thread so callers on any thread can use it. The text is the value with two
    // decimals, its unit and "/s". The tenth update sends one analytics event with speed / 1024,
    // so 2,097,152 gives 2048. Later updates do not resend because the counter keeps rising.
    override fun showSpeedUpdate(speed: Long) {
        runOnUiThread {
            val suff = FileUtils.getSizeUnit(speed)
            tv_speed?.text = FileUtils.formatSizeValue(speed, "%.2f") + " " + suff + "/s"
            speedSampleCount += 1
            when (speedSampleCount) {
                10 -> {
                    UpEventUtil.sendEvent(WifiProtectSpeedEvent((speed / 1024)))
                }
            }
        }
    }

    // quick = true runs the in-place presenter test. quick = false opens WifiSpeedActivity with
    // request code 790, and on return the stored speed is read again.
    private fun startSpeedTest(quick: Boolean) {
        if (quick) {
            presenter?.startSpeedTest()
        } else {
            startActivityForResult(
                Intent(this, WifiSpeedActivity::class.java),
                790
            )
        }
    }

    // The last speed is stored with the SSID itself as the key, which refreshProtectionInfo and
    // the 790 result read back.
    override fun saveWifiSpeed(speed: Long) {
        SPHelper.getInstance().putLong(wifiAdmin?.getConnectedSsid(), speed)
        saveMaxSpeed()
    }

    // Keeps a per-SSID maximum under "wifi_max_speed"+SSID. The presenter's speed replaces it only
    // when larger: stored 500 with new 800 stores 800, while new 300 leaves 500.
    private fun saveMaxSpeed() {
        val savedMaxSpeed = SPHelper.getInstance().getLong("wifi_max_speed" + wifiAdmin?.getConnectedSsid(), 0L)
        val maxSpeed = presenter?.getSpeed() ?: 0L
        if (savedMaxSpeed < maxSpeed) SPHelper.getInstance().putLong("wifi_max_speed" + wifiAdmin?.getConnectedSsid(), maxSpeed)
    }

    // Type 3, the tag set by showScanStopDialog, stops scanning and closes the screen when no
    // network name was ever saved. Type 2 disconnects the current network by its networkId and
    // then closes.
    override fun onConfirm(type: Int?) {
        when (type) {
            3 -> {
                reportEvent("WiFiSafety_Scanning_Stop_Dialog_Stop_Click")
                safescanview?.stopScan()
                if (ObjectUtils.isEmpty(SPHelper.getInstance().getString("safe_wifi_name", null))) {
                    finish()
                }
            }
            2 -> {
                var connectedWifi = wifiAdmin?.getConnectionInfo()
                if (connectedWifi != null) {
                    val netId = connectedWifi.networkId
                    wifiAdmin?.disconnectWifi(netId)
                }
                finish()
            }
        }
    }

    // The last risk count from onWifiSafeResult, which onPermissionsGranted replays.
    private var securityCount = 0

    // Starts the scan view's scan and hides the open-Wi-Fi panel. Results arrive later through
    // this activity's callbacks, such as onWifiSafeResult and onNoRiskFound.
    private fun startWifiScan() {
        reportEvent("WiFiSafety_Scanning_Show")
        wifiAdmin?.getConnectedSsid()
        safescanview?.startScan()
        rl_open_wifi?.visibility = View.GONE
    }

    override fun onCancel(type: Int?) {
    }

    // Both dialog callback paths share one handler.
    override fun onSubmit(type: Int?) = onConfirm(type)

    // Runs on enabled and disabled events. It stops the open-Wi-Fi animation and hides the status
    // layout when the radio is off. It then sets the button mode: open Wi-Fi when off, nearby when
    // on.
    private fun refreshWifiViews() {
        val isWifiOpen = wifiAdmin?.isWifiEnabled() == true
        if (!isWifiOpen) {
            rl_wifi_status?.visibility = View.GONE
        }
        iv_wifi_open?.let {
            val anim = it.background as AnimationDrawable
            if (anim.isRunning) anim.stop()
        }
        when (isWifiOpen) {
            false -> {
                rl_open_wifi?.visibility = View.VISIBLE
                btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
            }
            true -> {
                rl_open_wifi?.visibility = View.VISIBLE
                showOpenWifiButton()
            }
        }
    }

    // The event fires only when the text actually changes, so repeated refreshes report once.
    private fun showOpenWifiButton() {
        if (getString(R.string.text_view_wifi_nearby) != btn_wifi_open?.text) {
            reportEvent("WiFiSafety_Disconnect_WiFi_Show")
            btn_wifi_open?.text = getString(R.string.text_view_wifi_nearby)
        }
    }

    // Sends the service-enabled event matching locationServiceState, then clears the marker so
    // later poll ticks send nothing.
    private fun reportLocationServiceEnabled() {
        when (locationServiceState) {
            0 -> reportEvent("WiFiSafety_Result_WiFi_Nearby_Permission_Location_Service_enable")
            1 -> reportEvent("WiFiSafety_OpenWifi_Permission_Location_Service_enable")
            2 -> reportEvent("WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_Service_enable")
            3 -> reportEvent("WiFiSafety_Result_Disconnect_Permission_Location_Service_enable")
            4 -> reportEvent("WiFiSafety_Scanning_Risk_Change_Permission_Location_Service_enable")
        }
        locationServiceState = -1
    }

    // Called only from the poll, which runs only on the combined guide path. That is why it always
    // uses the "Permission" variant instead of checking isHide.
    private fun reportLocationEnabled() {
        when (locationState) {
            0 -> reportEvent("WiFiSafety_Result_WiFi_Nearby_Permission_Location_enable")
            1 -> reportEvent("WiFiSafety_OpenWifi_Permission_Location_enable")
            2 -> reportEvent("WiFiSafety_Disconnect_WiFi_Nearby_Permission_Location_enable")
            3 -> reportEvent("WiFiSafety_Result_Disconnect_Permission_Location_enable")
            4 -> reportEvent("WiFiSafety_Scanning_Risk_Change_Permission_Location_enable")
        }
        locationState = -1
    }

    // 789 comes back from WifiSafeguardActivity, 790 from WifiSpeedActivity and 791 from the
    // location service screen. For 791, an event is sent only if the service is now on, and
    // locationServiceState is left set.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            789 -> handleSafeguardResult(data)
            790 -> {
                val speed = SPHelper.getInstance().getLong(wifiAdmin?.getConnectedSsid(), 0L)
                if (speed > 0) showSpeedUpdate(speed)
            }
            791 -> if (PermissionsHelper.isLocationServiceEnabled(this)) {
                when (locationServiceState) {
                    0 -> reportEvent("WiFiSafety_Result_WiFi_Nearby_Service_enable")
                    1 -> reportEvent("WiFiSafety_OpenWifi_Location_Service_enable")
                    2 -> reportEvent("WiFiSafety_Disconnect_WiFi_Nearby_Service_enable")
                    3 -> reportEvent("WiFiSafety_Result_Disconnect_Service_enable")
                    4 -> reportEvent("WiFiSafety_Scanning_Risk_Change_Service_enable")
                }
            }
        }
    }

    // Clears the pending flag first so connection events are handled again. If the connected SSID
    // already matches the name shown, the current view is kept. Otherwise "is_no_scan" gives the
    // not-scanned state, "no_ok_count" above 0 the risk state with that count, and 0 the safe
    // state. Without data, a fresh scan starts.
    private fun handleSafeguardResult(data: Intent?) {
        safeguardResultPending = false
        if (wifiAdmin != null && wifiAdmin?.isWifiEnabled() == true) {
            if (NetworkUtils.isWifiConnected()) {
                if (wifiAdmin?.getConnectedSsid() == tv_wifi_name?.text) {
                    return
                }
                if (data != null) {
                    val isNoScan = data.getBooleanExtra("is_no_scan", false)
                    if (isNoScan) {
                        applyStatusStyle(2)
                        refreshProtectionInfo()
                        safescanview?.visibility = View.GONE
                        showWifiStatusLayout()
                        return
                    }
                    val noOkCount = data.getIntExtra("no_ok_count", 0)
                    if (noOkCount > 0) {
                        showWifiSafeResult(noOkCount)
                    } else {
                        onNoRiskFound()
                    }
                } else {
                    startWifiScan()
                }
            } else {
                // With the radio on but not connected, or off, only the button mode is set.
                showOpenWifiButton()
            }
        } else {
            btn_wifi_open?.text = getString(R.string.WiFiSafety_OpenWiFi)
        }
    }

    companion object
}
