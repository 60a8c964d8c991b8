/*
 * Shows a ranked list of apps with their reported sizes and last-used times, plus a total size,
 * and links to trash cleaning and report settings. Report data comes from the launching intent or,
 * when the intent has none, is built on an io thread from an app cache scan and sorted clean data.
 * The main thread then sums it, builds CleanReport rows and picks between the empty view and the
 * result view. ensureLoadingDialog puts one ad-type row before the report rows.
 * updateLastUsedTimes then writes each row's time text from usage stats and refreshes the list, so
 * reports must be filled before either call.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cleanreport

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.TestConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AppCleanData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonLinearManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanTimeUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.UseReportData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.UseReportView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_clean_report_list.*

import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Screen built on BaseActivity's hooks: initView sets up the bars and list, initListeners wires
 * the clean button, and initData loads and shows the report.
 */
class CleanReportListActivity : BaseActivity() {

    /**
     * Created in initView over the still-empty reports list; initData later gives it items
     * instead.
     */
    private var adapter: CleanReporAdapter? = null
    /**
     * Item type keys; the adapter's init block maps 1 to the ad layout and 0 to the report row
     * layout.
     */
    private val adItemType = 1
    private var reportItemType = 0

    /**
     * Filled in the initData subscriber in input order, skipping entries without an app name.
     * items holds the ad row followed by these same objects, so later edits to them show in the
     * list.
     */
    private val reports = ArrayList<CleanReport>()
    private val items = ArrayList<MultiItemEntity>()

    companion object {}

    override fun initView(savedInstanceState: Bundle?) {
        val context = BaseApp.getInstance().getContext()
        // Written as false each time this screen's view is set up.
        SPHelper.getInstance().putBoolean("is_first_to_use_report", false)
        initTitleBar()
        title_bar.setPageRightBtn(this, R.drawable.ic_settings, -1)
        rl_root_top.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.drawable.notification_action_background
            )
        )
        title_bar.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.drawable.notification_action_background
            )
        )
        title_bar.setSubPageTitle(R.string.ApplicationReport)
        // reports is empty at this point, so the list starts blank until initData supplies data.
        adapter = CleanReporAdapter(reports)
        rvCleanReport.adapter = adapter
        rvCleanReport.layoutManager = CommonLinearManager(this)
        rvCleanReport.itemAnimator = CommonAnimator()
    }

    override fun onPostLayout() {
    }

    override fun initListeners() {
        // Opens the trash list whether or not a cache size was found; the button is hidden when
        // the size is zero.
        btnClean.setOnClickListener {
            reportEvent("CleanRecord_Result_Clean_Click")
            startActivity(Intent(this, TrashListActivity::class.java))
        }
    }

    /**
     * Appends one ad row and then every report to items and hands that list to the adapter. items
     * is never cleared here, so a second call would add a second ad row and duplicate the reports.
     */
    private fun ensureLoadingDialog(): Unit {
        items.add(CleanReportAd())

        items.addAll(reports)
        adapter?.setNewData(items)
    }

    override fun initData() {
        // Dismissed only in the success callback; the error callback just prints the stack trace,
        // so on failure the dialog stays up.
        showLoadingDialog()

        // Stays 0 when the extra is missing and no scan runs, which later hides the clean button.
        var cacheSize = intent.getLongExtra("intent_param_app_cache_size", 0L)
        var reportData: Serializable? = intent.getSerializableExtra("intent_param_report_data")
        // The emitted empty string carries no data; the lambda writes reportData and cacheSize on
        // the io thread, and the subscriber reads them on the main thread.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            if (reportData == null) {
                val appCleanData: ArrayList<AppCleanData> = UseReportManager.getSortedAppCleanData()
                val appInfoMap: ArrayMap<String, List<AppInfo>> = DeviceUtils.getAppInfoMap(this)
                // Scans cached data for the installed apps grouped by getAppInfoMap; its total
                // also becomes cacheSize.
                var rs = CleanUtils.getInstance().getAppCache(appInfoMap, false)
                reportData = UseReportView.createReportData(rs, appCleanData, true)
                cacheSize = rs.getTotalSize()
            }
            emitter.onNext("")
        }).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissLoadingDialog()
                var allAppReportDataValue = 0L
                var i = 0
                // Both sources are expected to yield a list of UseReportData; any other type
                // throws here.
                val reportList = reportData as ArrayList<UseReportData>
                reportList.forEach { allAppReportDataValue += it.value }
                // The sum of all entries, including nameless ones, gives the header total; with
                // Locale.ENGLISH a size value of 12.34 shows as 12.3 with a dot separator.
                val size = StorageUtil.convertStorageSize(allAppReportDataValue)
                tvTotalNum.text = String.format(Locale.ENGLISH, "%.1f", size.sizeValue)
                tvUnit.text = size.sizeUnit
                reportList.forEach {
                    // i counts every entry, including skipped ones, so for names A, empty and B
                    // the rows get indices 1 and 3.
                    i++
                    if (!TextUtils.isEmpty(it.appName)) {
                        reports.add(CleanReport().apply {
                            appName = it.appName
                            index = i
                            // If the icon lookup throws, packageName is already set but icon stays
                            // null and sizeText stays empty, since it is assigned after the
                            // lookup.
                            try {
                                packageName = it.packageName
                                icon = packageManager.getApplicationIcon(it.packageName)
                                sizeText = StorageUtil.formatStorageSize(it.value)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        })
                    }
                }
                // No named entries means the empty state replaces the result area and the clean
                // button is never shown.
                if (reports.size == 0) {
                    reportEvent("CleanRecord_None_Show")
                    vgResult.visibility = View.GONE
                    vgEmptyView.setPicAndTxt(
                        R.drawable.ic_empty_state_result,
                        R.string.PictureCleanup_None
                    )
                    vgEmptyView.visibility = View.VISIBLE
                } else {
                    vgEmptyView.visibility = View.GONE
                    vgResult.visibility = View.VISIBLE
                    // A zero cache size hides the clean button and logs the second result variant.
                    if (cacheSize == 0L) {
                        btnClean.visibility = View.GONE
                        reportEvent("CleanRecord_Result2_Show")
                    } else {
                        reportEvent("CleanRecord_Result1_Show")
                    }
                    // The list must hold the rows before updateLastUsedTimes refreshes them.
                    ensureLoadingDialog()
                    updateLastUsedTimes()
                }
            }, { it.printStackTrace() })
    }

    override fun onPageRightBtnClick() {
        reportEvent("CleanReport_Setting_Click")
        startActivity(Intent(this, CleanReportSettingActivity::class.java))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clean_report_list
    }

    /**
     * Fills timeText for every report on an io thread, then refreshes the bound rows on the main
     * thread.
     */
    private fun updateLastUsedTimes() {
        Observable.just("")
            .observeOn(Schedulers.io())
            .doOnNext {
                val map = HashMap<String, Long>()
                // Only above API 21; otherwise the map stays empty and every row gets the
                // ApplicationReport_Used text.
                if (Build.VERSION.SDK_INT > 21) {
                    val usageStatsManager =
                        getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    val end = System.currentTimeMillis()

                    // Looks back 30 days when TestConstants reports testing as enabled, otherwise
                    // 60 days, in daily buckets.
                    val usageStatsList: List<UsageStats> = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY,
                        end - TimeUnit.DAYS.toMillis(if (TestConstants.isTestEnabled()) 30 else 60),
                        end
                    )
                    // A package can appear in several daily buckets; the last one in the returned
                    // list wins.
                    for (usageStats in usageStatsList) {
                        val packageName = usageStats.packageName
                        val lastTimeUsed = usageStats.lastTimeUsed
                        map[packageName] = lastTimeUsed
                    }
                }
                // Writes into the same objects the adapter displays, so only a redraw is needed
                // afterwards.
                reports.forEach {
                    val time = map[it.packageName]
                    if (time != null)
                        it.timeText = CleanTimeUtil.getConvertRecordTime(this, time)
                    else it.timeText = getString(R.string.ApplicationReport_Used)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                    val reportsAdapterSize = adapter?.itemCount ?: 0
                    if (reportsAdapterSize > 1) {
                        // Skip the ad row at position 0 when it is present
                        val typeAdItem: Int = adItemType
                        val firstItem = adapter?.getItem(0)
                        // With an ad row and three reports (four items), the refresh starts at
                        // position 1; if the ad row has already been removed it starts at 0.
                        if (firstItem?.itemType != null && typeAdItem == firstItem.itemType)
                            adapter?.notifyItemRangeChanged(1, adapter!!.itemCount)
                        else
                            adapter?.notifyItemRangeChanged(0, adapter!!.itemCount)
                    }
                }

                override fun onComplete() {
                }

                // Errors from the usage stats query are dropped, leaving the time text blank.
                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Marker row with no data of its own; it only reports the ad item type so the adapter picks
     * the ad layout.
     */
    private inner class CleanReportAd : MultiItemEntity {
        override fun getItemType(): Int {
            return adItemType
        }
    }

    /**
     * Multi-type adapter that picks each row's layout from its item type and binds both types in
     * bindItem.
     */
    private inner class CleanReporAdapter(dataList: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList) {

        init {
            addItemType(adItemType, R.layout.page_ad_phone)
            addItemType(reportItemType, R.layout.adapter_app_clean_overview)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            bindItem(helper, item)
        }

        /**
         * Binds by item type; a null entity matches neither branch and leaves the row untouched.
         */
        private fun bindItem(holder: BaseViewHolder?, entity: MultiItemEntity?) {
            when (entity?.itemType) {
                adItemType -> {
                    // No ad content is attached here, so the ad row is hidden and removed
                    val mAppCardView: View? = null
                    val mTempCard: View? = null
                    val mAdIcon = holder?.run {
                        getView<View>(R.id.ad_view)
                        if (mAppCardView != null) getView<ImageView>(R.id.ad_icon) else null
                    }
                    val mAdTitle = holder?.run {
                        getView<View>(R.id.ad_view)
                        if (mAppCardView != null) getView<TextView>(R.id.ad_headline) else null
                    }
                    val mAdDesc = holder?.run {
                        getView<View>(R.id.ad_view)
                        if (mAppCardView != null) getView<TextView>(R.id.ad_body) else null
                    }
                    val bDownload = holder?.run {
                        getView<View>(R.id.ad_view)
                        if (mAppCardView != null) getView<Button>(R.id.download_icon) else null
                    }
                    val context = BaseApp.getInstance().getContext()
                    if (mAppCardView != null) {
                        if (mTempCard != null) {
                            holder?.setVisible(R.id.ad_content_view, true)
                        } else {
                            L.log("sdfsdfsdfdsf")
                            holder?.setVisible(R.id.ad_content_view, false)
                            BaseApp.postDelayed(Runnable {
                                this@CleanReportListActivity.adapter?.remove(0)
                            }, 200)
                        }
                    } else if (mAppCardView != null && mTempCard != null) {
                        holder?.setVisible(R.id.ad_content_view, true)
                        val adRowView: ViewGroup? =
                            if (holder != null) holder.getView<RelativeLayout>(R.id.ad_content_view) else null
                    } else {
                        // Removal is posted 200 ms later through BaseApp and always targets
                        // position 0, where ensureLoadingDialog places the ad row.
                        L.log("sdfsdfsdfdsf1")
                        holder?.setVisible(R.id.ad_content_view, false)
                        BaseApp.postDelayed(Runnable {
                            this@CleanReportListActivity.adapter?.remove(0)
                        }, 200)
                    }
                }
                // Only CleanReport returns reportItemType, so the cast holds for these rows.
                reportItemType -> {
                    val cleanReport = entity as CleanReport
                    holder?.setImageDrawable(R.id.iv_app_icon, cleanReport.icon)
                    holder?.setText(R.id.tvIndex, cleanReport.index.toString())
                    holder?.setText(R.id.tvAppName, cleanReport.appName)
                    holder?.setText(R.id.tv_cleaned_size, cleanReport.sizeText)
                    holder?.setText(R.id.tvTime, cleanReport.timeText)
                }
            }
        }
    }

    /**
     * One report row; apart from index, its fields start empty and are filled in initData, with
     * timeText written later by updateLastUsedTimes.
     */
    private inner class CleanReport : MultiItemEntity {
        var icon: Drawable? = null
        var index: Int = 0
        var appName: String = ""
        var packageName: String = ""
        var sizeText: String = ""
        var timeText: String = ""

        override fun getItemType(): Int {
            return reportItemType
        }
    }
}
