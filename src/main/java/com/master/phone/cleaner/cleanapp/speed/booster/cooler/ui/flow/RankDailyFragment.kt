/*
 * Shows one day's per-app data usage in a list, with a mobile tab and a Wi-Fi tab. initData loads
 * the mobile total and app list on an io thread. The result is held until about three seconds
 * after the load began, then handled on the main thread, which reports to FlowMonitoringActivity,
 * fills the list and starts loadWifiFlow. The Wi-Fi load sets wifiLoaded and fills the list only
 * if the Wi-Fi tab is showing. Otherwise switchTab shows the cached Wi-Fi data later. The totals
 * and lists are written on the io thread and read on the main thread.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.pelrivik.ad.NativeAdDailyCommand
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.PkgTrafficEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowAppInfoAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ScanFlowMonitoringCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getTotalFlow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.scanFlowMonitoring
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.TimeUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_rank_daily.*

class RankDailyFragment : BaseFragment() {
    companion object

    private var adapter: FlowAppInfoAdapter? = null
    // True while the mobile tab is selected; updateFlowTotal, updateAppList and showEmptyState use
    // it to pick the mobile or Wi-Fi data and texts.
    private var mobileSelected: Boolean = true
    private var mobileFlowTotal:Long = 0
    // Stays null until a load finds a non-zero total; updateAppList treats null as nothing to add
    // or remove.
    private var mobileAppList : ArrayList<FlowAppInfo>? = null
    private var wifiFlowTotal:Long = 0
    private var wifiAppList: ArrayList<FlowAppInfo>? = null
    // switchTab checks this flag, so selecting Wi-Fi before its load finishes shows the empty
    // state instead of stale data.
    private var wifiLoaded: Boolean = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context
        super.onViewCreated(view, savedInstanceState)
        tv_tip?.text = getString(com.android.pelrivik.baseui.R.string.DataMonitoring_App)
        val mLayoutManager = LinearLayoutManager(context)
        recyclerview.layoutManager = mLayoutManager
        // The single adapter instance is kept so updateAppList can remove the previous tab's rows
        // from it rather than rebuild the list.
        adapter = FlowAppInfoAdapter()
        recyclerview.adapter = adapter
    }

    override fun initListeners() {
        // The subscription is bound to the fragment lifecycle; both handlers are empty.
        RxBus.getDefault().toFlowable(NativeAdDailyCommand::class.java)
                .compose(bindToLifecycle())
                .subscribe({
                    // ad
                }, {

                })
    }


    /**
     * 加载移动网络流量
     */
    override fun initData() {
        // Starts on the mobile tab so the first updateAppList call shows mobile data.
        mobileSelected = true
        context?.let { ctx ->
            Observable.create<String> { emitter ->
                val preTime = System.currentTimeMillis()
                // The mobile load passes 0 here and to scanFlowMonitoring, where the Wi-Fi load
                // passes 1; a negative result is clamped to 0.
                mobileFlowTotal = getTotalFlow(ctx, 0, false)
                if (mobileFlowTotal < 0) {
                    mobileFlowTotal = 0;
                }
                // A zero total skips the scan, so updateAppList later shows the empty state for
                // this tab.
                if (0L != mobileFlowTotal) {
                    mobileAppList = ArrayList()
                    // Reset because the callback supplies the real total; if the callback never
                    // runs, the total stays 0 and the tab shows as empty.
                    mobileFlowTotal = 0
                    scanFlowMonitoring(ctx, false, 0, false, object :
                            ScanFlowMonitoringCallback {
                        override fun scanFlowMonitoring(appList: ArrayList<FlowAppInfo>?, allFlow: Long) {
                            appList?.let { list -> mobileAppList?.addAll(list) }
                            mobileFlowTotal = allFlow
                        }
                    })
                    try {
                        // Sorts by flow, largest first: with flows 500 and 200, the comparator
                        // returns -1, so the 500 entry comes first.
                        mobileAppList?.sortWith(Comparator<FlowAppInfo> { o1, o2 ->
                            if (o1.flow < o2.flow) 1 else if (o1.flow
                                            .compareTo(
                                                    o2.flow
                                            ) > 0
                            ) -1 else 0
                        })
                        // The sorted list is sent as a usage event tagged "day" and "mobile".
                        UpEventUtil.sendEvent(PkgTrafficEvent(mobileAppList, "day","mobile"))
                    } catch (e: Exception) {
                        emitter.onError(Throwable("sortData"))
                    }
                }
                val delay = System.currentTimeMillis() - preTime
                // Holds the result until about three seconds after the load began: a load taking
                // 1200 ms posts onNext after 1800 ms more.
                if (TimeUtil.millisToSeconds(delay) <= 3) {
                    BaseApp.postDelayed({ emitter.onNext("") }, 3000 - delay)
                } else {
                    emitter.onNext("")
                }

            }.compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // The second argument is -1 here as in updateFlowTotal.
                        if (activity is FlowMonitoringActivity) {
                            (activity as FlowMonitoringActivity).onMobileFlowLoaded(mobileFlowTotal, -1)
                        }
                        updateAppList()
                        // The Wi-Fi load starts only after the mobile result has been shown, so
                        // the two loads never run at the same time.
                        loadWifiFlow()
                    }, {
                        L.error(it.message)
                    })
        }
    }

    /**
     * 加载WiFi流量情况
     */
    private fun loadWifiFlow() {
        // Cleared before loading so switchTab shows the empty state while this load runs.
        wifiLoaded=false;
        context?.let { ctx ->
            Observable.create<String> { emitter ->
                val preTime = System.currentTimeMillis()
                wifiFlowTotal = getTotalFlow(ctx, 1, false)
                if (wifiFlowTotal < 0) {
                    wifiFlowTotal = 0;
                }
                if (0L != wifiFlowTotal) {
                    wifiAppList = ArrayList()
                    wifiFlowTotal = 0
                    scanFlowMonitoring(ctx, false, 1, false, object :
                            ScanFlowMonitoringCallback {
                        override fun scanFlowMonitoring(appList: java.util.ArrayList<FlowAppInfo>?, allFlow: Long) {
                            appList?.let { list -> wifiAppList?.addAll(list) }
                            wifiFlowTotal = allFlow
                        }
                    })
                    try {
                        wifiAppList?.sortWith(Comparator<FlowAppInfo> { o1, o2 ->
                            if (o1.flow < o2.flow) 1 else if (o1.flow
                                            .compareTo(
                                                    o2.flow
                                            ) > 0
                            ) -1 else 0
                        })
                        UpEventUtil.sendEvent(PkgTrafficEvent(wifiAppList, "day","wifi"))
                    } catch (e: Exception) {
                        emitter.onError(Throwable("sortData"))
                    }
                }
                val delay = System.currentTimeMillis() - preTime
                if (TimeUtil.millisToSeconds(delay) <= 3) {
                    BaseApp.postDelayed({ emitter.onNext("") }, 3000 - delay)
                } else {
                    emitter.onNext("")
                }
            }.compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // Set before the tab check, so a later switchTab(false) finds the data
                        // ready even if the mobile tab was showing now.
                        setWifiLoaded(true)
                        // With the mobile tab showing, the Wi-Fi result is only cached and is not
                        // drawn until switchTab selects Wi-Fi.
                        if (!mobileSelected) {
                            if (activity is FlowMonitoringActivity) {
                                (activity as FlowMonitoringActivity).onWifiFlowLoaded()
                            }
                            updateFlowTotal()
                            updateAppList()
                        }
                    }, {
                        L.error(it.message)
                    })
        }

    }


    // A tag of true selects the mobile tab and false selects Wi-Fi. An early return for an
    // unloaded Wi-Fi tab leaves tv_tip and the total as they were.
    fun switchTab(tag: Boolean) {
        mobileSelected = tag

        if (!mobileSelected){
            if(!wifiLoaded){
                showEmptyState()
                return;
            }
        }

        tv_tip?.text = if (mobileSelected) getString(com.android.pelrivik.baseui.R.string.DataMonitoring_App) else getString(com.android.pelrivik.baseui.R.string.DataMonitoring_WifiContent)
        updateFlowTotal()
        updateAppList()
    }

    // Passes the selected tab's total to FlowMonitoringActivity; nothing happens if the fragment
    // is attached to another activity.
    private fun updateFlowTotal() {
        val flowTotal = (if (mobileSelected) mobileFlowTotal else wifiFlowTotal)
        if (activity is FlowMonitoringActivity) {
            (activity as FlowMonitoringActivity).updateTotalFlow(flowTotal, -1)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateAppList() {
        var flowTotal = (if (mobileSelected) mobileFlowTotal else wifiFlowTotal)

        // A zero total, from no usage or from a skipped or failed scan, shows the empty state and
        // leaves the adapter's rows as they are.
        if(0L == flowTotal){
            showEmptyState()
            return

        }

        emptyview?.visibility = View.GONE
        ll_content?.visibility = View.VISIBLE

        // show data
        adapter?.let {
            // On the first fill, a row with flow -1, type 0 and an empty package name is added.
            // Later refreshes keep it, since they remove only the entries of the two app lists.
            if (it.isEmpty()) {
                var drawable = resources.getDrawable(R.drawable.ic_app)
                val info = FlowAppInfo("", drawable, "type_flow_app_month")
                info.flow = -1
                info.packageName = ""
                info.type = 0
                it.add(info)
            } else {
                // Removes the rows of both tabs, whichever was shown before, before the selected
                // tab's apps are added.
                mobileAppList?.let {app ->
                    it.removeAll(app)
                }
                wifiAppList?.let {app ->
                    it.removeAll(app)
                }
            }
            // The adapter gets the selected tab's total along with its rows.
            it.setAllFlow(flowTotal)
            val dayAppList = if (mobileSelected) mobileAppList else wifiAppList
            dayAppList?.let {app ->
                tv_count?.text= getString(com.android.pelrivik.baseui.R.string.DataMonitoring_AppItems,  app.size)
                it.addAll(app)
            }
        }

    }

    // Picks the image and text for the selected tab, reports the show event, and hides the list
    // content.
    private fun showEmptyState() {
        reportEvent("DataMonitoring_DayNone_Show");
        val src = if (mobileSelected) {
            R.drawable.ic_flow_monitoring_nosim
        } else {
            R.drawable.ic_flow_monitoring_nowifi
        }
        val des = if (mobileSelected) {
            com.android.pelrivik.baseui.R.string.DataMonitoring_NoneContent
        } else {
            com.android.pelrivik.baseui.R.string.DataMonitoring_NoWifi
        }
        emptyview?.setPicAndTxt(src ,des)
        emptyview?.visibility= View.VISIBLE
        ll_content?.visibility = View.GONE
    }


    // Reads the same flag that switchTab checks and that the Wi-Fi load sets.
    fun isWifiLoaded(): Boolean = wifiLoaded

    fun setWifiLoaded(load: Boolean) {
        wifiLoaded = load
    }



    // This layout supplies recyclerview, tv_tip, tv_count, emptyview and ll_content, used through
    // the synthetic import.
    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_daily
    }
}
