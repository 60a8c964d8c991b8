/*
 * A paid-feature screen with two tabs in a ViewPager2: settings first, then a report. initView
 * fills the titles and fragments lists in matching order, hands the fragments to the pager adapter
 * and links the tabs through TabLayoutMediator. A reference to the settings fragment is kept, so
 * that permission results and refresh calls from the activity reach it. A bottom banner shown only
 * to non-VIP users opens the purchase dialog. Views are looked up once and then reused through
 * findCachedView.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.AutoJunkFilePagerAdapter
import com.pelrivik.android.base.common.UserHelper

class AutoJunkFileActivity : BasePayActivity(), View.OnClickListener {

    /**
     * Indexes match tab and page positions: 0 is settings and 1 is the report, and the mediator
     * labels tabs from this list.
     */
    private var titles = arrayListOf<String>()
    private var fragments = arrayListOf<Fragment>()
    /**
     * Kept apart from fragments so that ensureLoadingDialog and onPermissionsGranted can reach the
     * settings page directly.
     */
    private var setFragment: AutoJunkFileSetFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("AutoClean_Setting_Show")

        initTitleBar()

        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Subscribe_AutoJunkfile)

        titles.add(getString(com.android.pelrivik.baseui.R.string.Subscribe_Setting))
        titles.add(getString(com.android.pelrivik.baseui.R.string.Subscribe_Report))
        setFragment = AutoJunkFileSetFragment()
        setFragment?.let { fragments.add(it) }
        fragments.add(AutoJunkFileReportFragment())
        var tabLayout = findCachedView(R.id.tabLayout) as TabLayout?
        tabLayout!!.addTab((findCachedView(R.id.tabLayout) as TabLayout).newTab().setText(titles[0]))
        tabLayout.addTab((findCachedView(R.id.tabLayout) as TabLayout).newTab().setText(titles[1]))
        // Pages come in the order they were added to fragments. With the offscreen limit of 2 set
        // below, the second page is laid out alongside the first.
        val adapter = AutoJunkFilePagerAdapter(supportFragmentManager, lifecycle)
        adapter.addFragments(fragments)
        (findCachedView(R.id.viewPager) as ViewPager2).adapter = adapter
        (findCachedView(R.id.viewPager) as ViewPager2).offscreenPageLimit = 2
        // attach() clears the tabs added above and creates one per adapter page, taking each label
        // from titles[position].
        tabLayout = findCachedView(R.id.tabLayout) as TabLayout?
        TabLayoutMediator(tabLayout!!, findCachedView(R.id.viewPager) as ViewPager2,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = titles[position]
            }).attach()
    }

    override fun initListeners() {
        super.initListeners()
        (findCachedView(R.id.viewPager) as ViewPager2?)?.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Position 1 is the report page, so the event is logged each time that tab is
                    // selected.
                    if (position == 1) {
                        reportEvent("AutoClean_Report_Show")
                    }
                }
            })
        (findCachedView(R.id.tv_vip) as TextView?)?.setOnClickListener(this)

    }

    /**
     * Refreshes the banner and calls the settings fragment's onResume directly, so its checkbox
     * re-reads the stored flag.
     */
    override fun ensureLoadingDialog() {
        updateVipView()
        setFragment?.onResume()
    }

    fun onRecreate() {}

    override fun onResumeData() {
        super.onResumeData()
        updateVipView()
    }

    /**
     * Visibility is only written when it differs. The show event is therefore logged when the
     * banner switches to visible, not on every resume.
     */
    private fun updateVipView() {
        if (UserHelper.isVip()) {
            if ((findCachedView(R.id.tv_vip) as TextView?)?.visibility != View.GONE) {
                (findCachedView(R.id.tv_vip) as TextView?)?.visibility = View.GONE
            }
        } else {
            if ((findCachedView(R.id.tv_vip) as TextView?)?.visibility != View.VISIBLE) {
                reportEvent("AutoClean_BottomVip_Show")
                (findCachedView(R.id.tv_vip) as TextView?)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_vip -> {
                reportEvent("AutoClean_BottomVip_Click")
                showVipBuyDialog(false)
            }
        }
    }

    /**
     * The settings fragment stores the flag only once both storage permissions are held.
     */
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        setFragment?.onPermissionsGranted(requestCode, grantPermissions)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auto_junk_file
    }

    /*
    cache all the views code
     */
    private val cachedViews: HashMap<Int, View> by lazy { HashMap<Int, View>() }

    /**
     * The first lookup for an id calls findViewById and stores the result. Later lookups return
     * the stored view without searching the hierarchy again.
     */
    fun findCachedView(id: Int): View? {
        return cachedViews.getOrPut(id) {
            findViewById(id)
        }
    }
}
