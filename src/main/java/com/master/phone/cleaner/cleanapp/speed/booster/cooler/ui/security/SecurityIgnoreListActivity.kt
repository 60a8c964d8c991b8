/*
 * Shows the items returned by a background security scan in a recycler list, and gives each item a
 * secondary click action chosen by its numeric type. Some types drop the item from the list, some
 * open system settings or other screens, and type 4 starts a location check. When location service
 * and coarse location are both already on, that check opens WifiStatusActivity for result. When
 * both are off, it shows a tip dialog and then a step dialog, and a timer updates the step dialog
 * every second until both are on. The scan reruns on every onResume and after that screen returns.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.SecurityIgnoreAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityIgnoreViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionStepDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiPermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.DangerousPermissionsActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiStatusActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ClipboardHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SecurityScanUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyRecyclerView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.yanzhenjie.permission.RationaleListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class SecurityIgnoreListActivity : BaseActivity() {

    /**
     * Holds the last scan result; loadSecurityData clears and refills this same list object before
     * copying it into the adapter.
     */
    private var securityList: ArrayList<Security> = ArrayList()
    /**
     * Created at construction, so listeners can be set in initListeners; it is attached to the
     * recycler only when a scan result arrives.
     */
    private var adapter: SecurityIgnoreAdapter? = SecurityIgnoreAdapter()




    /**
     * Returns the securityList field itself, not a copy, so callers change the stored list in
     * place.
     */
    fun ensureLoadingDialog(): ArrayList<Security> {
        return securityList
    }

    private var tipDialog: WifiPermissionTipDialog? = null
    private var stepDialog: WifiPermissionStepDialog? = null
    /**
     * At most one polling timer is kept; it is replaced on each start and nulled once polling
     * ends.
     */
    private var timer: Timer? = null
    private fun showWifiDialog() {
        tipDialog = WifiPermissionTipDialog();
        tipDialog?.showDialog(getSupportFragmentManager())
        tipDialog?.confirmClick = {
            tipDialog?.dismissAllowingStateLoss()
            PermissionsHelper.openLocationSettings(this)
            BaseApp.postDelayed(Runnable {
                if (isFinishing) {
                    return@Runnable
                }

                stepDialog = WifiPermissionStepDialog();
                if (!isFinishing) {
                    stepDialog?.showDialog(getSupportFragmentManager())
                }
                // Recomputes both conditions on each tap: service off reopens location settings,
                // otherwise a missing permission is requested; if both are satisfied nothing
                // happens here and polling closes the dialog.
                stepDialog?.continueAction = {
                    var serviceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
                    var locationGranted = isCoarseLocationGranted()

                    if (!serviceEnabled) {
                        PermissionsHelper.openLocationSettings(this)
                    } else if (!locationGranted) {
                        requestCoarseLocationPermission(createRationaleListener())
                    }
                }
            }, 100)

        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Reacts only when the first granted permission is coarse location, then re-runs the
        // check; with service on this opens WifiStatusActivity.
        if (perms[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
            reportLocationPermission();
            checkPermissionsAndOpen()
        }
    }

    private fun reportLocationPermission() {
        // Reported as the text "Y" or "N", not a boolean.
        val locationPermission = if (isCoarseLocationGranted()) "Y" else "N";
        UpEventUtil.reportProperty("permission_imprecise_location", locationPermission)
    }

    private fun requestCoarseLocationPermission(listener: RationaleListener?) {
        PermissionsHelper.requestPermissions(this, listener, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun isCoarseLocationGranted(): Boolean {
        return PermissionsHelper.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Chooses one of four paths. For example, service off but permission granted only opens
     * location settings, with no dialog or polling.
     */
    private fun checkPermissionsAndOpen() {
        var serviceEnabled = PermissionsHelper.isLocationServiceEnabled(this)
        var locationGranted = isCoarseLocationGranted()

        if (!serviceEnabled && !locationGranted) {
            showWifiDialog()
            startPermissionPolling()
        } else if (!serviceEnabled) {
            PermissionsHelper.openLocationSettings(this)
        } else if (!locationGranted) {
            requestCoarseLocationPermission(createRationaleListener())
        } else {
            // Request code 1000 is what onActivityResult matches to rescan.
            startActivityForResult(Intent(this, WifiStatusActivity::class.java), 1000)
        }
    }

    private fun startPermissionPolling() {
        try {
            // Cancels any earlier timer so repeated calls never leave two pollers running.
            timer?.cancel()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        timer = Timer()
        // Runs on the timer thread at once and then every 1000 ms, so dialog changes are posted
        // with runOnUiThread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Polling stops once the activity is finishing.
                if (isFinishing) {
                    timer?.cancel()
                    timer = null
                    return;
                }
                var context = this@SecurityIgnoreListActivity

                // Example: service off and permission granted gives step 1; both missing gives
                // step 2.
                var step = 0 // number of permissions still missing
                var serviceEnabled = PermissionsHelper.isLocationServiceEnabled(context)
                var locationGranted = isCoarseLocationGranted()
                if (!serviceEnabled) {
                    step++
                }
                if (!locationGranted) {
                    step++
                }

                // Once both are on, polling stops and the step dialog closes; WifiStatusActivity
                // is not opened from here.
                if (serviceEnabled && locationGranted) {
                    timer?.cancel()
                    timer = null
                    runOnUiThread { stepDialog?.dismissAllowingStateLoss() }
                }  else {
                    runOnUiThread {
                    // Updates only a step dialog that exists and is showing; before it appears or
                    // after it closes, ticks change nothing.
                    if (stepDialog != null && stepDialog!!.isShowing()) {
                        if (serviceEnabled)
                            stepDialog?.markPermissionGranted("PERMISSION_SERVICE")
                        else
                            stepDialog?.markPermissionRevoked("PERMISSION_SERVICE")

                        if (locationGranted)
                            stepDialog?.markPermissionGranted("PERMISSION_LOCATION")
                        else
                            stepDialog?.markPermissionRevoked("PERMISSION_LOCATION")

                        stepDialog?.showStep(step)
                    }
                    }
                }
            }
        }, 0, 1000)
    }

    override fun initListeners() {
        adapter?.setOnTwoClickListener(object : SecurityIgnoreViewHolder.OnTwoClickListener {
            override fun onClick(security: Security?) {
                // Types not listed here, including a null item, do nothing on click.
                when (security?.type) {
                    1 -> {
                        ClipboardHelper.getInstance(this@SecurityIgnoreListActivity)?.clearClipboard()
                        processIgnoredItem(security)
                    }
                    3 -> {
                        PermissionsHelper.openAccessibilitySettings(this@SecurityIgnoreListActivity);
                    }


                    // Clears the stored battery ignore time and marks the result OK before
                    // removing the item.
                    6 -> {
                        reportEvent("Safety_Ignored_Overcharge_Recoverytips_Click")
                        ToastUtils.showTextRes(R.string.Safety_OverTips)

                        // Reset the battery ignore time
                        SPHelper.getInstance().putLong("battery_ignore_time", 0L)
                        setResult(RESULT_OK)
                        processIgnoredItem(security)
                    }


                    4 -> {
                        checkPermissionsAndOpen()
                    }

                    // Opens without a result request; onResume reloads the list on return.
                    11 -> {
                        startActivity(
                            Intent(
                                this@SecurityIgnoreListActivity,
                                SecurityRiskListActivity::class.java
                            )
                        )
                    }
                    12 -> {
                        startActivity(
                            Intent(
                                this@SecurityIgnoreListActivity,
                                DangerousPermissionsActivity::class.java
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * The item's type is passed to RemoteViewManager here even if it is null, and again inside
     * removeItemByType when a match is found.
     */
    private fun processIgnoredItem(security: Security?) {
        if (security != null) {
            removeItemByType(security.type)
        }
        RemoteViewManager.removeSecurity(security?.type)
    }

    /**
     * Types 7, 8, 9 and 10 count as non-actionable; every other type counts as actionable.
     */
    private fun isActionableItem(security: Security): Boolean {
        return 7 != security.type &&
                8 != security.type &&
                9 != security.type &&
                10 != security.type
    }

    /**
     * Removes only the first adapter item whose type matches. Returns true only when that removal
     * leaves no actionable items; a match that leaves some, or no match, returns false.
     */
    private fun removeItemByType(type: Int): Boolean {
        if (ObjectUtils.isNotEmpty(adapter?.getData())) {
            // The search label lets return@search end the forEachIndexed loop after the first
            // match.
            run search@{
                adapter?.getData()!!.forEachIndexed { index, security ->
                    if (type == security.type) {
                        var position = index
                        RemoteViewManager.removeSecurity(type)
                        if (adapter?.isEmpty() == false) {
                            adapter?.remove(position)
                        }

                        // Check if all actionable items are resolved
                        if (clearIfAllResolved()) {
                             return true
                        }

                        return@search
                    }
                }
            }
        }
        return false
    }

    /**
     * If no remaining item is actionable, removes the item at position 0 and reports true.
     * Example: remaining types [7, 9] remove the 7 and leave [9]; an empty list returns true with
     * nothing removed.
     */
    private fun clearIfAllResolved(): Boolean {
        var hasActionable = false
        for (security in adapter?.getData()!!) {
             if (isActionableItem(security)) {
                 hasActionable = true
                 break
             }
        }

        if (!hasActionable) {
            if (adapter?.isEmpty() == false) {
                 adapter?.remove(0)
            }
             return true
        }
        return false
    }

    override fun initExtras() {
    }

    override fun getLayoutId(): Int {
         return R.layout.activity_security_ignore_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The status bar and title bar colours both come from the same resource id.
        setStatusBarColorRes(R.drawable.common_full_open_on_phone)
        titleBar?.setSubPageTitle(R.string.safety_txt_ignore)
        titleBar?.setBackgroundColorResource(
            ContextCompat.getColor(this, R.drawable.common_full_open_on_phone)
        )
        // Sets the layout manager and the empty view once here; the adapter is set after each
        // scan.
        var emptyRecyclerView = findViewById<EmptyRecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.emptyRecyclerView);
        emptyRecyclerView?.setLayoutManager(LinearLayoutManager(this))
        findViewById<EmptyRecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.emptyRecyclerView)?.setEmptyView(
            findViewById<LinearLayout>(
                com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.empty
            )
        )
    }

    override fun initData() {
    }

    override fun onResume() {
        // Rescans on every resume, so returning from settings or another screen refreshes the
        // list.
        super.onResume()
        loadSecurityData()
    }

    private fun loadSecurityData() {
        // The scan runs on the io scheduler and its result is handled on the main thread, after
        // compose(bindToLifecycle()).
        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            emitter.onNext(SecurityScanUtil().scanSecurity(this@SecurityIgnoreListActivity))
            emitter.onComplete()
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { any ->
                val list = any as List<Security>
                ensureLoadingDialog().clear()
                ensureLoadingDialog().addAll(list)
                var emptyRecyclerView = findViewById<EmptyRecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.emptyRecyclerView);
                // The same adapter is set again on every load, then fully replaced with the new
                // scan.
                emptyRecyclerView?.setAdapter(adapter)
                adapter?.clear()
                adapter?.addAll(ensureLoadingDialog())
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android calls onActivityResult before onResume, so a return with code 1000 scans twice.
        if (requestCode == 1000) {
            loadSecurityData()
        }
    }
}
