/*
 * Scans on an io thread in initData and passes the new app list to the listener of a short reveal
 * animation. appsData and packageStatusMap are the state shared by the adapter, the title count,
 * the bottom button and the empty view, and a row counts as checked only when its map value is
 * true. The top-level functions after the class let code outside it read and change that state and
 * trigger the same updates. The permission guide sets guideEnabled and permissionHandling, opens
 * settings on the main thread and then polls once a second through continueGuide. When the
 * permission appears, the screen is brought back, and onNewIntent either guides the next missing
 * permission or calls onGuideFinished, which stores the completion flag and hides the deep-boost
 * entry.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AcceleratePermissionStepDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AcceleratePermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLackPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getRecentlyUsedPackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSystemApp
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * Phone boost, first screen: lists the apps that ran recently (all checked), and stops the checked
 * ones through the cleaning screen. The "deep free memory" entry guides the user through the
 * permissions a deeper boost needs.
 */
class AccelerateScanAndListActivity : BaseActivity() {

    val TAG = "AccelerateScanAndList"

    /** An app stopped by a boost, and when; apps boosted in the last ten minutes are not listed. */
    data class AppAccelerateInfo(val packageName: String, val time: Long)

    /** An app handed to the cleaning screen. */
    class AppInfoDataIntent(val packageName: String, val appName: String?) : Serializable

    /** A listed app; name, icon and usage come from [appInfoCache] once known. */
    class AppInfoDataSource {
        var packageName: String? = null
        var appName: String? = null
        var icon: Drawable? = null
        var totalTime: Long? = null
        var lastTimeUsed: Long? = null
    }

    companion object {
        /** App details by package, kept for the next scans. */
        val appInfoCache = HashMap<String, AppInfoDataSource>()
    }

    /**
     * The rows the adapter shows, in order. Keep them in step with packageStatusMap: an app
     * missing from the map counts as unchecked, because every check compares its value with true.
     */
    internal val appsData = ArrayList<AppInfoDataSource>()
    internal val packageStatusMap = HashMap<String, Boolean>()
    internal val lackPermissionList = ArrayList<String>()
    /**
     * Both dialogs are set only through the setter functions below. Reading one before it is set
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var permissionSingleDialog: PermissonSingleDialog
    internal lateinit var acceleratePermissionTipDialog: AcceleratePermissionTipDialog
    internal val accelerateView = AcceleratePermissionStepDialog()
    internal val permissionGuideDialog = PermissionUserConfirmDialog()
    /**
     * At most one polling timer runs at a time. continueGuide cancels the old one before
     * scheduling a new one, and onDestroy and onGuideFinished cancel it too.
     */
    internal var guideTimer: Timer? = null
    /**
     * True only for a guide in sequence (type 0). onNewIntent then moves on to the next missing
     * permission instead of stopping.
     */
    internal var guideEnabled = false
    /**
     * Set before the user is sent to settings, so that the next onResume checks whether everything
     * is now granted.
     */
    internal var permissionHandling = false
    internal var resultRevealed = false
    /**
     * Read from preferences on first access and never read again while this screen lives, so a
     * later change to the stored list is not seen here.
     */
    internal val competitionList: CompetitionListModel? by lazy {
        SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
    }
    private val adapter = AppsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_accelerate_scan_and_list

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setSubPageTitle(R.string.Home_PhoneBoost)
        val rvApps = findViewById<RecyclerView>(R.id.rvApps)
        rvApps.layoutManager = LinearLayoutManager(this)
        rvApps.adapter = adapter
    }

    override fun initListeners() {
        findViewById<View>(R.id.btnAccelerate).setOnClickListener {
            // isFastDoubleClick drops a quick second tap, so the cleaning screen is not started
            // twice. Only rows whose map value is true are handed on.
            if (!CommonUtil.isFastDoubleClick()) {
                startCleaning(appsData.filter { packageStatusMap[it.packageName] == true })
            }
        }
        findViewById<View>(R.id.tvDeepClean).setOnClickListener(AccelerateScanAndListActivityInitListener2(this))
    }

    override fun initData() {
        reportEvent("PhoneBoost_Scanning_Show")
        // scanApps runs on an io thread and the result comes back on the main thread.
        // bindToLifecycle ties the subscription to this screen, and a scan error is only printed,
        // leaving the list as it was.
        Observable.fromCallable { scanApps() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ revealResult(it) }, { it.printStackTrace() })
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check, so each trip to settings is handled by one resume
        // only, and later resumes do nothing.
        if (permissionHandling) {
            permissionHandling = false
            if (getLackPermissions(this).isEmpty()) {
                onGuideFinished(this)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The guide timer brings this screen back once a permission was granted: guide the next.
        val next = getLackPermissions(this)
        if (next.isEmpty()) {
            onGuideFinished(this)
        } else if (guideEnabled) {
            guidePermission(this, next[0])
        }
    }

    override fun onDestroy() {
        // Cancelling here stops the polling task, so it cannot bring this screen back after the
        // screen has closed.
        guideTimer?.cancel()
        super.onDestroy()
    }

    /** Apps used in the last hours (or else running), not this app, not system apps, not just boosted. */
    private fun scanApps(): ArrayList<AppInfoDataSource> {
        // LinkedHashSet keeps recent packages first, then adds the packages of running processes,
        // and drops duplicates. A package that is both recent and running is listed once.
        val packages = LinkedHashSet<String>(getRecentlyUsedPackages(this))
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses may be null, and one process may list several packages.
        am.runningAppProcesses?.forEach { process -> process.pkgList?.let { packages.addAll(it) } }
        val recentlyBoosted = boostedInLastTenMinutes()
        val apps = ArrayList<AppInfoDataSource>()
        for (pkg in packages) {
            // This app's own package is never listed, and neither is anything boosted in the last
            // ten minutes or any system app.
            if (pkg == packageName || pkg in recentlyBoosted || isSystemApp(this, pkg)) {
                continue
            }
            // getApplicationInfo throws for a package that is no longer installed. Such a package
            // is skipped instead of failing the whole scan.
            val info = try {
                packageManager.getApplicationInfo(pkg, 0)
            } catch (e: Exception) {
                continue
            }
            apps.add(AppInfoDataSource().apply {
                packageName = pkg
                appName = packageManager.getApplicationLabel(info).toString()
                icon = packageManager.getApplicationIcon(info)
            })
        }
        return apps
    }

    private fun boostedInLastTenMinutes(): Set<String> {
        // No stored list means nothing is excluded.
        val json = SPHelper.getInstance().getString("current_accelerate_package_name_list", null) ?: return emptySet()
        return try {
            // The TypeToken carries the element type List<AppAccelerateInfo>, which Gson cannot
            // get from an erased generic.
            val list: List<AppAccelerateInfo> = Gson().fromJson(json, object : TypeToken<List<AppAccelerateInfo>>() {}.type)
            // The window is 600000 ms. An entry stored 540000 ms ago is excluded from the list,
            // while one stored exactly 600000 ms ago is listed again.
            list.filter { System.currentTimeMillis() - it.time < 10 * 60 * 1000L }.map { it.packageName }.toSet()
        } catch (e: Exception) {
            emptySet()
        }
    }

    private fun revealResult(newApps: ArrayList<AppInfoDataSource>) {
        // A 300 ms animation from 0 to 1. Its listener receives the scanned list and applies it to
        // the screen.
        val reveal = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
        reveal.addListener(AccelerateScanAndListActivityResultRevealAnimation1(this, newApps))
        reveal.start()
    }

    internal fun startCleaning(apps: List<AppInfoDataSource>) {
        val killList = ArrayList<AppInfoDataIntent>()
        // Apps without a package name are dropped. ArrayList is Serializable, which putExtra needs
        // here.
        apps.forEach { app -> app.packageName?.let { killList.add(AppInfoDataIntent(it, app.appName)) } }
        val intent = Intent(this, AccelerateCleaningActivity::class.java)
        intent.putExtra("intent_param_needkill_packagenames", killList)
        // The caller's accelerate_from value is passed on, or 0 when the extra is absent.
        intent.putExtra("accelerate_from", getIntent().getIntExtra("accelerate_from", 0))
        startActivity(intent)
        // Finishing means Back from the cleaning screen does not return to this list.
        finish()
    }

    internal fun updateHeader() {
        // For example, five listed apps with three map values true give the title "Phone Boost
        // (3)".
        val selected = appsData.count { packageStatusMap[it.packageName] == true }
        titleBar.setSubPageTitle(getString(R.string.Home_PhoneBoost) + " (" + selected + ")")
    }

    internal fun updateAppList() {
        // Rebinds every row, so changes of any kind to appsData show up.
        adapter.notifyDataSetChanged()
    }

    internal fun updateEmptyView() {
        findViewById<View>(R.id.tvEmpty).visibility = if (appsData.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.rvApps).visibility = if (appsData.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The deep-boost entry shows while the deep boost's permissions are not all granted. */
    internal fun updateBoostState() {
        // Even with every permission granted, the entry stays until onGuideFinished has stored
        // deep_clean_completed. If a permission is revoked later, the entry shows again.
        val done = SPHelper.getInstance().getBoolean("deep_clean_completed", false) && getLackPermissions(this).isEmpty()
        findViewById<View>(R.id.tvDeepClean).visibility = if (done) View.GONE else View.VISIBLE
    }

    internal fun updateBottomButton() {
        // Disabled when nothing is checked, including an empty list.
        findViewById<View>(R.id.btnAccelerate).isEnabled = appsData.any { packageStatusMap[it.packageName] == true }
    }

    /** Checks every second until [permission] is granted, then brings this screen back. */
    internal fun continueGuide(permission: String) {
        guideTimer?.cancel()
        guideTimer = Timer().apply {
            // The task runs on the Timer's own thread. The first check comes after one second and
            // then every second, and cancel() stops only this task once the permission is present.
            schedule(object : TimerTask() {
                override fun run() {
                    if (!getLackPermissions(this@AccelerateScanAndListActivity).contains(permission)) {
                        cancel()
                        // REORDER_TO_FRONT together with SINGLE_TOP brings the existing instance
                        // forward, and onNewIntent receives the intent instead of a second screen
                        // being built.
                        startActivity(Intent(this@AccelerateScanAndListActivity, AccelerateScanAndListActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }
            }, 1000L, 1000L)
        }
    }

    private inner class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each row is a plain CheckBox built in code, with no layout file.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(CheckBox(parent.context)) {}

        override fun getItemCount() = appsData.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = appsData[position]
            val box = holder.itemView as CheckBox
            // The old listener is detached before isChecked is set. Otherwise a recycled row would
            // write the new app's bound state through the previous app's listener.
            box.setOnCheckedChangeListener(null)
            box.text = app.appName ?: app.packageName
            box.isChecked = packageStatusMap[app.packageName] == true
            box.setOnCheckedChangeListener { _, checked ->
                packageStatusMap[app.packageName!!] = checked
                updateHeader()
                updateBottomButton()
            }
        }
    }
}

// Accessors the extracted pieces of this screen use.

internal fun getAppsData(activity: AccelerateScanAndListActivity) = activity.appsData

internal fun getPackageStatusMap(activity: AccelerateScanAndListActivity) = activity.packageStatusMap

internal fun getCompetitionList(activity: AccelerateScanAndListActivity) = activity.competitionList

internal fun getLackPermissionList(activity: AccelerateScanAndListActivity) = activity.lackPermissionList

internal fun getAccelerateView(activity: AccelerateScanAndListActivity) = activity.accelerateView

internal fun getPermissionGuideDialog(activity: AccelerateScanAndListActivity) = activity.permissionGuideDialog

internal fun getPermissionSingleDialog(activity: AccelerateScanAndListActivity) = activity.permissionSingleDialog

internal fun setPermissionSingleDialog(activity: AccelerateScanAndListActivity, dialog: PermissonSingleDialog) {
    activity.permissionSingleDialog = dialog
}

internal fun getAcceleratePermissionTipDialog(activity: AccelerateScanAndListActivity) = activity.acceleratePermissionTipDialog

internal fun setAcceleratePermissionTipDialog(activity: AccelerateScanAndListActivity, dialog: AcceleratePermissionTipDialog) {
    activity.acceleratePermissionTipDialog = dialog
}

internal fun getGuideTimer(activity: AccelerateScanAndListActivity) = activity.guideTimer

internal fun isGuideEnabled(activity: AccelerateScanAndListActivity) = activity.guideEnabled

internal fun setPermissionHandling(activity: AccelerateScanAndListActivity, handling: Boolean) {
    activity.permissionHandling = handling
}

internal fun setResultRevealed(activity: AccelerateScanAndListActivity, revealed: Boolean) {
    activity.resultRevealed = revealed
}

internal fun updateHeader(activity: AccelerateScanAndListActivity) = activity.updateHeader()

internal fun updateAppList(activity: AccelerateScanAndListActivity) = activity.updateAppList()

internal fun updateEmptyView(activity: AccelerateScanAndListActivity) = activity.updateEmptyView()

internal fun updateBoostState(activity: AccelerateScanAndListActivity) = activity.updateBoostState()

internal fun updateBottomButton(activity: AccelerateScanAndListActivity) = activity.updateBottomButton()

/** Every permission is there: the deep boost stops all listed apps. */
internal fun onNoLackPermission(activity: AccelerateScanAndListActivity) = activity.startCleaning(activity.appsData)

/** Guides one permission after another (from the tip of several missing permissions). */
internal fun guidePermission(activity: AccelerateScanAndListActivity, permission: String) =
    guidePermissionWithType(activity, permission, 0)

/** Type 1 guides just this one permission; type 0 goes on to the next missing one. */
internal fun guidePermissionWithType(activity: AccelerateScanAndListActivity, permission: String, type: Int) {
    // Type 0 sets guideEnabled so that onNewIntent chains to the next permission. Any other type,
    // including 1, stops after this one.
    activity.guideEnabled = type == 0
    // Marks the trip to settings, so onResume finishes the guide if nothing is missing on return.
    activity.permissionHandling = true
    // The work is posted to the main thread, so this may be called from the timer's thread or from
    // a dialog.
    activity.runOnUiThread(AccelerateScanAndListActivityToOpenSettingsAndShowGuide1(activity, permission))
}

internal fun continueGuide(activity: AccelerateScanAndListActivity, permission: String) = activity.continueGuide(permission)

/** The guide is over: the deep boost is ready. */
internal fun onGuideFinished(activity: AccelerateScanAndListActivity) {
    // onResume and onNewIntent can both reach this. Every step can be repeated, so a second run
    // changes nothing.
    activity.guideTimer?.cancel()
    activity.guideEnabled = false
    // The stored flag survives restarts. Together with an empty list of missing permissions, it is
    // what hides the deep-boost entry.
    SPHelper.getInstance().putBoolean("deep_clean_completed", true)
    activity.updateBoostState()
}
