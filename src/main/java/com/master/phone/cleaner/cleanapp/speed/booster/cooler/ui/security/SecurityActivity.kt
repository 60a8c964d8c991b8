/*
 * Runs the security check screen: the activity is passed to SecurityScanView as its scan callback,
 * and onScanFinished either shows the safe state or fills a SecurityAdapter with risk rows plus
 * fixed display rows. Each row's fix or ignore button routes by Security.type to a handler that
 * repairs the issue, opens a settings screen or dialog, or stores an ignore timestamp in SPHelper,
 * and then removes the row through removeRiskByType. A removal updates the risk count and switches
 * to the safe state once no risk rows remain. Battery broadcasts, onResume checks and results from
 * the Wi-Fi and ignore-list screens also remove rows, while a background rescan keeps the ignored
 * count in the ignore link current.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.ad.NativeBannerADCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.language.LocalManageUtil
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.SecurityCheckEvent
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.SecurityAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.BatteryReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ClipboardDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.SecurityBatteryDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionStepDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.DangerousPermissionsActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiStatusActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ClipboardHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SecurityScanUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.submitFeedback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GradeView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.yanzhenjie.permission.RationaleListener

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own row-click, clipboard-dialog, scan and feedback listener, so every callback ends
 * in the same row-removal and safe-state logic below.
 */
class SecurityActivity : BaseActivity(), SecurityViewHolder.OnTwoClickListener, ClipboardDialog.OnClipboardDialogBtnCallBack, SecurityScanView.OnScanCallBack, OnFeedbackListener {

    private var clipboardDialog: ClipboardDialog? = null
    private var batteryDialog: SecurityBatteryDialog? = null
    /**
     * Holds the size of the list returned by the background scan in startScan, and is shown as the
     * ignored count in updateIgnoreLayout.
     */
    private var ignoredCount = 0
    /**
     * Set while a background scan is running so that startScan never runs two scans at once.
     */
    private var scanning = false
    private var adShown = false
    /**
     * Risk list from the visual scan, kept so that setupRiskList can add it to the adapter after
     * the fixed rows.
     */
    private var risks: ArrayList<Security>? = null
    private var adapter: SecurityAdapter? = null
    private var wifiTipDialog: WifiPermissionTipDialog? = null
    private var wifiStepDialog: WifiPermissionStepDialog? = null
    /**
     * Polls the location service and permission state while the Wi-Fi step dialog is open, and is
     * cancelled once both are present or in onDestroy.
     */
    private var permissionTimer: Timer? = null
    private val batteryReceiver = BatteryReceiver()
    /**
     * Main-looper handler for the delayed colour and fade steps, and onDestroy clears all of its
     * pending posts.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun initListeners() {
        // The sticky subscription also delivers the last BatteryCommand posted before this screen
        // opened, so the charging state is known at once and is forwarded to both the scan view
        // and the row list.
        RxBus.getDefault().toFlowableSticky(BatteryCommand::class.java).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BatteryCommand> { command ->
                    findViewById<SecurityScanView>(R.id.scan_view)?.onBatteryCommand(command)
                    handleBatteryCommand(command)
                }, Consumer<Throwable> { })

        // The command itself is ignored, and only errors are logged.
        RxBus.getDefault().toFlowable(NativeBannerADCommand::class.java).compose(bindToLifecycle())
                .subscribe(Consumer<NativeBannerADCommand> {
                }, Consumer<Throwable> {
                    L.log("NativeBannerADCommand error >>> " + it?.message)
                })
    }

    private fun handleBatteryCommand(command: BatteryCommand?) {
        // A battery command that reports not charging removes the type 6 row, and before any rows
        // exist removeRiskByType finds nothing and returns false.
        if (command != null && !command.isCharging) {
            removeRiskByType(6)
        }
    }

    override fun initData() {
        // Two scans start together: the scan view runs the visible scan whose result arrives in
        // onScanFinished, and startScan counts items in the background.
        findViewById<SecurityScanView>(R.id.scan_view)?.startScan(this)
        startScan(false)
    }

    private fun startScan(fromIgnoreList: Boolean) {
        // A second call while a scan is running is dropped rather than queued, so a rescan
        // requested then is lost.
        if (scanning) {
            return
        }
        scanning = true

        // scanSecurity runs on the io scheduler and the result is handled on the main thread, and
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        Observable.create(ObservableOnSubscribe<List<Security>> { e ->
            e.onNext(SecurityScanUtil().scanSecurity(this))
            e.onComplete()
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<Security>> { t ->
                    scanning = false
                    // A null result counts as zero.
                    ignoredCount = t?.size ?: 0
                    // Only rescans started from an ignore action or the ignore list refresh the
                    // text, because the initial scan finishes before the result layout is chosen.
                    if (fromIgnoreList) {
                        updateIgnoreLayout()
                    }
                })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Marks that the security screen has been opened at least once.
        SPHelper.getInstance().putBoolean("is_first_to_security", false)
        // The feature card starts transparent, and showFeatureCard fades it in later.
        findViewById<FeatureCardView>(R.id.viewFeatureCard).alpha = 0f
        reportEvent("Safety_Scanning")

        initTitleBar()
        rootView?.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setSubPageTitle(com.android.pelrivik.baseui.R.string.Safety_Detection)

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state as soon as it is registered.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(batteryReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        // The receiver is released only when the activity is finishing, so a screen that is just
        // stopped keeps receiving battery updates.
        if (isFinishing && batteryReceiver != null)
            unregisterReceiver(batteryReceiver)
    }


    override fun onScanFinished(list: ArrayList<Security>?) {
        // The event is sent with the raw list, even when it is null or empty.
        UpEventUtil.sendEvent(SecurityCheckEvent(list))
        // A null or empty list means no risks, so the safe state is shown instead of the list.
        if (ObjectUtils.isEmpty(list)) {
            showSafeState()
        } else {
            risks = list
            // RemoteViewManager gets the same list, and later removals are mirrored to it by type.
            RemoteViewManager.setSecurityList(risks)
            showScanResult()
        }
    }

    private fun showScanResult() {
        reportEvent("Safety_ScanningResult")
        // The safe-state view is hidden first, because updateIgnoreLayout picks its branch by that
        // view's visibility and must update tv_ignore_list1 here.
        findViewById<ScrollView>(R.id.sc_security_ok)?.visibility = View.GONE
        updateIgnoreLayout()

        // The background and title bar change colour 400 ms after the result list appears.
        handler.postDelayed(Runnable {
            runOnUiThread {
                rootView?.setBackgroundColor(ContextCompat.getColor(this@SecurityActivity, R.color.accelarate_detail_low_start))
                titleBar?.setBackgroundColorResource(ContextCompat.getColor(this@SecurityActivity, R.color.accelarate_detail_low_start))
            }
        }, 400)

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        adapter = SecurityAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnTwoClickListener(this)

        // The type 10 row goes in first at position 0, and checkAllSafe later removes position 0
        // when it switches to the safe state.
        var security = Security()
        security.type = 10
        adapter?.add(security)


        setupRiskList()
    }

    /**
     * The safe-state view's visibility decides which ignore view is updated, rl_ignore_list with
     * tv_ignore_content or tv_ignore_list1. For example, with ignoredCount 3 and the safe view
     * visible, tv_ignore_content shows the text filled with "3", and rl_ignore_list is made
     * visible, with its show event reported only when it goes from GONE to visible. A count of 0
     * hides whichever view applies.
     */
    private fun updateIgnoreLayout() {
        if (findViewById<ScrollView>(R.id.sc_security_ok)?.visibility == View.VISIBLE) {
            if (ignoredCount > 0) {
                findViewById<TextView>(R.id.tv_ignore_content)?.setText(
                        getString(com.android.pelrivik.baseui.R.string.safety_txt_recommend_risk1,
                                ignoredCount.toString()
                        )
                )
                val rlIgnoreList = findViewById<RelativeLayout>(R.id.rl_ignore_list)
                if (rlIgnoreList != null && View.GONE == rlIgnoreList.visibility) {
                    reportEvent("Safety_Ignored_Show")
                    rlIgnoreList.visibility = View.VISIBLE
                }
            } else {
                findViewById<RelativeLayout>(R.id.rl_ignore_list)?.visibility = View.GONE
            }
        } else {
            if (ignoredCount > 0) {
                findViewById<TextView>(R.id.tv_ignore_list1)?.setText(
                        getString(com.android.pelrivik.baseui.R.string.safety_txt_recommend_risk1,
                                ignoredCount.toString()
                        )
                )
                val tvIgnore = findViewById<TextView>(R.id.tv_ignore_list1)
                if (tvIgnore != null && View.GONE == tvIgnore.visibility) {
                    reportEvent("Safety_IgnoreDanger_Show")
                    tvIgnore.visibility = View.VISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tv_ignore_list1)?.visibility = View.GONE
            }
        }
    }

    private fun setupRiskList() {

        // The type 7 row comes right after the type 10 row, so scanned risks start at position 2.
        val security2 = Security()
        security2.type = 7
        adapter?.add(security2)

        //当前连接的wifi就是上次检测安全的wifi时，不再当作风险
        var add = true
        // When a Wi-Fi network is connected and its SSID equals the stored safe_wifi_name, add
        // becomes false. For example, a stored "HomeNet" and a connected "HomeNet" give false, and
        // "HomeNet" against "Cafe" gives true. The flag only decides whether the type 8 and 9 rows
        // are added, and the scanned risks are added either way.
        val wifiAdmin = WifiAdmin(this)
        if (wifiAdmin.isWifiConnected()) {
            val lastSafeSSID = SPHelper.getInstance().getString("safe_wifi_name", null)
            add = ObjectUtils.isEmpty(lastSafeSSID) || lastSafeSSID != wifiAdmin.getConnectedSsid()
        }

        // Scanned risks keep their scan order after the two fixed rows.
        risks?.let {
            adapter?.addAll(it)
        }

        if (!add) {
            val safe = Security()
            safe.type = 8
            adapter?.add(safe)

            val recommend = Security()
            recommend.type = 9
            adapter?.add(recommend)
        }

        // The unit label is shown only when the app language is Simplified Chinese.
        findViewById<TextView>(R.id.tv_unit)?.visibility = if (LocalManageUtil.isSimplifiedChinese()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updateRiskCount()
        Action.setBanner(this@SecurityActivity)
    }

    /**
     * Counts rows that isRiskItem accepts. For example, rows of types 10, 7, 1, 6, 8 and 9 give a
     * count of 2. When the adapter has no data, tv_count keeps its old text.
     */
    private fun updateRiskCount() {
        val securities = adapter?.getData()
        if (securities != null && ObjectUtils.isNotEmpty(securities)) {
            var count = 0
            for (security in securities) {
                if (isRiskItem(security)) {
                    count++
                }
            }
            findViewById<TextView>(R.id.tv_count)?.setText(count.toString())
        }
    }

    private fun showSafeState() {
        // Clears the list in RemoteViewManager, since nothing is at risk now.
        RemoteViewManager.setSecurityList(null)
        resetState()
        showAdOrFeatureCard()
        reportEvent("Safety_ScanningResult_Good")

        rootView.setBackgroundColor(ContextCompat.getColor(this@SecurityActivity, R.drawable.common_full_open_on_phone))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this@SecurityActivity, R.drawable.common_full_open_on_phone))

        findViewById<ScrollView>(R.id.sc_security_ok)?.visibility = View.VISIBLE
        updateIgnoreLayout()

        // Both blocks start transparent so the delayed animations below can reveal them in order.
        findViewById<LinearLayout>(R.id.vgResult)?.alpha = 0f
        findViewById<LinearLayout>(R.id.ll_content)?.alpha = 0f

        // After 500 ms, vgResult fades in and slides up from half the screen height over 1000 ms,
        // and 500 ms after that ll_content does the same over 500 ms. For example, on a 2000 px
        // tall screen each block starts 1000 px below its final place.
        handler.postDelayed(Runnable {
            runOnUiThread {
                // A posted runnable can run after finish() has been called, so each step checks
                // isFinishing before it touches views.
                if (isFinishing)
                    return@runOnUiThread
                val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.vgResult), "alpha", 0f, 1f)
                val animator1 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.vgResult), "translationY", DeviceUtils.getScreenHeight(this).toFloat() / 2, 0f)
                val set = AnimatorSet()
                set.playTogether(animator, animator1)
                set.duration = 1000
                set.start()
                handler.postDelayed(Runnable {
                    runOnUiThread {
                        if (isFinishing)
                            return@runOnUiThread
                        val animatorFeature = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_content), "alpha", 0f, 1f)
                        val animator2 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_content), "translationY", DeviceUtils.getScreenHeight(this).toFloat() / 2, 0f)
                        val set1 = AnimatorSet()
                        set1.playTogether(animatorFeature, animator2)
                        set1.duration = 500
                        set1.start()
                    }
                }, 500)
            }
        }, 500)

        // Feedback submitted from the grade view goes to shareScore.
        findViewById<GradeView>(R.id.gradeview)?.showIfNeeded(false)
        findViewById<GradeView>(R.id.gradeview)?.mOnGradeListener = object : GradeView.OnGradeListener {
            override fun onFeedbackSubmitted(msg: String?) {
                shareScore(msg)
            }
        }
    }

    fun shareScore(msg: String?) {
        // The activity is passed as the feedback listener, so onFeedbackStart, onFeedbackSuccess
        // and onFeedbackFailure handle the loading dialog and toasts.
        submitFeedback(this, msg, null, "score", null, null, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_security
    }

    override fun beforeInit() {

    }

    /**
     * Reports one ad-outcome event and then shows either the ad layout or a feature card. With all
     * three local flags false, it reports the Toolatetoshow event and reaches selectRecommendMode
     * through the final else branch.
     */
    private fun showAdOrFeatureCard() {
        val adLoaded = false
        val adModeFeatureCard = false
        val adModeTimeout = false

        if (adModeFeatureCard) {
            if (!adLoaded) {
                reportEvent("Safety__HealthNativeAD_NoMatch")
            } else {
                reportEvent("Safety__HealthNativeAD_Show")
            }
        } else {
            reportEvent("Safety__HealthNativeAD_Toolatetoshow")
        }

        if (adModeFeatureCard) {
            if (adLoaded) {
                adShown = true
                findViewById<RelativeLayout>(R.id.layout_ad)?.visibility = View.VISIBLE
                findViewById<FeatureCardView>(R.id.viewFeatureCard).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_ad)?.alpha = 0f
                ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.layout_ad), "alpha", 0f, 1f).apply {
                    duration = 500L
                    start()
                }
            } else {
                selectRecommendMode()
            }
        } else {
            if (adModeTimeout) {
                if (adLoaded) {
                    findViewById<RelativeLayout>(R.id.layout_ad).visibility = View.VISIBLE
                    findViewById<FeatureCardView>(R.id.viewFeatureCard).visibility = View.GONE
                } else {
                    selectRecommendMode()
                }
            } else {
                selectRecommendMode()
            }
        }
    }

    private fun selectRecommendMode() {
        // Takes the first map entry, in the map's own iteration order, whose value is true and
        // whose key is not 7, and uses that key as the card mode.
        val featureCard = findViewById<FeatureCardView>(R.id.viewFeatureCard)
        for (mutableEntry in featureCard!!.recommendlistMap.entries) {
            if (mutableEntry.value && 7 != mutableEntry.key) {
                findViewById<FeatureCardView>(R.id.viewFeatureCard)?.mode = mutableEntry.key
                break
            }
        }
        // A mode of -1 after the loop means no card was chosen, so the none_recommend_v1 flag is
        // stored and no card is shown.
        if (findViewById<FeatureCardView>(R.id.viewFeatureCard)?.mode == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1", true)
        } else {
            showFeatureCard()
        }
    }


    /**
     * The card becomes visible at once but stays transparent from initView until the fade starts
     * 1800 ms later.
     */
    private fun showFeatureCard() {
        findViewById<RelativeLayout>(R.id.layout_ad).visibility = View.GONE
        findViewById<FeatureCardView>(R.id.viewFeatureCard).visibility = View.VISIBLE
        handler.postDelayed({
            runOnUiThread {
                ObjectAnimator.ofFloat(findViewById<FeatureCardView>(R.id.viewFeatureCard), "alpha", 0f, 1f).apply {
                    duration = 500L
                    start()
                }
            }
        }, 1800)
    }

    /**
     * Only the first granted permission is checked. After coarse location is granted, the property
     * is reported and the Wi-Fi check runs again to move to the next step.
     */
    override fun onPermissionsGranted(requestCode: Int, permissions: List<String>) {
        if (permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
            reportLocationPermission()
            checkWifiPermissions()
        }
    }

    private fun reportLocationPermission() {
        // Reported as "Y" or "N" by the current coarse location grant.
        UpEventUtil.reportProperty("permission_imprecise_location", if (hasCoarseLocation()) "Y" else "N")
    }

    private fun hasCoarseLocation(): Boolean {
        return PermissionsHelper.hasPermissions(this, *arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    private fun requestLocationPermission(listener: RationaleListener) {
        PermissionsHelper.requestPermissions(this, listener, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * With both the location service and coarse location missing, it shows the tip dialog and
     * starts polling. With one missing, it opens location settings or requests the permission.
     * With both present, it opens WifiStatusActivity with request code 1000, whose result
     * onActivityResult handles.
     */
    private fun checkWifiPermissions() {
        val hasWifiService = PermissionsHelper.isLocationServiceEnabled(this)
        val hasCoarseLocation = hasCoarseLocation()

        if (!hasWifiService && !hasCoarseLocation) {
            showWifiTipDialog()
            startPermissionPolling()
        } else {
            if (!hasWifiService) {
                PermissionsHelper.openLocationSettings(this)
            } else if (!hasCoarseLocation) {
                requestLocationPermission(createRationaleListener())
            } else {
                startActivityForResult(Intent(this, WifiStatusActivity::class.java), 1000)
            }
        }
    }

    /**
     * Any earlier poller is cancelled first so that only one timer runs. The Timer fires every
     * 1000 ms with no initial delay on its own thread, which is why dialog updates go through
     * runOnUiThread.
     */
    private fun startPermissionPolling() {
        try {
            permissionTimer?.cancel()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        permissionTimer = Timer()
        permissionTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (isFinishing)
                    return

                // Counts missing items from 0 to 2 for the step dialog. For example, with the
                // service on and the permission missing, the count is 1.
                var permissionCount = 0
                val hasWifiService = PermissionsHelper.isLocationServiceEnabled(this@SecurityActivity)
                val hasCoarseLocation = hasCoarseLocation()

                if (!hasWifiService)
                    permissionCount++

                if (!hasCoarseLocation)
                    permissionCount++


                if (hasWifiService && hasCoarseLocation) {
                    // Polling stops once both are present, and the step dialog is dismissed on the
                    // UI thread.
                    permissionTimer?.cancel()
                    permissionTimer = null
                    runOnUiThread {
                    if (wifiStepDialog != null)
                        wifiStepDialog!!.dismissDialog()
                    }
                } else {
                    runOnUiThread {
                    // The dialog is updated only while it is showing, so ticks before it opens do
                    // nothing.
                    if (wifiStepDialog != null && wifiStepDialog!!.isShowing()) {
                        if (hasWifiService)
                            wifiStepDialog?.markPermissionGranted("PERMISSION_SERVICE")
                        else
                            wifiStepDialog?.markPermissionRevoked("PERMISSION_SERVICE")

                        if (hasCoarseLocation)
                            wifiStepDialog?.markPermissionGranted("PERMISSION_LOCATION")
                        else
                            wifiStepDialog?.markPermissionRevoked("PERMISSION_LOCATION")

                        wifiStepDialog?.showStep(permissionCount)
                    }
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Confirming the tip dismisses it and opens location settings, and 100 ms later it creates the
     * step dialog. Continue on that dialog re-checks the state and opens whichever of the two is
     * still missing.
     */
    private fun showWifiTipDialog() {
        wifiTipDialog = WifiPermissionTipDialog()
        wifiTipDialog?.showDialog(supportFragmentManager)
        wifiTipDialog?.confirmClick = {
            wifiTipDialog?.dismissDialog()

            PermissionsHelper.openLocationSettings(this)
            BaseApp.postDelayed({
                if (isFinishing)
                    return@postDelayed

                wifiStepDialog = WifiPermissionStepDialog()
                if (!isFinishing)
                    wifiStepDialog?.showDialog(supportFragmentManager)
                wifiStepDialog?.continueAction = {
                    val hasWifiService = PermissionsHelper.isLocationServiceEnabled(this)
                    val hasCoarseLocation = hasCoarseLocation()

                    if (!hasWifiService) {
                        PermissionsHelper.openLocationSettings(this)
                    } else if (!hasCoarseLocation) {
                        requestLocationPermission(createRationaleListener())
                    }
                }
            }, 100)
        }
    }

    /**
     * A ticked result from the auto-start check removes the type 0 row, and a dismissal does
     * nothing.
     */
    private fun requestAutoClean() {
        CleanPermissionHelper.showAutoStartCheckDialog(this, object : CleanPermissionHelper.OnUserCheckCallback {
            override fun onResult(tick: Boolean) {
                if (tick) {
                    reportEvent("Safety_Auto_Opened")
                    removeRiskByType(0)
                }
            }

            override fun onDismissed() {

            }
        })
    }

    /**
     * Request 1000 returns from WifiStatusActivity. If a safe_wifi_name is stored, the type 4 row
     * is removed, and when that removal did not switch to the safe state, or no type 4 row
     * existed, the type 8 and 9 rows are appended. Request 1001 returns from the ignore list, and
     * on RESULT_OK the ignored count is rescanned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                if (!ObjectUtils.isEmpty(SPHelper.getInstance().getString("safe_wifi_name", null))) {
                    if (!removeRiskByType(4)) {
                        val safe = Security()
                        safe.type = 8
                        adapter?.add(safe)
                        val recommend = Security()
                        recommend.type = 9
                        adapter?.add(recommend)
                    }
                }
            }
            1001 -> {
                if (Activity.RESULT_OK == resultCode) {
                    startScan(true)
                }
            }
        }

    }

    /**
     * Fix actions are chosen by row type, and types without a branch here, such as 2 and 5, do
     * nothing when fixed.
     */
    override fun onFixClick(security: Security?) {
        when (security?.type) {
            1 -> {
                reportEvent("Safety_Clipbroad_Clean_Click")
                // Clears the clipboard and then removes the row at once.
                fixClipboard(security)
            }
            3 -> {
                reportEvent("Safety_USB_Restore_Click")
                PermissionsHelper.openDeveloperOptions(this)
            }
            6 -> {
                reportEvent("Safety_Overcharge_repair_Click")
                showBatteryDialog()
            }
            0 -> {
                reportEvent("Safety_Auto_Restore_Click")
                requestAutoClean()
            }
            11 -> {
                reportEvent("Safety_Appfrom_Restore_Click")
                startActivity(Intent(this, SecurityRiskListActivity::class.java))
            }
            12 -> {
                reportEvent("Safety_APPDanger_repair_Click")
                startActivity(Intent(this@SecurityActivity, DangerousPermissionsActivity::class.java))
            }
            4 -> {
                reportEvent("Safety_Protect_Restore_Click")
                checkWifiPermissions()
            }
        }
    }

    private fun fixClipboard(security: Security?) {
        ClipboardHelper.getInstance(this)?.clearClipboard()
        removeRisk(security)
    }

    /**
     * Each ignore stores the current time under a key for that type, removes the row and rescans
     * the ignored count.
     */
    override fun onIgnoreClick(security: Security?) {
        when (security?.type) {
            1 -> {
                reportEvent("Safety_Clipbroad_Ignore_Click")
                ignoreClipboard(security)
            }
            2 -> {
                ignoreAndRecord("Safety_Root_Ignore_Click", "root_ignore_time", security)

            }
            3 -> {
                ignoreAndRecord("Safety_USB_Ignore_Click", "adb_ignore_time", security)

            }
            4 -> {
                ignoreAndRecord("Safety_Protect_Ignore_Click", "wifi_safe_ignore_time", security)

            }
            5 -> {
                ignoreAndRecord("Safety_WiFi_Ignore_Click", "wifi_pwd_ignore_time", security)

            }

            6 -> {
                ignoreAndRecord("Safety_Battry_Ignore_Click", "battery_ignore_time", security)

            }
            12 -> {
                ignoreAndRecord("Safety_APPDanger_Ignore_Click", "competition_ignore_time", security)

            }
            11 -> {
                ignoreAndRecord("Safety_Appfrom_Ignore_Click", "app_ignore_time", security)

            }
        }

    }

    /**
     * Storing the timestamp before startScan lets the rescan include this item in ignoredCount.
     */
    private fun ignoreAndRecord(actionId: String, key: String, security: Security?) {
        reportEvent(actionId)
        SPHelper.getInstance().putLong(key, System.currentTimeMillis())
        removeRisk(security)
        startScan(true)
    }

    private fun ignoreClipboard(security: Security?) {
        SPHelper.getInstance().putLong("clipboard_ignore_time", System.currentTimeMillis())
        removeRisk(security)
        startScan(true)
    }

    /**
     * removeRiskByType already notifies RemoteViewManager when it finds a row, and this call also
     * notifies it when the row is absent or the type is null.
     */
    private fun removeRisk(security: Security?) {
        if (security != null) {
            removeRiskByType(security.type)
        }
        RemoteViewManager.removeSecurity(security?.type)
    }

    /**
     * One dialog instance is reused, and each call sets the row it acts on before showing it.
     */
    override fun showClipboardDialog(security: Security?) {
        if (clipboardDialog == null)
            clipboardDialog = ClipboardDialog()
        clipboardDialog?.setSecurity(security)
        clipboardDialog?.setCallBack(this)
        if (!isFinishing)
            clipboardDialog?.showDialog(supportFragmentManager)
    }

    /**
     * One dialog instance is reused across fix clicks.
     */
    private fun showBatteryDialog() {
        if (batteryDialog == null)
            batteryDialog = SecurityBatteryDialog()
        if (!isFinishing)
            batteryDialog?.showDialog(supportFragmentManager)
    }

    /**
     * Each resume re-checks conditions that may have changed while the user was in settings.
     */
    override fun onResume() {
        super.onResume()

        //剪切板为空时移除剪切板风险
        val clipboardHelper: ClipboardHelper? = ClipboardHelper.getInstance(this)
        val clipboardContentList: ArrayList<String>? = clipboardHelper?.getClipboardTexts()
        if (clipboardHelper == null || clipboardContentList == null || clipboardContentList.isEmpty()) {
            removeRiskByType(1)
        }

        // A row is removed once ADB is turned off, which is the usual outcome after the type 3 fix
        // opens developer options.
        if (!DeviceUtils.isAdbEnabled()) {
            removeRiskByType(3)
        }

        //处理接入的商店外应用提醒
        if (countNonStoreApps() <= 0) {
            removeRiskByType(11)
        }
    }

    /**
     * Counts user apps whose installer source differs from "com.android.vending", and the type 11
     * row stays only while this count is above 0.
     */
    private fun countNonStoreApps(): Int {
        val userApps = AppInstallReceiver.getUserApps()
        val nonStoreApps: ArrayList<AppInfo> = ArrayList()
        for (appInfo in userApps) {
            if (appInfo.from != "com.android.vending") {
                nonStoreApps.add(appInfo)
            }
        }

        return nonStoreApps.size
    }

    /**
     * Removes only the first row of the given type. It returns true only when that removal left no
     * risk rows and switched the screen to the safe state, and it returns false for an empty
     * adapter, a missing type or remaining risks.
     */
    private fun removeRiskByType(type: Int): Boolean {
        val securities = adapter?.getData()
        if (!ObjectUtils.isNotEmpty(securities)) {
            return false
        }
        val index = securities!!.indexOfFirst {
            type == it.type
        }
        if (-1 != index) {
            RemoteViewManager.removeSecurity(type)
            if (adapter?.isEmpty() == false) {
                adapter?.remove(index)
            }
            updateRiskCount()
            if (checkAllSafe()) {
                return true
            }
        }
        return false
    }


    /**
     * With no risk rows left, position 0, which is the type 10 row added in showScanResult, is
     * removed before the safe state is shown. Any other display rows stay in the adapter.
     */
    private fun checkAllSafe(): Boolean {
        val securities = adapter?.getData()
        var safe = true
        for (security in securities!!) {
            if (isRiskItem(security)) {
                safe = false
                break
            }
        }
        if (safe) {
            if (adapter?.isEmpty() == false)
                adapter?.remove(0)
            showSafeState()
            return true
        }
        return false
    }

    /**
     * Types 7, 8, 9 and 10 are display rows, so they are not counted as risks and do not block the
     * safe state.
     */
    private fun isRiskItem(security: Security): Boolean {
        return 7 != security.type
                && 8 != security.type
                && 9 != security.type
                && 10 != security.type
    }


    private fun resetState() {
    }

    /**
     * Clears every pending handler post and stops the permission poller so that no callback
     * touches views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
        permissionTimer?.cancel()
        permissionTimer = null

    }

    override fun onClipboardIgnore(security: Security?) {
        ignoreClipboard(security)
    }

    override fun onClipboardFix(security: Security?) {
        fixClipboard(security)
    }

    /**
     * Opens the ignore list with request code 1001, whose OK result triggers a rescan of the
     * ignored count. This method differs from onStartListActivity1 only in the event it reports.
     */
    fun onStartListActivity(view: View) {
        reportEvent("Safety_IgnoreDanger_Click")
        startActivityForResult(Intent(this, SecurityIgnoreListActivity::class.java), 1001)
    }

    fun onStartListActivity1(view: View) {
        reportEvent("Safety_Ignored_View_Click")
        startActivityForResult(Intent(this, SecurityIgnoreListActivity::class.java), 1001)
    }

    override fun onFeedbackStart() {
        showLoadingDialog()
    }

    /**
     * The grade view is hidden 500 ms after a successful submission.
     */
    override fun onFeedbackSuccess() {
        dismissLoadingDialog()
        BaseApp.postDelayed({
            findViewById<GradeView>(R.id.gradeview)?.setViewGone()
        }, 500)
        ToastUtils.showSubmitSuccess(this)
    }

    override fun onFeedbackFailure() {
        dismissLoadingDialog()
        ToastUtils.showSubmitFailure(this)
    }

    companion object
}
