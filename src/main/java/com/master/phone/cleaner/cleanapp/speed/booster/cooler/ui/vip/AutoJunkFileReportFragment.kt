/*
 * Shows how much junk automatic cleaning has removed, read from the values stored under
 * "auto_junk_file_size" and "auto_junk_file_day". initData calls getSize, which fills the total,
 * its unit and a per-day average. Views come from a per-fragment cache that onDestroyView clears,
 * so a recreated view is looked up fresh.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.pelrivik.baseui.BaseFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

class AutoJunkFileReportFragment : BaseFragment() {

    override fun initView(view: View?, bundle: Bundle?) {
        super.initView(view, bundle)
        fetchData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so they must be dropped before the
        // next view is created.
        clearCachedViews()
    }

    override fun initData() {
        getSize()
    }

    override fun initListeners() {}

    private fun getSize() {
        // The total defaults to 0 when nothing has been recorded yet.
        val useSize = SPHelper.getInstance().getLong("auto_junk_file_size", 0L)
        val size = StorageUtil.convertStorageSize(useSize)
        (findCachedView(R.id.tv_size) as TextView).text = CleanUnitUtil.formatSize(size)
        (findCachedView(R.id.tv_unit) as TextView).text = size.sizeUnit
        // The day count defaults to 1 when missing. The average is the total divided by the days
        // with integer division, so a total of 3000 over 4 days gives 750, and 3001 over 4 also
        // gives 750.
        val averageSize = StorageUtil.convertStorageSize(
            useSize / SPHelper.getInstance().getInt("auto_junk_file_day", 1))
        (findCachedView(R.id.tv_desc) as TextView?)?.text =
            getString(com.android.pelrivik.baseui.R.string.Subscribe_EveryTimeClean,
                CleanUnitUtil.formatSize(averageSize) + averageSize.sizeUnit)
    }

    override fun getLayoutId() =
        R.layout.fragment_auto_junk_file_report

    /*
    cache all the views code
     */
    private val cachedViews: HashMap<Int, View> by lazy { HashMap<Int, View>() }

    fun findCachedView(id: Int): View? {
        return cachedViews.getOrPut(id) {
            // If view is null, this returns null without caching, so a later call tries again.
            view?.findViewById(id) ?: return null
        }
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

}
