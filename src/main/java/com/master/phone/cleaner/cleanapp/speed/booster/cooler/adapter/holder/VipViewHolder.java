/*
 * Shows one VIP offer row from item_vip. It adds no binding of its own, so whatever the base
 * holder's bindData does is all that happens when an offer is bound.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Vip;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * One row of the VIP offer list.
 */
public class VipViewHolder extends BaseHolder<Vip> {

    public VipViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_vip;
    }
}
