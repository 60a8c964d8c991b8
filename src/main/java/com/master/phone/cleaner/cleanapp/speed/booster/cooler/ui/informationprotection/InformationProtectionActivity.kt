/*
 * Lists the user's apps with a protect toggle each, backed by the InformationProtectionApp table
 * in greenDAO. initData runs loadApps on an io thread and hands the rows to the adapter on the
 * main thread. A click flips one app, or all apps through the header row, via setProtected, which
 * keeps the stored rows and each AppInfo's notified flag in step. Every click then redraws the
 * list and posts a NoteChangedCommand on RxBus. onResume rereads the hidden-notification count
 * each time the screen comes back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.NoteChangedCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.DaoManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.InformationProtectionAppDao
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanActivity
import com.pelrivik.android.base.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Information protection: the user apps, chat apps first, each with a check that hides its
 * notifications' text. Checked apps are stored; the line on top counts the hidden notifications
 * and opens their list.
 */
class InformationProtectionActivity : BaseActivity() {
    private val adapter = InformationProtectionAppAdapter()
    /**
     * The getter runs on every access, so each read or write asks DaoManager for the current
     * session's dao instead of holding one.
     */
    private val appDao: InformationProtectionAppDao
        get() = DaoManager.getInstance().daoSession.informationProtectionAppDao

    override fun getLayoutId(): Int {
        return R.layout.activity_information_protection
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.InformationProtection_Title)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // With no item animator, the full notifyDataSetChanged after each click swaps row states
        // at once instead of animating each changed row.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_notes).setOnClickListener {
            startActivity(Intent(this, InformationProtectionNotificationListActivity::class.java))
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            when (item.itemType) {
                InformationProtectionAppAdapter.ITEM_TYPE_APP -> setProtected(item, !item.isNotified())
                // The header row acts as select-all: its own flag is flipped and the new value
                // goes to every app row. For example, an unchecked header becomes checked and
                // every app is stored as protected, including apps already checked, each of which
                // is deleted and inserted again.
                InformationProtectionAppAdapter.ITEM_TYPE_WHITE_LISTS_HEADER -> {
                    val protect = !item.isNotified()
                    item.setNotified(protect)
                    adapter.data.filter { it.itemType == InformationProtectionAppAdapter.ITEM_TYPE_APP }.forEach { setProtected(it, protect) }
                }
            }
            adapter.notifyDataSetChanged()
            // Posted after every handled click, including taps on the tip row, which change no
            // data.
            RxBus.getDefault().post(NoteChangedCommand())
        }
    }

    override fun initData() {
        // Failures reach the empty error handler, so a failed load leaves the list empty;
        // bindToLifecycle ends the stream with the activity.
        Observable.fromCallable { loadApps() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (!isFinishing) adapter.setNewData(it) }, {})
    }

    override fun onResume() {
        super.onResume()
        // Rerun on each resume, so notifications hidden while another screen was open are counted;
        // queryCount runs on the main thread.
        findViewById<TextView>(R.id.tv_notes).text = getString(com.android.pelrivik.baseui.R.string.InformationProtection_MessengeHideNumber,
                InformationProtectionNotificationDaoHelper().queryCount().toString())
    }

    private fun loadApps(): MutableList<AppInfo> {
        // A set of the stored package names, so each app below is marked with one membership test.
        val protectedPackages = appDao.loadAll().map { it.packageName }.toSet()
        val apps = AppInstallReceiver.getUserApps().toMutableList()
        // The app found by findMessagingApp, when there is one, is put at index 0 before marking
        // and sorting, so it is marked like the others.
        NotificationCleanActivity.findMessagingApp(packageManager)?.let { apps.add(0, it) }
        apps.forEach { it.setNotified(it.packageName in protectedPackages) }
        // Sorting on a boolean puts false first, so HOT_SOCIAL packages lead; sortBy is stable, so
        // order within each group stays. Example: [msg, a(hot), b] becomes [a, msg, b].
        apps.sortBy { it.packageName !in Constants.HOT_SOCIAL }
        // The tip and header rows always head the list, ahead of every app row.
        val list = mutableListOf(
            AppInfo(InformationProtectionAppAdapter.ITEM_TYPE_WHITE_LISTS_TIP, getString(com.android.pelrivik.baseui.R.string.InformationProtection_Content1)),
            AppInfo(InformationProtectionAppAdapter.ITEM_TYPE_WHITE_LISTS_HEADER, getString(com.android.pelrivik.baseui.R.string.InformationProtection_Title)))
        list.addAll(apps)
        return list
    }

    private fun setProtected(app: AppInfo, protect: Boolean) {
        app.setNotified(protect)
        // Any stored row for the package is deleted first, so protecting twice never leaves two
        // rows; entities already cached in the session stay attached.
        appDao.queryBuilder().where(InformationProtectionAppDao.Properties.PackageName.eq(app.packageName))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        // Only protecting inserts; unprotecting ends with the delete above.
        if (protect) appDao.insert(InformationProtectionApp(app.packageName, app.appName))
    }
}
