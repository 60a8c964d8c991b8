/*
 * Recycler adapter for AppInfo rows. It builds a GameListItemHolder for each row and, on each
 * bind, passes the item, its position and the listener given at construction to the holder.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import android.view.View
import android.view.ViewGroup

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.GameListItemHolder
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.model.AppInfo

class GameListAdapter(private var listener: GameListItemListener) :
    BaseRecyclerAdapter<AppInfo>() {

    override fun onCreateView(parent: ViewGroup?, viewType: Int): GameListItemHolder {
        return GameListItemHolder(parent?.context)
    }

    override fun onBindView(
        holder: View?,
        t: AppInfo?,
        position: Int
    ) {
        (holder as? GameListItemHolder)?.onBindView(t, position, listener)
    }
}
