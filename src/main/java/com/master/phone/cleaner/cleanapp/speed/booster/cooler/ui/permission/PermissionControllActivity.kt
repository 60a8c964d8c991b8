/*
 * Shows a permission screen with two titled sections, necessary and function permissions, each
 * made of PermissionControllView rows built from a map of mode to granted state. The rows are
 * rebuilt whenever the activity resumes, gets a new intent, or an auto-start check or confirm
 * dialog finishes. Tapping a row records its mode in pendingPermission, restarts a one-second
 * polling timer and opens the request or settings flow for that mode. Each tick reports an event
 * once the pending permission is granted, relaunches this activity when the count of missing
 * permissions differs from lackSize, and dismisses the confirm dialog once background pop is
 * allowed. finish cancels the timer.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLackPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasAcceleratePermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasDataMonitorPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasUsageStatsPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isBackgroundPopAllowed
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isOppoOrRealme
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.PermissionControllView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.PermissionTitleView
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import java.util.Timer
import java.util.TimerTask

class PermissionControllActivity : BaseActivity() {
    /**
     * Marker value for pendingPermission meaning that no tapped permission is waiting for its
     * opened event.
     */
    private val noValue = -1
    private var confirmDialog: PermissionUserConfirmDialog? = null
    private var timer: Timer? = null
    /**
     * Count of missing permissions from the last check; the timer compares each new count against
     * it.
     */
    private var lackSize = 0

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("PermissionManagement_Permission_Show")
        initTitleBar()
        confirmDialog = PermissionUserConfirmDialog()
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_page))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.bg_page))
        titleBar.setSubPageTitle(R.string.Permissionmanagement_title)
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_controll
    }

    override fun subscribeEvents() {
    }

    override fun initData() {
        // Mode 1 opens the auto-start check right away; a missing extra reads as 0 and skips it.
        if (intent.getIntExtra("INTENT_PARAM_MODE", 0) == 1) {
            requestUserCheck()
         }
        // Taken before any row is tapped, so the first timer tick compares against the state at
        // launch.
        lackSize = countLackPermissions()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Rebuilds the rows so a relaunch that lands here shows current permission states.
        ensureLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Closes the FloatWindow overlays through these three calls, then rebuilds the rows with
        // fresh states.
        FloatWindow.dismissPermissionViewDelayed(this)
        FloatWindow.dismissPermissionViewBackPopNow(this)
        FloatWindow.dismissOtherAutoStartPermission(this)
        ensureLoadingDialog()
    }

    private fun ensureLoadingDialog() {
        val vgContainer = findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vgContainer)
        // This method runs many times, so old rows must be cleared first or every rebuild would
        // append a duplicate set.
        vgContainer.removeAllViews()
        val list = buildPermissionViews()
        for (view in list) {
            vgContainer.addView(view)
        }
    }

    private fun buildPermissionViews(): ArrayList<View> {
        // Both the DeviceUtils check and the helper must pass; showScoreStyle is then passed to
        // every row.
        val isOppoOrRealme = (DeviceUtils.isOppo() && isOppoOrRealme(this))
        val showScoreStyle = isOppoOrRealme || DeviceUtils.isScoreStyleDevice()
        val result = ArrayList<View>()
        result.add(PermissionTitleView(this,getString(R.string.Permissionmanagement_Necessarypermissions)))
        // The self-start entry is set to true on every build, whatever the real auto-start state
        // is.
        necessaryPermissionMap[PermissionControllView.selfStartMode] = true

        // Example: {5:true, 2:false, 3:true} sorts to 2, 3, 5, because false entries come before
        // true ones and ties go by ascending key.
        val sortedNecessaryPermissionEntries = necessaryPermissionMap.entries.sortedWith(NecessaryEntryComparator)

        sortedNecessaryPermissionEntries.forEach { entry->
            result.add(
                    PermissionControllView(this, entry.key, showScoreStyle,
                            object : PermissionControllView.StatusCallBack {
                                // Records the tapped mode so reportOpenedPermission can match it,
                                // then restarts polling; only self-start also opens the check
                                // dialog.
                                override fun onStatusChanged(
                                                             pcv: PermissionControllView,
                                                             mode: Int
                                ) {
                                    this@PermissionControllActivity.pendingPermission = mode
                                    startPollingTimer()

                                    if (mode == PermissionControllView.selfStartMode) {
                                        requestUserCheck()
                                    }
                                }
                            })
            )
        }

        result.add(PermissionTitleView(this, getString(R.string.Permissionmanagement_Functionpermissions)))

        // Every value is recomputed on each build, so rows show the state at the time of the last
        // rebuild.
        functionPermissionMap[PermissionControllView.storageMode] =
                PermissionsHelper.hasPermissions(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
        functionPermissionMap[PermissionControllView.accelerateMode] =
                hasAcceleratePermission(this)
        functionPermissionMap[PermissionControllView.notificationMode] =
                PermissionsHelper.hasPermissions(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
        functionPermissionMap[PermissionControllView.dataMonitorMode] =
                hasDataMonitorPermission(this)
        // Counts as granted only when location services are on and both location permissions are
        // held.
        functionPermissionMap[PermissionControllView.wifiSafetyMode] =
                PermissionsHelper.isLocationServiceEnabled(this)
                        && PermissionsHelper.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION)
        
        // Same order as the necessary section: ungranted modes first, then by ascending mode.
        val sortedFunctionPermissionEntries = functionPermissionMap.entries.sortedWith(EntryComparator)

        // One listener is shared by every function row; pcv, the tapped row, is used only by the
        // background-pop branch.
        val listener = object : PermissionControllView.StatusCallBack {
            override fun onStatusChanged(
                                         pcv: PermissionControllView,
                                         mode: Int) {
                this@PermissionControllActivity.pendingPermission = mode
                startPollingTimer()

                // A mode that matches no branch below only updates pendingPermission and restarts
                // the timer here.
                if (mode == PermissionControllView.storageMode) {
                    reportEvent("PermissionManagement_Permission1_Click")
                    PermissionsHelper.requestPermissions(this@PermissionControllActivity, this@PermissionControllActivity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else if (mode == PermissionControllView.selfStartMode) {
                    requestUserCheck()
                } else if (mode == PermissionControllView.backgroundAction) {

                    reportEvent("PermissionManagement_Permission5_CheckDialoge_Show")
                    // The show call is skipped while finishing, but the three click handlers are
                    // still attached to the dialog.
                    if (!this@PermissionControllActivity.isFinishing) {
                        confirmDialog?.show(
                                supportFragmentManager, "123")
                    }
                    confirmDialog?.setNotSureClick {
                        reportEvent(
                                "PermissionManagement_Permission5_CheckDialoge_Nocheck_Click")
                        pcv.toOpenSettingsAndShowGuideAccelerate("BACKGROUND_POP")
                    }
                    confirmDialog?.setConfirmClick {
                        reportEvent(
                                "PermissionManagement_Permission5_CheckDialoge_Opened_Click")
                        // Stores the user's confirmation in the preference, then closes the dialog
                        // and rebuilds the rows.
                        SPHelper.getInstance().putBoolean("open_background_pop_permission",
                                true
                        )
                        confirmDialog?.dismissAllowingStateLoss()
                        ensureLoadingDialog()
                    }
                    confirmDialog?.setCloseClick {

                        reportEvent(
                                "PermissionManagement_Permission5_CheckDialoge_Close_Click")
                    }
                } else if (mode == PermissionControllView.dataMonitorMode) {
                    // Usage access is asked for first, through settings with request code 111;
                    // phone state is requested only once usage access is held.
                    if (!hasUsageStatsPermission(this@PermissionControllActivity)) {
                        PermissionsHelper.openUsageAccessSettings(this@PermissionControllActivity, 111)
                    } else if (!hasDataMonitorPermission(this@PermissionControllActivity)) {
                        // 先去获取电话权限
                        PermissionsHelper.requestPermissions(this@PermissionControllActivity, this@PermissionControllActivity, Manifest.permission.READ_PHONE_STATE)
                    }
                } else if (mode == PermissionControllView.serviceAction) {
                    PermissionsHelper.openServiceSettings(this@PermissionControllActivity)
                } else if (mode == PermissionControllView.locationAction) {
                    // Unlike the storage request, null is passed as the second argument here.
                    PermissionsHelper.requestPermissions(this@PermissionControllActivity, null,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                }
            }
        }
        sortedFunctionPermissionEntries.forEach{ entry->
            result.add(
                    PermissionControllView(this, entry.key, showScoreStyle,listener))
        }

        return result
    }

    private fun requestUserCheck() {
        // onResult rebuilds the rows whether or not the check passed; a dismiss changes nothing.
        CleanPermissionHelper.showAutoStartCheckDialog(this,
            object : CleanPermissionHelper.OnUserCheckCallback {
                override fun onResult(passed: Boolean) {
                    ensureLoadingDialog()
                }

                override fun onDismissed() {

                }
            })
    }

    /**
     * Adds 1 if auto-start is missing, the size of getLackPermissions, 1 if storage is missing and
     * 1 if the notification listener is missing; for example 1 + 2 + 0 + 1 = 4.
     */
    private fun countLackPermissions(): Int {
        var result: Int
        result = if (!CleanPermissionHelper.hasAutoStartPermission()) {
            1
        } else {
            0
        }
        result += getLackPermissions(this).size
        if (!PermissionsHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
            result += 1
        }

        if (!PermissionsHelper.hasPermissions(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            result += 1
        }

        return result
    }

    /**
     * Mode of the last tapped row; it is reset to noValue after its opened event, so each tap
     * reports at most once.
     */
    private var pendingPermission = noValue

    private fun startPollingTimer() {
        // Cancels any earlier timer before making a new one, so repeated taps leave a single
        // polling timer.
        if (timer != null) {
            try {
                timer!!.cancel()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        timer = Timer()

        val task: TimerTask = object : TimerTask() {
            // Runs on the Timer's own background thread once per period, not on the main thread.
            override fun run() {
                // 计算一共opened了几个权限，上报
                reportOpenedPermission()

                // 需要缺失的权限数
                val currentLackSize = countLackPermissions()
                LogUtil.log(
                        className,
                        "lackPermissionSize为" + lackSize + ",currentLackSize为" + currentLackSize
                )
                // The baseline is updated before relaunching, so later ticks do not relaunch again
                // for the same count; for example 4 falling to 3 relaunches once and lackSize
                // becomes 3.
                if (lackSize != currentLackSize) {
                    lackSize = currentLackSize
                    LogUtil.log(className, "跳转回原先页面")
                    startActivity(
                        Intent(
                            this@PermissionControllActivity,
                            PermissionControllActivity::class.java
                        )
                    )
                }
                // Closes the confirm dialog on its own once the check reports background pop as
                // allowed.
                if (isBackgroundPopAllowed(this@PermissionControllActivity)
                    && confirmDialog != null && confirmDialog!!.dialog?.isShowing == true
                ) {
                    confirmDialog?.dismissAllowingStateLoss()
                }
            }
        }
        // Delay 0 and period 1000 ms: the first check runs at once, then every second until
        // cancelled.
        timer!!.schedule(task, 0, 1000)
    }

    private fun reportOpenedPermission() {
        // Holds the names that are still missing, so a name's absence means that permission is now
        // granted.
        val currentOpenedPermissions = getLackPermissions(this)
        // Only the branch for the pending mode can fire, and only once its permission shows as
        // granted.
        if (pendingPermission == PermissionControllView.usageAction && !currentOpenedPermissions.contains("android.permission.PACKAGE_USAGE_STATS")) {
            reportEvent("PermissionManagement_Permission2_Opened")
            pendingPermission = noValue
        } else if (pendingPermission == PermissionControllView.accessibilityAction && !currentOpenedPermissions.contains("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
            reportEvent("PermissionManagement_Permission3_Opened")
            pendingPermission = noValue
        } else if (pendingPermission == PermissionControllView.notificationMode && PermissionsHelper.hasPermissions(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            reportEvent("PermissionManagement_Permission4_Opened")
            pendingPermission = noValue
        } else if (pendingPermission == PermissionControllView.selfStartMode
                && SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            reportEvent("PermissionManagement_Atuo_Opend")
            pendingPermission = noValue
        }
    }

    /**
     * Stops the polling ticks when the activity finishes; until then the timer keeps running in
     * the background.
     */
    override fun finish() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        super.finish()
    }

    /**
     * Reports the same event for any grant, whatever the request code or the permissions granted.
     */
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        reportEvent("PermissionManagement_Permission1_Opened")
    }

    /**
     * Both maps are refilled on each build; their insertion order does not matter because entries
     * are sorted before rows are made.
     */
    private val necessaryPermissionMap: MutableMap<Int, Boolean> = LinkedHashMap()
    private val functionPermissionMap: MutableMap<Int, Boolean> = LinkedHashMap()

    // Orders missing permissions first, then by mode
    private object NecessaryEntryComparator : Comparator<MutableMap.MutableEntry<Int, Boolean>> {
        // Example: (3, true) against (2, false) returns 1, so the ungranted 2 comes first; equal
        // values fall back to comparing keys.
        override fun compare(entry1: MutableMap.MutableEntry<Int, Boolean>, entry2: MutableMap.MutableEntry<Int, Boolean>): Int {
            return if (entry1.value == entry2.value) {
                if (entry1.key >= entry2.key) {
                    if (entry1.key > entry2.key) {
                        1
                    } else {
                        0
                    }
                } else {
                    -1
                }
            } else if (entry1.value && !entry2.value) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * Same rule as NecessaryEntryComparator: false values before true, then ascending key, and 0
     * only for equal value and key.
     */
    private object EntryComparator : Comparator<MutableMap.MutableEntry<Int, Boolean>> {
        override fun compare(entry1: MutableMap.MutableEntry<Int, Boolean>, entry2: MutableMap.MutableEntry<Int, Boolean>): Int {
            return if (entry1.value == entry2.value) {
                if (entry1.key >= entry2.key) {
                    if (entry1.key > entry2.key) {
                        1
                    } else {
                        0
                    }
                } else {
                    -1
                }
            } else if (entry1.value && !entry2.value) {
                1
            } else {
                -1
            }
        }
    }
}
