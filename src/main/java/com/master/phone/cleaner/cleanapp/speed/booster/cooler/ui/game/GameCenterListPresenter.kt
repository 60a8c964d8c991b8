/*
 * Each call picks the page and requests "game/category" on the io scheduler. The reply is handled
 * on the main thread and reaches the view only if it is still referenced. nextPage is the only
 * state: every reply that passes the empty check writes it, and the next load-more reads it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.content.Context
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CategoryItemsModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameCenterGameListRequest
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.utils.L
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads one category's games from the app server page by page. A first load asks for page 1 and
 * replaces the list; a load-more asks for the page the previous reply named as next, and there is
 * more only while the server names one.
 */
class GameCenterListPresenter(context: Context?, view: GameCenterListContract.View?) :
    BasePresenter<GameCenterListContract.View>(context, view), GameCenterListContract.Presenter {

    private var nextPage = 1

    override fun loadGames(categoryId: Int, isLoadMore: Boolean) {
        val page = if (isLoadMore) nextPage else 1
        DataManager.getInstance().request<CategoryItemsModel>("game/category", GameCenterGameListRequest(page, categoryId), CategoryItemsModel::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val items = it.data
                // An empty game list leads to the empty state only on a first load; on a load-more
                // it still reaches showGameList. A failed reply or missing data ends in the empty
                // state either way.
                if (!it.success || items == null || (!isLoadMore && items.game_items.isNullOrEmpty())) {
                    viewRef?.get()?.showEmptyState(false)
                    return@subscribe
                }
                val next = items.next_page ?: 0
                nextPage = next
                // There is more only when next is above the page just asked for. Page 2 with
                // next_page 3 gives true; with next_page missing, next is 0 and the result is
                // false.
                viewRef?.get()?.showGameList(items.game_items?.toMutableList(), !isLoadMore, next > page)
            }, {
                L.log("game center list error: " + it.message)
                viewRef?.get()?.showEmptyState(true)
            })
    }
}
