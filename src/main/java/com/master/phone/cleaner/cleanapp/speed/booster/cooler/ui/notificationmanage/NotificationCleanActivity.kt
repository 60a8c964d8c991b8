/*
 * Shows the user's installed apps in groups and lets the user pick which apps' notifications get
 * cleaned, and turns the cleanup feature on or off. initData loads the apps on an IO thread and
 * sorts them into three lists by the records saved in NotificationCleanAppDaoHelper.
 * refreshAppList then builds the grouped rows on the main thread and stores the header positions
 * in the adapter. Clicks on app rows or group headers flip isNotified, write the change to the
 * DAO, refresh the affected rows and post NoteChangedCommand on RxBus. The on/off state lives in
 * the preference "notification_clean_switch_on", read with default on. Turning it off goes through
 * a confirmation dialog whose onConfirm callback does the work.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.CancelNoteCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteChangedCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.SendNoteCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements CommonDialog.OnBtnCallBack so the close-confirmation dialog can report its button
 * presses back through onConfirm and onCancel.
 */
class NotificationCleanActivity : BaseActivity(), CommonDialog.OnBtnCallBack {
    private var notificationSwitch: CheckBox? = null
    private var adapter: NotificationAppAdapter? = null
    private var daoHelper: NotificationCleanAppDaoHelper? = null
    private var dialog: CommonDialog? = null

    // 已关闭通知
    private val notifiedApps = mutableListOf<AppInfo>()
    // 社交app未开启
    private val socialApps = mutableListOf<AppInfo>()
    // 其他app未开启
    private val otherApps: MutableList<AppInfo> = ArrayList()

    /**
     * The view is looked up with findViewById on every access rather than cached in a field.
     */
    private val recyclerView: RecyclerView?
        get() = findViewById(R.id.recycler_view)

    override fun initView(savedInstanceState: Bundle?) {

        // Records that this screen has been opened by storing false under
        // "is_first_to_notification_clean".
        SPHelper.getInstance().putBoolean("is_first_to_notification_clean", false)
        initTitleBar()
        titleBar.setSubPageTitle(R.string.Notificationbarcleanup_name)

        recyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        // 禁止列表刷新页面闪烁
        recyclerView?.itemAnimator = null

        adapter = NotificationAppAdapter()
        // 总头布局（关闭通知栏清理功能）
        val headerView = layoutInflater.inflate(R.layout.layout_notification_clean_close_layout, recyclerView, false)
        notificationSwitch = headerView.findViewById(R.id.cb_notification)
        // A tap anywhere on the header acts as the toggle. If the switch shows on, only the
        // confirmation dialog opens, and the state changes later in onConfirm. If it shows off,
        // cleanup is enabled at once.
        headerView.setOnClickListener {
            if (notificationSwitch?.isChecked == true) {
                // 唤起确认关闭弹窗
                ensureLoadingDialog()
            } else {
                reportEvent("Notificationbarcleanup_cleanup_Opened")
                setNotificationCleanEnabled(true)
            }
        }
        val mNotificationOpenSwitch = SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)
        // Stored as shown, so the listener service (which reads it with default off) cleans from the first open.
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", mNotificationOpenSwitch)
        notificationSwitch?.isChecked = mNotificationOpenSwitch
        // Row checkboxes are shown only while cleanup is off. setNotificationCleanEnabled and
        // onResume keep the same pairing.
        adapter?.showCheckbox = !mNotificationOpenSwitch
        // Two header views are added: the switch header first, then the keyword header.
        adapter?.addHeaderView(headerView)
        // 头布局（Keyword）
        val keyView = layoutInflater.inflate(R.layout.layout_noti_keyword_head, recyclerView, false)
        keyView.setOnClickListener {
            reportEvent("Notificationbarcleanup_Keyword_Click")
            startActivity(Intent(this, NotificationCleanKeyHintActivity::class.java))

        }
        adapter?.addHeaderView(keyView)
        recyclerView?.adapter = adapter
        // Posts NoteChangedCommand as soon as the screen opens, before the background load in
        // initData has run.
        RxBus.getDefault().post(NoteChangedCommand())
    }

    /**
     * Builds a new CommonDialog on each call. The dialog is not shown if the activity is already
     * finishing, and the callback is attached only after showDialog.
     */
    private fun ensureLoadingDialog() {
        reportEvent("Notificationbarcleanup_cleanup_CloseTipDialoge_Show")
        dialog = CommonDialog()
        dialog?.setContentRes(R.string.Notificationbarcleanup_CloseNotice)
        dialog?.setConfirmRes(R.string.dialog_btn_confirm)
        dialog?.attachLifecycle(this)
        if (isFinishing.not()) dialog?.showDialog(supportFragmentManager)
        dialog?.setCallBack(this)
    }

    override fun initListeners() {
        // The position is used directly with getItem. Types handled: 0 is an app row, 2 the
        // Unopened header, 3 Social, 4 System and 5 Others. Type 1 (Opened header) falls to the
        // empty else branch.
        adapter?.setOnItemClickListener { _, _, position ->
            val info = adapter?.getItem(position) as? AppInfo?
            info?.let {
                when (it.itemType) {
                    // 应用条目
                    0 -> {
                        // Passing the row's current isNotified makes applyNotifiedState flip it.
                        // For example, an app with true takes the remove branch and ends up false.
                        applyNotifiedState(it, it.isNotified, position, true)
                    }
                    // Unopened 分组
                    2 -> {
                        // The fast-double-click guard returns only from this click lambda, so the
                        // rapid second tap is ignored.
                        if (CommonUtil.isFastDoubleClick()) return@setOnItemClickListener
                        ToastUtils.showText(
                            if (!it.isNotified) getString(
                                R.string.Notificationbar_Cleanup_toast,
                                getString(R.string.Notificationbarcleanup_Unopened)
                            ) else getString(
                                R.string.Notificationbar_Cleanup_toast2,
                                getString(R.string.Notificationbarcleanup_Unopened)
                            )
                        )
                        // Pushes the inverted Unopened state onto each group header whose index
                        // the adapter holds as non-null. force = true stops each group call from
                        // refreshing, reporting and posting on its own; that happens once, further
                        // down.
                        adapter?.fourthIndex?.let { groupPosition ->
                            (adapter?.getItem(groupPosition) as? AppInfo)?.let { group ->
                                updateAppNotified(group, !it.isNotified, groupPosition, true)
                            }
                        }
                        adapter?.secondIndex?.let { groupPosition ->
                            (adapter?.getItem(groupPosition) as? AppInfo)?.let { group ->
                                updateAppNotified(group, !it.isNotified, groupPosition, true)
                            }
                        }
                        adapter?.thirdIndex?.let { groupPosition ->
                            (adapter?.getItem(groupPosition) as? AppInfo)?.let { group ->
                                updateAppNotified(group, !it.isNotified, groupPosition, true)
                            }
                        }
                        // The header's own flag is flipped only after the group calls, because
                        // those calls read !it.isNotified and need the old value.
                        it.isNotified = !it.isNotified
                        adapter?.notifyItemChanged(position + 1)
                        reportInterceptedAppCount()
                        RxBus.getDefault().post(NoteChangedCommand())
                    }
                    // Social 分组
                    3 -> {
                        if (CommonUtil.isFastDoubleClick()) return@setOnItemClickListener
                        ToastUtils.showText(
                            if (!it.isNotified) getString(
                                R.string.Notificationbar_Cleanup_toast,
                                getString(R.string.Notificationbarcleanup_Social)
                            ) else getString(
                                R.string.Notificationbar_Cleanup_toast2,
                                getString(R.string.Notificationbarcleanup_Social)
                            )
                        )
                        // force = false, so this call also refreshes the Unopened header row,
                        // reports the count and posts NoteChangedCommand itself.
                        updateAppNotified(it, !it.isNotified, position, false)
                    }
                    // System 分组
                    4 -> {
                        if (CommonUtil.isFastDoubleClick()) return@setOnItemClickListener
                        ToastUtils.showText(
                            if (!it.isNotified) getString(
                                R.string.Notificationbar_Cleanup_toast,
                                getString(R.string.Notificationbarcleanup_System)
                            ) else getString(
                                R.string.Notificationbar_Cleanup_toast2,
                                getString(R.string.Notificationbarcleanup_System)
                            )
                        )
                        updateAppNotified(it, !it.isNotified, position, false)
                    }
                    // Others 分组
                    5 -> {
                        if (CommonUtil.isFastDoubleClick()) return@setOnItemClickListener
                        ToastUtils.showText(
                            if (!it.isNotified) getString(
                                R.string.Notificationbar_Cleanup_toast,
                                getString(R.string.Notificationbarcleanup_Others)
                            ) else getString(
                                R.string.Notificationbar_Cleanup_toast2,
                                getString(R.string.Notificationbarcleanup_Others)
                            )
                        )
                        updateAppNotified(it, !it.isNotified, position, false)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Sets every app row under the tapped group header to notified, then the header itself.
     * Example: tapping an Others header whose isNotified is false passes true, so each app below
     * is marked true and inserted into the DAO, and the header becomes true.
     */
    private fun updateAppNotified(info: AppInfo, notified: Boolean, position: Int, force: Boolean) {
        updateGroupNotified(info.itemType, notified)
        info.isNotified = notified
        adapter?.notifyItemChanged(position + 1)
        // When force is true, the caller handles the Unopened row refresh, the count report and
        // the bus post.
        if (!force) {
            //修改第一个list item的勾选状态
            adapter?.firstIndex?.let {
                adapter?.notifyItemChanged(it + 1)
            }
            reportInterceptedAppCount()
            RxBus.getDefault().post(NoteChangedCommand())
        }
    }

    /**
     * 更新分组下各应用的Notified状态
     * @param itemType 分组头的item类型
     * @param notified 是否开启通知
     */
    private fun updateGroupNotified(itemType: Int, notified: Boolean): Boolean {
        // Walks the adapter data in order. The first row of the matching type marks the start of
        // the group. Each following type-0 row belongs to it, and the first non-app row ends the
        // walk. The result is false on every path, and the caller ignores it.
        var beforeGroup = false
        var position = 0
        adapter?.data?.forEach {
            if (!beforeGroup && it?.itemType == itemType) {
                beforeGroup = true
            } else if (beforeGroup) {
                if (it?.itemType == 0) {
                    // applyNotifiedState flips away from its argument, so passing !notified leaves
                    // each app at notified. isShowToast false keeps it silent and skips the
                    // per-app report and post.
                    applyNotifiedState(it, !notified, position, false)
                } else {
                    return false
                }
            }
            // position counts every row, including headers, so it stays equal to the data index
            // passed on.
            position += 1
        }
        return false
    }

    /**
     * 设置Notified状态
     * @param info 要修改Notified状态的item信息
     * @param notified true则移出清理列表、false则加入清理列表
     */
    private fun applyNotifiedState(info: AppInfo?, notified: Boolean, position: Int, isShowToast: Boolean) {
        // The notified argument means "currently in the cleanup list". True removes the app
        // (isNotified false, DAO entry removed by package name). False adds it (isNotified true,
        // new NotificationCleanApp inserted).
        if (notified) {
            info?.isNotified = false
            if (isShowToast)
                ToastUtils.showText(
                    getString(
                        R.string.Notificationbar_Cleanup_toast2,
                        info?.appName
                    )
                )
            daoHelper?.remove(info?.packageName)
        } else {
            info?.isNotified = true
            if (isShowToast)
                ToastUtils.showText(
                    getString(
                        R.string.Notificationbar_Cleanup_toast,
                        info?.appName
                    )
                )
            daoHelper?.insert(
                NotificationCleanApp(
                    info?.packageName,
                    info?.appName
                )
            )
        }
        // The row is always redrawn. The refresh, report and bus post below run only for direct
        // taps, which are the calls that show a toast.
        adapter?.notifyItemChanged(position + 1)
        if (isShowToast) {
            // Elvis binds tighter than <, so a null firstIndex counts as 0. With firstIndex 0 and
            // a tap at position 4, 0 < 5 holds and refreshAfter(4) runs.
            if (adapter?.firstIndex ?: 0 < position + 1)
                adapter?.refreshAfter(position)
            reportInterceptedAppCount()
            RxBus.getDefault().post(NoteChangedCommand())
        }
    }

    /**
     * Rebuilds the rows from the three lists. The Unopened header (type 2) appears only when
     * social or other apps exist, followed by the Others header (5) with otherApps, the Social
     * header (3) with socialApps, and finally the Opened header (1) with notifiedApps. Example:
     * two other apps and one social app give Unopened at 0, Others at 1, apps at 2–3 and Social at
     * 4, so firstIndex 0, secondIndex 1 and fourthIndex 4.
     */
    private fun refreshAppList() {
        val displayList = mutableListOf<AppInfo>()
        if (socialApps.isNotEmpty() || otherApps.isNotEmpty()) {
            adapter?.firstIndex = displayList.size
            displayList.add(
                AppInfo(
                    2,
                    getString(R.string.Notificationbarcleanup_Unopened)
                )
            )
            if (otherApps.isNotEmpty()) {
                val infoOther = AppInfo(5, getString(R.string.Notificationbarcleanup_Others))
                /*
                 * 勾选“Others”里面的所有应用，只在第一次执行
                 * */
                val isOtherSelectAll = SPHelper.getInstance().getBoolean("notification_clean_others_app_default_select_all", true)
                // On the first build with Others present, every other app is marked notified and
                // saved to the DAO, yet stays under Others instead of moving to the Opened group.
                if (isOtherSelectAll) {
                    reportEvent("InformationProtection_cleanup_Opened")
                    SPHelper.getInstance().putBoolean("notification_clean_others_app_default_select_all", false)
                    // Others下默认全选
                    infoOther.isNotified = true
                    for (app in otherApps) {
                        app.isNotified = true
                        daoHelper?.insert(
                            NotificationCleanApp(
                                app.packageName,
                                app.appName
                            )
                        )
                    }
                }
                // The recorded index is the header's position within displayList, taken before the
                // header is added.
                adapter?.secondIndex = displayList.size
                displayList.add(infoOther)
                displayList.addAll(otherApps)
            }
            if (socialApps.isNotEmpty()) {
                adapter?.fourthIndex = displayList.size
                displayList.add(
                    AppInfo(
                        3,
                        getString(R.string.Notificationbarcleanup_Social)
                    )
                )
                displayList.addAll(socialApps)
            }
        }
        // No index is recorded for the Opened group, so no group click reaches it through the
        // adapter's index fields.
        if (notifiedApps.isNotEmpty()) {
            displayList.add(
                AppInfo(
                    1,
                    getString(R.string.Notificationbarcleanup_Opened)
                )
            )
            displayList.addAll(notifiedApps)
        }
        adapter?.setNewData(displayList)

        // Clears the default-select flag even when no Others group was built. As a result, the
        // select-all can only happen on the first list build.
        if (SPHelper.getInstance().getBoolean("notification_clean_others_app_default_select_all", true)) {
            SPHelper.getInstance().putBoolean("notification_clean_others_app_default_select_all", false)
        }
    }

    override fun initData() {
        // The DAO helper is created before the background work starts, because loadInstalledApps
        // reads it on the IO thread.
        daoHelper = NotificationCleanAppDaoHelper()
        Observable.just(1)
            .map {
                // The Boolean from loadInstalledApps is ignored. refreshAppList runs either way,
                // and with no apps loaded it sets an empty list with no headers.
                loadInstalledApps()
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Skips building the list if the activity is closing by the time the load
                // completes.
                if (isFinishing) return@subscribe
                refreshAppList()
            }, { L.log("ScanningCommand err ${it.message}") })
    }


    /**
     * Returns false, leaving all three lists untouched, when getUserApps gives null or nothing.
     * Otherwise the messaging app is placed first, and each installed app is checked against every
     * saved record by package name.
     */
    private fun loadInstalledApps(): Boolean {
        val installedApps = AppInstallReceiver.getUserApps()
        if (installedApps.isNullOrEmpty()) {
            return false
        } else {
            // Clears the "first_open_notification_clean" flag the first time apps are found.
            SPHelper.getInstance().getBoolean("first_open_notification_clean", true).let {
                if (it) {
                    SPHelper.getInstance().putBoolean("first_open_notification_clean", false)
                }
            }
        }
        val registered = daoHelper?.loadAll()
        // 信息管理
        val msgInfo: AppInfo? = findMessagingApp(packageManager)
        val info = msgInfo
        if (info != null) {
            // The messaging app counts as notified only if a saved record has its package name.
            // Otherwise it always goes to the social list, whether or not HOT_SOCIAL contains it.
            if (!registered.isNullOrEmpty()) {
                for (app in registered) {
                    if (app.packageName == info.packageName) {
                        info.isNotified = true
                        break
                    }
                }
            }
            if (info.isNotified)
                notifiedApps.add(info)
            else
                socialApps.add(info)
        }
        for (app in installedApps) {
            if (!registered.isNullOrEmpty()) {
                for (reg in registered) {
                    if (reg.packageName == app.packageName) {
                        app.isNotified = true
                        break
                    }
                }
            }
            if (app.isNotified) {
                notifiedApps.add(app)
                continue
            }

            // Apps not in the cleanup list are split by Constants.HOT_SOCIAL package membership
            // into social and other groups.
            if (Constants.HOT_SOCIAL.contains(app.packageName))
                socialApps.add(app)
            else otherApps.add(app)
        }
        return true
    }

    /**
     * 开启或者关闭通知清理功能
     * @param isOpen 是否开启通知栏清理功能
     */
    private fun setNotificationCleanEnabled(isOpen: Boolean) {
        // The switch and the stored preference are updated before any bus command, so listeners
        // that read the preference see the new value.
        notificationSwitch?.isChecked = isOpen
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", isOpen)
        if (isOpen) {
            adapter?.showCheckbox = false
            // SendNoteCommand is posted, and "notification_clean_direct_open_list" set to true,
            // only when NotificationDaoHelper already holds at least one entry.
            if (NotificationDaoHelper().queryCount() > 0) {
                SPHelper.getInstance().putBoolean("notification_clean_direct_open_list", true)
                RxBus.getDefault().post(SendNoteCommand())
            }
        } else {
            adapter?.showCheckbox = true
            RxBus.getDefault().post(CancelNoteCommand())
        }
        // RefreshNotesCommand is posted in both the on and the off case.
        RxBus.getDefault().post(RefreshNotesCommand())
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the preference on each resume with the same default of on, so the switch and
        // checkboxes match the stored value.
        val isOpen = SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)
        notificationSwitch?.isChecked = isOpen
        adapter?.showCheckbox = !isOpen
    }

    override fun onStop() {
        super.onStop()
        // Only when the activity is finishing with the switch off is
        // "notification_clean_direct_open_list" reset to false.
        if (isFinishing) {
            if (notificationSwitch?.isChecked == false) {
                SPHelper.getInstance().putBoolean("notification_clean_direct_open_list", false)
            }
        }
    }

    override fun onDestroy() {
        // Posted before super.onDestroy, so listeners hear of the final state while the activity
        // is being torn down.
        RxBus.getDefault().post(NoteChangedCommand())
        super.onDestroy()
    }

    /**
     * Counts only app rows (type 0) with isNotified true; headers are left out even when flagged.
     * The count is reported as a string property.
     */
    private fun reportInterceptedAppCount() {
        var count = 0
        adapter?.data?.forEach {
            if (it?.itemType == 0 && it.isNotified)
                ++count
        }
        UpEventUtil.reportProperty("data_notice_intercept_app_num", count.toString())
    }

    /**
     * Cancel only reports the event; the switch stays on.
     */
    override fun onCancel(code: Int?) {
        reportEvent("Notificationbarcleanup_cleanup_CloseTipCancle_Click")
    }

    /**
     * Confirming the dialog is the only path in this file that turns cleanup off.
     */
    override fun onConfirm(code: Int?) {
        reportEvent("Notificationbarcleanup_cleanup_CloseTipClose_Click")
        setNotificationCleanEnabled(false)
    }

    companion object {
        /**
         * Queries launcher activities and returns the first one whose package name contains "mms"
         * or "messaging" and whose ApplicationInfo loads, labelled with its application label. A
         * failed query leaves the empty list. A candidate that throws is logged and the loop moves
         * on. The result is null when nothing matches.
         */
        fun findMessagingApp(pkgManager: PackageManager): AppInfo? {
            /**
             * 通过启动信息来获取信息应用
             */
            var intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            var activities: List<ResolveInfo>? = listOf<ResolveInfo>()
            try {
                activities = pkgManager.queryIntentActivities(intent, 0)
            } catch (e: Exception) {
            }
            if (activities != null) {
                for (app in activities) {
                    val packageName = app?.activityInfo?.packageName
                    if (packageName != null && (packageName.contains("mms") || packageName.contains("messaging"))) {
                        try {
                            // GET_UNINSTALLED_PACKAGES is passed as the flag for looking up the
                            // candidate's ApplicationInfo.
                            val appInfo = pkgManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                            val label = pkgManager.getApplicationLabel(appInfo)
                            val appLabel = label.toString()
                            // The icon is loaded but not kept; any exception it raises sends this
                            // candidate to the catch block.
                            pkgManager.getApplicationIcon(appInfo)
                            return AppInfo(packageName, appLabel)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return null
        }
    }

    override fun beforeInit() {
    }

    /**
     * Supplies the layout that BaseActivity inflates for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_notification_clean
    }
}
