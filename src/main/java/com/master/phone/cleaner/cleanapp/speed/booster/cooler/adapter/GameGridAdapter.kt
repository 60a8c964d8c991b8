/*
 * Grid adapter for GameModel items that holds a delete-mode flag and a click listener and passes
 * both into each GameItemHolder. The flag is copied on every bind, so toggling delete mode reaches
 * rows as they are rebound.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import android.view.View
import android.view.ViewGroup

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.GameItemHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter

class GameGridAdapter : BaseRecyclerAdapter<GameModel>() {

    /**
     * Changing this flag does not refresh visible rows by itself.
     */
    private var del = false
    private var onGameItemClickListener: GameItemHolder.OnGameItemClickListener? = null

    fun setDeleteMode(delete: Boolean) {
        del = delete
    }

    fun isDeleteMode(): Boolean {
        return del
    }

    fun setOnGameItemClickListener(onGameItemClickListener: GameItemHolder.OnGameItemClickListener?) {
        this.onGameItemClickListener = onGameItemClickListener
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): GameItemHolder {
        val holder = GameItemHolder(parent?.context, del)
        // The listener is set only when a holder is created, so a listener set later reaches only
        // holders created after that.
        holder.setOnGameItemClickListener(onGameItemClickListener)
        return holder
    }

    override fun onBindView(
        holder: View?,
        t: GameModel?,
        position: Int
    ) {
        (holder as? GameItemHolder)?.del = del
        (holder as? GameItemHolder)?.onBindView(t, position)
    }
}
