/*
 * Binds a list of Vip items to rows. onCreateView builds a new VipViewHolder from the parent's
 * context, and onBindView casts the row back and passes its Vip item to bindData.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.VipViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Vip;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class VipAdapter extends BaseRecyclerAdapter {
    public static boolean isVip = false;

    @Override
    protected View onCreateView(ViewGroup parent, int type) {
        return createItemView(parent, type);
    }

    protected VipViewHolder createItemView(ViewGroup parent, int type) {
        return new VipViewHolder(parent.getContext());
    }

    @Override
    protected void onBindView(View inflate, Object data, int i) {
        // Both casts require every row view to be a VipViewHolder and every bound item to be a
        // Vip.
        bindItem((VipViewHolder) inflate, (Vip) data, i);
    }

    protected void bindItem(VipViewHolder holder, Vip data, int position) {
        holder.bindData(data);
    }
}
