/*
 * Wires a two-page pager of fixed Today and This Month fragments to two network toggles, which
 * push the chosen mode into both fragments. Totals reach the screen through onMobileFlowLoaded and
 * updateTotalFlow. The activity caches only the mobile totals, so switching back to mobile redraws
 * them without a reload. In both the cache and the text, -1 stands for no figure.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.pelrivik.baseui.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.FileUtils

/**
 * Data monitor: today's and this month's traffic per app, in two tabs, for mobile data or Wi-Fi.
 * The tabs load their own figures and report the totals here; Wi-Fi can be chosen once its
 * figures are loaded.
 */
class FlowMonitoringActivity : BaseActivity() {
    /**
     * Held as fields so that getItem returns these same instances and selectMobile reaches them.
     */
    private val dailyFragment = RankDailyFragment()
    private val monthlyFragment = RankMonthlyFragment()
    /**
     * Stay -1 until a mobile figure arrives, so an early switch to mobile leaves the texts
     * untouched.
     */
    private var mobileDaily = -1L
    private var mobileMonthly = -1L

    override fun getLayoutId(): Int {
        return R.layout.activity_flow_monitoring
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.DataMonitoring)
        val titles = intArrayOf(R.string.DataMonitoring_Today, R.string.DataMonitoring_ThisMonth)
        val pager = findViewById<ViewPager>(R.id.view_pager)
        // With this behavior only the visible page is resumed; the other page stays started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 2

            override fun getItem(position: Int): Fragment = if (position == 0) dailyFragment else monthlyFragment

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_mobile).setOnClickListener { selectMobile(true) }
        findViewById<TextView>(R.id.tv_wifi).setOnClickListener { selectMobile(false) }
    }

    private fun selectMobile(mobile: Boolean) {
        findViewById<TextView>(R.id.tv_mobile).isSelected = mobile
        findViewById<TextView>(R.id.tv_wifi).isSelected = !mobile
        dailyFragment.switchTab(mobile)
        monthlyFragment.setMobileMode(mobile)
        // Choosing Wi-Fi redraws nothing here, since no Wi-Fi totals are cached.
        if (mobile) updateTotalFlow(mobileDaily, mobileMonthly)
    }

    /** Mobile totals from a tab; -1 leaves the other period's figure as it was. */
    fun onMobileFlowLoaded(daily: Long, monthly: Long) {
        if (daily >= 0) mobileDaily = daily
        if (monthly >= 0) mobileMonthly = monthly
        // The figures are always cached but drawn only while Wi-Fi is not selected. Example: daily
        // 5000 and monthly -1 update mobileDaily and the Today line only.
        if (!findViewById<TextView>(R.id.tv_wifi).isSelected) updateTotalFlow(daily, monthly)
    }

    fun onWifiFlowLoaded() {
        findViewById<TextView>(R.id.tv_wifi).isEnabled = true
    }

    /** Shows the totals of the chosen network; -1 leaves that period's figure as it was. */
    fun updateTotalFlow(daily: Long, monthly: Long) {
        if (daily >= 0) findViewById<TextView>(R.id.tv_daily_flow).text = getString(R.string.DataMonitoring_Today) + " " + FileUtils.formatSize(daily)
        if (monthly >= 0) findViewById<TextView>(R.id.tv_monthly_flow).text = getString(R.string.DataMonitoring_ThisMonth) + " " + FileUtils.formatSize(monthly)
    }
}
