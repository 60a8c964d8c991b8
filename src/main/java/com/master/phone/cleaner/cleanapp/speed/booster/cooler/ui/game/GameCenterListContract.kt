/*
 * Pairs a presenter that loads a category's games, either the first page or the next one, with a
 * view that shows the list or an empty state.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.GameItem
import com.pelrivik.android.base.IBaseView

class GameCenterListContract {

    interface Presenter {
        fun loadGames(categoryId: Int, isLoadMore: Boolean)
    }

    interface View : IBaseView<Presenter> {
        fun showGameList(list: MutableList<GameItem>?, isRefresh: Boolean, loadMore: Boolean)
        fun showEmptyState(error: Boolean?)
    }
}
