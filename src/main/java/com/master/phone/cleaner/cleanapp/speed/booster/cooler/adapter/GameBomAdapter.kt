/*
 * Recycler adapter for IggGamePromotions items. It creates a GameBomHolder view for each row and
 * hands each item to that holder's bindData.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import android.view.View
import android.view.ViewGroup

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.GameBomHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotions
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter

class GameBomAdapter : BaseRecyclerAdapter<IggGamePromotions>(){
    override fun onCreateView(parent: ViewGroup?, viewType: Int): GameBomHolder {
        // A null parent passes a null context to the holder.
        return GameBomHolder(parent?.context)
    }

    override fun onBindView(
        holder: View?,
        t: IggGamePromotions?,
        position: Int
    ) {
        (holder as? GameBomHolder)?.bindData(t)
    }
}
