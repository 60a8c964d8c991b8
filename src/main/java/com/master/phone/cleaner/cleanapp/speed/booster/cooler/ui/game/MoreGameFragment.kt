/*
 * Only setPageVisible drives this page: a visible call loads the game center once and reports the
 * top recommendation as shown each time.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import com.android.pelrivik.baseui.BaseFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * The game-boost screen's "more games" page: the game center's categories and games, loaded the
 * first time the page is shown.
 */
class MoreGameFragment : BaseFragment() {
    private var loaded = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_game
    }

    fun setPageVisible(visible: Boolean) {
        // With no view yet, loaded stays false, so a later visible call still loads.
        val gameCenterView = view?.findViewById<GameCenterView>(R.id.gamecenterview) ?: return
        if (!visible) return
        if (!loaded) {
            loaded = true
            gameCenterView.loadData(null, this, false)
        }
        gameCenterView.reportTopRecommendShow()
    }
}
