/*
 * Scans installed apps on a background thread, keeps the non-system, non-whitelisted ones that
 * hold at least one dangerous permission, and lists them in a RecyclerView. initView creates the
 * adapter, and initListeners attaches its click handler only if that adapter already exists.
 * initData fills the shared apps field off the main thread, then a DisposableObserver calls
 * showApps on the main thread. Tapping a row opens AppDetailActivity with the tapped app. The
 * subscription lives in disposables and is disposed in onPause only once the host activity is null
 * or finishing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.SensitiveAppEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.DangerousPermissionsAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.PermissionCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAllInstalledPackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getDangerousPermissionCount
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSystemApplication
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.whitelistPackages
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class DangerousPermissionsAppFragment : BaseFragment() {

    /**
     * Written by the background scan and read by showApps on the main thread; it is null until
     * initData's work starts, and each run replaces it with a new list.
     */
    private var apps: ArrayList<DangerousPermissionsApp>? = null
    private var adapter: DangerousPermissionsAdapter? = null
    /**
     * Holds the load subscription so onPause can cancel it.
     */
    private var disposables: CompositeDisposable? = CompositeDisposable()


    override fun initView(view: View?, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        initTitleBar()
        val linearLayoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = linearLayoutManager
        adapter = DangerousPermissionsAdapter()
        recyclerView.adapter = adapter

    }

    override fun initListeners() {
        // If the adapter is still null here, no click listener is ever attached.
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<DangerousPermissionsApp> {
            override fun onItemClick(view: View?, t: DangerousPermissionsApp?, position: Int) {
                // The tapped app travels as a Serializable extra under the key
                // "DangerousPermissionsApp", which the receiver must read with the same key; t may
                // be null.
                val intent = Intent(this@DangerousPermissionsAppFragment.context, AppDetailActivity::class.java)
                        .putExtra("DangerousPermissionsApp", t as Serializable?)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        // If the fragment is not attached to a context, nothing is loaded and the list stays
        // empty.
        val context = this.context ?: return
        val disposableObserver = object : DisposableObserver<String>(){

            override fun onNext(t: String) {
                handleResult(t)
            }

            private fun handleResult(t: String?) {
                val ac = activity
                // showApps touches views and posts a bus event, so it is skipped when the activity
                // is gone or finishing.
                if (ac == null || ac.isFinishing) return
                showApps()
            }

            override fun onError(e: Throwable) {
                // Errors are only printed, so no PermissionCommand is posted and the list stays
                // empty.
                e.printStackTrace()
            }

            override fun onComplete() {

            }
        }
        disposables?.add(disposableObserver)
        Observable.create{ observableEmitter: ObservableEmitter<String> ->
            apps = ArrayList()
            val competitionListModel: CompetitionListModel?
            competitionListModel = SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
            val packageManager = context.packageManager
            val packageInfos = getAllInstalledPackages(context)

            // A null package list counts as empty, so an empty result is still emitted and shown.
            for (packageInfo in packageInfos.orEmpty()) {
                // The label is loaded for every package, even for system apps that are then
                // dropped.
                val label = packageInfo.applicationInfo.loadLabel(packageManager).toString()
                if (!isSystemApplication(packageInfo.applicationInfo)) {
                    if (!whitelistPackages.contains(packageInfo.packageName)) {
                        val uid = packageInfo.applicationInfo.uid
                        val icon = packageInfo.applicationInfo.loadIcon(packageManager)
                        // Only apps with a dangerous-permission count above zero are listed.
                        val count = getDangerousPermissionCount(context, packageInfo.packageName)
                        if (count > 0) {
                            var isCompetition = false
                            // isCompetition is set only when the stored list exists, is non-empty
                            // and contains this package name.
                            if (competitionListModel != null && competitionListModel.data != null && competitionListModel.data!!.size > 0) {
                                if (competitionListModel.data!!.contains(packageInfo.packageName)) {
                                    isCompetition = true
                                }
                            }
                            // The icon is kept as PNG bytes rather than a Drawable.
                            val app = DangerousPermissionsApp(label, ConvertUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, isCompetition)
                            app.packageName = packageInfo.packageName
                            apps?.add(app)
                        }
                    }
                }
            }
            try {
                // Sorts by count from high to low, and at equal counts puts competition apps
                // first, because false sorts before true; counts 3 (not competition), 5 and 3
                // (competition) end up ordered as 5, 3 (competition), 3.
                apps?.sortWith (compareBy({ -it.count },{ !it.isCompetition}))
                UpEventUtil.sendEvent(SensitiveAppEvent(apps))
            } catch (e: Exception) {
                // Once onError has been called, the emitter drops the onNext and onComplete that
                // follow, so no list is shown.
                observableEmitter.onError(Throwable("sortData"))
            }
            // The emitted string is ignored; it only signals that apps is ready.
            observableEmitter.onNext("")
            observableEmitter.onComplete()

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(disposableObserver)
    }

    @SuppressLint("StringFormatMatches")
    private fun showApps() {
        // Posts PermissionCommand(true) before the list is filled, and does so even when apps is
        // null.
        RxBus.getDefault().post(PermissionCommand(true))
        if (apps != null) {
            adapter?.addAll(apps!!)

            val textView = view?.findViewById<TextView>(R.id.tv_count)
            // The count text uses the size of the filtered list.
            textView?.setText(getString(com.android.pelrivik.baseui.R.string.SensitivePermissions_Items1, apps!!.size))
        }
    }


    override fun onPause() {
        super.onPause()
        val ac = activity
        // Keep the loading running while the host activity stays alive
        if (ac != null && !ac.isFinishing) {
            return
        }
        // After this, the CompositeDisposable is disposed for good.
        disposables?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dangerous_permissions_app
    }

}
