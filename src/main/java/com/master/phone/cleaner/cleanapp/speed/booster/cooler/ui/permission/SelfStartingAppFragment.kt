/*
 * Scans installed apps on a background thread and lists the non-system ones that pass
 * isNotSelfPackage and for which hasSelfStartPermission is true. initData fills the shared apps
 * field, moves apps named in the stored competition list to the top, and sends a
 * BackgroundrunAppEvent. It then emits one item, and that item makes showApps fill the adapter on
 * the main thread. The chain is tied to the fragment lifecycle through bindToLifecycle, and
 * tapping a row opens the system app-details settings for that package.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.BackgroundrunAppEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.SelfStartingAppAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAllInstalledPackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasSelfStartPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isNotSelfPackage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSystemApplication
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelfStartingAppFragment: BaseFragment() {

    /**
     * Filled on the IO thread and read by showApps on the main thread; it is replaced by a new
     * list on each initData run.
     */
    private var apps: ArrayList<DangerousPermissionsApp>? = null
    private var adapter: SelfStartingAppAdapter? = null

    override fun getLayoutId(): Int  = R.layout.fragment_self_starting_apps
    override fun initListeners() {
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<DangerousPermissionsApp> {
            override fun onItemClick(view: View?, t: DangerousPermissionsApp?, position: Int) {
                // Passes the tapped app's package name, which is null if the row item is null.
                PermissionsHelper.openAppDetailsSettings(activity, 0, t?.packageName)
            }
        })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        initTitleBar()
        val linearLayoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager= linearLayoutManager
        adapter = SelfStartingAppAdapter()
        recyclerView.adapter = adapter

    }

    override fun initData() {
        // If the fragment is not attached, nothing is loaded.
        val context = this.context ?: return
        Observable.create { subscriber: ObservableEmitter<String> ->
            apps = ArrayList()
            // Read from SPHelper under the key "competition_list"; it may be null.
            var competitionListModel: CompetitionListModel?
            competitionListModel = SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
            val packageManager = context.packageManager
            val packageInfos = getAllInstalledPackages(context)

            // A null package list counts as empty, which still leads to an emit and an empty list.
            for (packageInfo in packageInfos.orEmpty()) {
                val label = packageInfo.applicationInfo.loadLabel(packageManager).toString()
                if (!isSystemApplication(packageInfo.applicationInfo)) {
                    // Only packages for which isNotSelfPackage returns true go on.
                    if (!isNotSelfPackage(context, packageInfo.packageName)) continue
                    // The icon is loaded before the permission check, so it is also loaded for
                    // apps that are then dropped.
                    val icon = packageInfo.applicationInfo.loadIcon(packageManager)
                    if (hasSelfStartPermission(context, packageInfo.packageName)) {
                        var isCompetition = false
                        // isCompetition is true only when the stored list is non-empty and
                        // contains this package name.
                        if (competitionListModel != null && competitionListModel.data != null && competitionListModel.data!!.size > 0) {
                            if (competitionListModel.data!!.contains(packageInfo.packageName)) {
                                isCompetition = true
                            }
                        }
                        // No count is passed, so the data class default is used.
                        val app = DangerousPermissionsApp(label, ConvertUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), isCompetition = isCompetition)
                        app.packageName = packageInfo.packageName
                        apps?.add(app)
                    }
                }
            }


            // Competing apps come first
            apps?.sortBy { !it.isCompetition }
            // The event carries the sorted list.
            UpEventUtil.sendEvent(BackgroundrunAppEvent(apps))

            // There is one onNext and no onComplete, so showApps runs once per load. An exception
            // thrown earlier in this block goes to L.error, and nothing is shown.
            subscriber.onNext("")

        }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.showApps() }, { L.error(it.message) })
    }

    @SuppressLint("StringFormatMatches")
    private fun showApps() {
        if (apps != null) {
            // Fills the adapter with the sorted apps.
            adapter?.addAll(apps!!)

            val textView = view?.findViewById<TextView>(R.id.tv_count)
            // The count text shows the size of the filtered list.
            textView?.setText(getString(com.android.pelrivik.baseui.R.string.SensitivePermissions_Items1, apps!!.size))
        }
    }

}
