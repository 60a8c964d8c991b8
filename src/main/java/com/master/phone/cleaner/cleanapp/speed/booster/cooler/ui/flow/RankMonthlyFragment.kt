/*
 * Shows a monthly ranking of per-app data traffic, switchable between a mobile view and a Wi-Fi
 * view. initData reads the mobile total and app list on an io thread, then on the main thread
 * reports to FlowMonitoringActivity, refreshes the list and starts loadWifiFlow, so the Wi-Fi load
 * always follows the mobile one. The totals and app lists are written on the io thread and read on
 * the main thread by updateAppList and showTotalFlow. mobileMode picks which pair is shown, and
 * setMobileMode shows the empty state for Wi-Fi until isWifiLoaded is true.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.ad.NativeAdMonthlyCommand
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.PkgTrafficEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowAppInfoAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ScanFlowMonitoringCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getTotalFlow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.scanFlowMonitoring
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 应用流量统计的月Fragment
 */
class RankMonthlyFragment : BaseFragment() {
    /**
     * Never negative after loading. Zero makes updateAppList show the empty state instead of the
     * list.
     */
    private var mobileTotal = 0L
    private var wifiTotal = 0L
    /**
     * Stays null until a load finds a nonzero total, then gets a fresh list on each such load.
     * updateAppList also uses it to remove mobile rows when Wi-Fi is shown.
     */
    private var mobileApps: ArrayList<FlowAppInfo>? = null
    private var wifiApps: ArrayList<FlowAppInfo>? = null

    private var adapter: FlowAppInfoAdapter? = null

    /**
     * Set false when loadWifiFlow starts and true only in its success consumer, so a switch to
     * Wi-Fi during loading shows the empty state.
     */
    var isWifiLoaded = false // wifi数据是否加载完成

    /**
     * Chooses which total and app list showTotalFlow and updateAppList use.
     */
    private var mobileMode = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_monthly
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTip = this.view?.findViewById<TextView>(R.id.tv_tip)
        tvTip?.text = getString(com.android.pelrivik.baseui.R.string.DataMonitoring_App)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        adapter = FlowAppInfoAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun initListeners() {
        // The subscription is bound to the fragment lifecycle, and its consumers ignore both
        // events and errors.
        RxBus.getDefault().toFlowable(NativeAdMonthlyCommand::class.java).compose(bindToLifecycle())
            .subscribe(Consumer<NativeAdMonthlyCommand> { }, Consumer<Throwable> { })
    }

    /**
     * Always restarts in mobile mode, because this load only fills the mobile data and the Wi-Fi
     * data follows later.
     */
    override fun initData() {
        mobileMode = true
        context?.let { c ->
            Observable.create(ObservableOnSubscribe<String> { subscriber ->
                mobileTotal = getTotalFlow(c, 0, true)
                // A negative reading is clamped to 0, which takes the no-data path below.
                if (mobileTotal < 0) {
                    mobileTotal = 0
                }
                // With a zero total no scan runs, mobileApps keeps its previous value, and onNext
                // still fires, so the success consumer shows the empty state.
                if (0L != mobileTotal) {
                    mobileApps = ArrayList()
                    // Reset so that the total shown comes from the scan callback, not from the
                    // first reading.
                    mobileTotal = 0
                    scanFlowMonitoring(c, false, 0, true, object : ScanFlowMonitoringCallback {
                        override fun scanFlowMonitoring(list: ArrayList<FlowAppInfo>?, total: Long) {
                            if (list != null) {
                                mobileApps?.addAll(list)
                            }
                            mobileTotal = total
                        }
                    })
                    // 根据流量由高到低排序
                    try {
                        // Sorts by flow in descending order, so flows 5, 20 and 10 end up as 20,
                        // 10, 5.
                        mobileApps?.sortWith(Comparator { o1, o2 ->
                            when {
                                o1.flow < o2.flow -> 1
                                o1.flow > o2.flow -> -1
                                else -> 0
                            }
                        })

                        // 发日志
                        UpEventUtil.sendEvent(PkgTrafficEvent(mobileApps, "month", "mobile"))
                    } catch (e: Exception) {
                        // An exception from sorting or sending the event goes to the error
                        // consumer, which only logs it. The success path, including loadWifiFlow,
                        // then does not run, because RxJava drops an onNext that comes after
                        // onError.
                        subscriber.onError(Throwable("sortData"))
                    }

                }
                // A single empty string serves only as a signal to the main-thread consumer.
                // onComplete is never called, and bindToLifecycle disposes the stream.
                subscriber.onNext("")
            }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {

                    (activity as? FlowMonitoringActivity)?.onMobileFlowLoaded(-1, mobileTotal)

                    // The mobile list is drawn before the Wi-Fi load is started.
                    updateAppList()
                    //更新wifi流量
                    loadWifiFlow()
                }, Consumer<Throwable> {
                    L.error(it.message)
                })
        }
    }

    private fun loadWifiFlow() {
        // Cleared before the async load, so setMobileMode(false) shows the empty state until this
        // load succeeds.
        isWifiLoaded = false
        context?.let { c ->
            Observable.create(ObservableOnSubscribe<String> { subscriber ->
                wifiTotal = getTotalFlow(c, 1, true)
                if (wifiTotal < 0) {
                    wifiTotal = 0
                }
                // Same flow as the mobile pass, using channel argument 1 and the wifiApps and
                // wifiTotal fields.
                if (0L != wifiTotal) {
                    wifiApps = ArrayList()
                    wifiTotal = 0
                    scanFlowMonitoring(c, false, 1, true, object : ScanFlowMonitoringCallback {
                        override fun scanFlowMonitoring(list: ArrayList<FlowAppInfo>?, total: Long) {
                            if (list != null) {
                                wifiApps?.addAll(list)
                            }
                            wifiTotal = total
                        }
                    })
                    // 根据流量由高到低排序
                    try {
                        wifiApps?.sortWith(Comparator { o1, o2 ->
                            when {
                                o1.flow < o2.flow -> 1
                                o1.flow > o2.flow -> -1
                                else -> 0
                            }
                        })

                        // 发日志
                        UpEventUtil.sendEvent(PkgTrafficEvent(wifiApps, "month", "wifi"))
                    } catch (e: Exception) {
                        subscriber.onError(Throwable("sortData"))
                    }

                }
                subscriber.onNext("")
            }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> {
                    isWifiLoaded = true
                    // When the mobile view is active, the loaded Wi-Fi data waits until
                    // setMobileMode(false) shows it.
                    if (!mobileMode) {
                        (activity as? FlowMonitoringActivity)?.onWifiFlowLoaded()
                        showTotalFlow()

                        updateAppList()
                    }
                }, Consumer<Throwable> {
                    L.error(it.message)
                })
        }
    }


    /*
	 * 更改展示模式
	 */
    fun setMobileMode(mobileMode: Boolean) {

        this.mobileMode = mobileMode
        // Wi-Fi not loaded yet means the empty state. In every other case the tip text, total and
        // list are redrawn for the new mode.
        if (!this.mobileMode && !isWifiLoaded) {
            showEmptyState()
        } else {
            val tvTip = view?.findViewById<TextView>(R.id.tv_tip)
            tvTip?.text = getString(if (this.mobileMode)
                com.android.pelrivik.baseui.R.string.DataMonitoring_App
            else
                com.android.pelrivik.baseui.R.string.DataMonitoring_WifiContent)

            showTotalFlow()
            updateAppList()
        }
    }

    private fun showTotalFlow() {
        // Forwards the total of the selected mode to the host activity, with the same -1 first
        // argument that initData passes to onMobileFlowLoaded.
        val total = if (mobileMode) mobileTotal else wifiTotal
        (activity as? FlowMonitoringActivity)?.updateTotalFlow(-1, total)
    }

    @SuppressLint("StringFormatMatches")
    private fun updateAppList() {
        val total = if (mobileMode) mobileTotal else wifiTotal
        // A zero total for the selected mode hides the list and shows the empty view.
        if (0L == total) {
            showEmptyState()
        } else {
            view?.findViewById<EmptyView>(R.id.emptyview)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility =
                View.VISIBLE
            adapter?.apply {
                // On the first fill, a single item with flow -1, empty package name and type 0 is
                // added ahead of any app rows, and it stays in the adapter.
                if (adapter!!.isEmpty) {
                    val icon = resources.getDrawable(R.drawable.ic_app)
                    val flowAppInfo = FlowAppInfo("", icon, "type_flow_app_month")
                    flowAppInfo.flow = -1
                    flowAppInfo.packageName = ""
                    flowAppInfo.type = 0
                    adapter!!.add(flowAppInfo)
                }
                //另一模式的应用需要清除
                else
                    (if (mobileMode) wifiApps else mobileApps)?.apply {
                        adapter!!.removeAll(this)
                    }
                // Gives the adapter the selected total alongside the rows.
                adapter!!.setAllFlow(total)
                val apps = if (mobileMode) mobileApps else wifiApps
                apps?.apply {
                    // The count text uses the size of the selected list, such as 12 for a list of
                    // 12 apps.
                    view?.findViewById<TextView>(R.id.tv_count)?.text = getString(com.android.pelrivik.baseui.R.string.DataMonitoring_AppItems, this.size)
                    // Removing before adding keeps repeated calls from duplicating rows: calling
                    // twice with 3 apps still leaves 3 app rows.
                    adapter!!.removeAll(this)
                    adapter!!.addAll(this)
                }
            }

        }
    }

    private fun showEmptyState() {
        // The same event name is reported whether the empty state is for mobile or Wi-Fi.
        reportEvent("DataMonitoring_DayNone_Show")
        // The image and message depend on the mode, so the mobile and Wi-Fi empty states look
        // different.
        val picId = if (mobileMode) R.drawable.rank_monthly_fragment_0102 else R.drawable.rank_monthly_fragment_0101
        val strId = if (mobileMode) com.android.pelrivik.baseui.R.string.DataMonitoring_NoneContent else com.android.pelrivik.baseui.R.string.DataMonitoring_NoWifi
        view?.findViewById<EmptyView>(R.id.emptyview)?.setPicAndTxt(picId, strId)
        view?.findViewById<EmptyView>(R.id.emptyview)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.ll_content)?.visibility = View.GONE

    }

}
