/*
 * Shows the game center view from its layout under a titled bar. When data is initialised, it
 * reports a show event, asks the view to load with this activity, null and true, and then reports
 * that the top recommendation was shown.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.os.Bundle
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import kotlinx.android.synthetic.main.activity_game_center.*

class GameCenterActivity : BaseActivity() {


    override fun initListeners() {
    }

    override fun initData() {
        reportEvent("GameCenter_Show_From_MoreTab")
        gamecenterview?.loadData(this, null, true)
        gamecenterview?.reportTopRecommendShow()
    }


    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.More_Recommened_Game)
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_center
    }
}
