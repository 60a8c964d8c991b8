/*
 * Shows a two-page game screen: a game acceleration page and a more-games page inside a
 * ViewPager2, with tabs kept in step by a TabLayoutMediator. initView builds the tab titles, the
 * two fragments and the pager adapter. initListeners forwards each page selection to the two
 * fragments as a visibility change. The title bar's right button opens a GameTitlePop. Its
 * selection comes back through onGameTitleSelected, which either creates a shortcut or opens
 * feedback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.android.pelrivik.baseui.BaseActivity
import com.ralrobex.phone_master.Action
import com.google.android.material.tabs.TabLayoutMediator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.RankingPagerAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.FeedbackActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.addGameShortcut
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GameTitlePop
import com.pelrivik.android.base.BaseApp
import kotlinx.android.synthetic.main.activity_game_accelerate.*

/**
 * 游戏加速
 */


class GameAccelerateActivity : BaseActivity(), GameTitlePop.OnGameTitlePopCallBack {

    // Kept as a field so the page-change callback can report visibility to it. It stays null until
    // initView creates it.
    private var gameAccelerateFragment: GameAccelerateFragment? = null
    private var moreGameFragment: MoreGameFragment? = null
    // List order is pager order: index 0 is the acceleration page and index 1 is the more-games
    // page. The page-change callback relies on those positions.
    private var fragments: ArrayList<Fragment>? = null
    // Created on the first right-button click and reused after that.
    private var gameTitlePop: GameTitlePop? = null
    // Also read by position from the mediator's strategy, so it needs one entry per page or
    // get(position) throws.
    private var tabTitles: ArrayList<String>? = null


    override fun initListeners() {
        // For position 0, the acceleration fragment is told it is visible and the more-games
        // fragment that it is not; position 1 flips both. Safe calls make a selection before the
        // fragments exist do nothing.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                gameAccelerateFragment?.onVisibilityChanged(position == 0)
                moreGameFragment?.setPageVisible(1 == position)
            }
        })
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.GameAcceleration_Name)
        titleBar.setPageRightBtn(this,R.drawable.ic_top_more,-1)
        tabTitles = ArrayList<String>()
        tabTitles?.add(getString(R.string.More_Recommened_MyGame))
        tabTitles?.add(getString(R.string.More_Recommened_MoreGame))
        // When the mediator attaches below, it rebuilds the tab list from the adapter and sets
        // each title by position from tabTitles.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles!!.get(0)))
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles!!.get(1)))
        val rankingPagerAdapter = RankingPagerAdapter(supportFragmentManager, lifecycle)
        fragments = ArrayList<Fragment>()
        gameAccelerateFragment = GameAccelerateFragment()
            .withNeedOpenPermission(intent.getBooleanExtra("is_need_open_permission", false))
        gameAccelerateFragment?.let {
            fragments?.add(it)
        }
        moreGameFragment = MoreGameFragment()
        // the more-games page is created and added to the pager
        if (moreGameFragment != null && fragments != null) {
            fragments?.add(moreGameFragment!!)
        }
        fragments?.let { rankingPagerAdapter.addFragments(it) }
        viewPager.setAdapter(rankingPagerAdapter)
        // A limit of 2 with only two pages keeps both fragments created while either one is shown.
        viewPager.setOffscreenPageLimit(2)
        // Swiping is turned off, so the page changes only through the tabs wired by the mediator.
        viewPager.setUserInputEnabled(false)
        val tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.setText(tabTitles!!.get(position))
            })
        tabLayoutMediator.attach()
        Action.setBanner(this)
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_accelerate
    }

    // Reports the click, then shows the popup only when it is not already showing, so repeated
    // clicks do not call show twice.
    override fun onPageRightBtnClick() {
        reportEvent("GameAcceleration_Main_More_Click")
        if (gameTitlePop == null) {
            gameTitlePop = GameTitlePop(this, this)
        }
        if (gameTitlePop?.isShowing == false) gameTitlePop?.show();
    }

    // Runs when the activity returns after being stopped. It asks FloatWindow to remove its
    // permission view after a delay, using the application context.
    override fun onRestart() {
        super.onRestart()
        FloatWindow.dismissPermissionViewDelayed(
            BaseApp.getInstance().getContext()
        )
    }

    // The chosen title is matched against localized strings, so the popup must pass these exact
    // resource texts; any other title is ignored.
    override fun onGameTitleSelected(title: String) {
        if (title == getString(R.string.GameAcceleration_CreateShortcut)) {
            reportEvent("GameAcceleration_More_CreateShortcut_Click")
            // The boolean result picks the success or failure toast.
            if (addGameShortcut(this@GameAccelerateActivity)) {
                ToastUtils.showTextRes(R.string.GameAcceleration_ShortCut_Ok)
            } else {
                ToastUtils.showTextRes(R.string.GameAcceleration_ShortCut_No)
            }

        } else if (title == getString(R.string.GameAcceleration_Feedback)) {
            reportEvent("GameAcceleration_More_Feedback_Click")
            // Falls back to the in-app FeedbackActivity when openFeedbackTicket returns false.
            if (!IntentUtil.openFeedbackTicket(this@GameAccelerateActivity)) {
                openActivity(FeedbackActivity::class.java)
            }
        }
    }

}
