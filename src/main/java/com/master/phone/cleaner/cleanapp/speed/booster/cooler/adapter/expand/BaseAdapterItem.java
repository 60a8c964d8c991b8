/*
 * RecyclerView holder wrapping one AbstractAdapterItem: it inflates that item's layout into the
 * parent without attaching it, makes the row clickable, then lets the item find its views and run
 * its setup.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelrivik.android.base.coustom.view.recycler.ViewWrapper;

public class BaseAdapterItem extends ViewWrapper {
    protected AbstractAdapterItem<Object> adapterItem;

    public AbstractAdapterItem<Object> getAdapterItem() {
        return adapterItem;
    }

    /**
     * 初始化Holder
     */
    @SuppressWarnings("unchecked")
    public BaseAdapterItem(Context context, ViewGroup parent, AbstractAdapterItem<Object> adapterItemT) {
        super(LayoutInflater.from(context).inflate(adapterItemT.getLayoutId(), parent, false));
        itemView.setClickable(true);
        this.adapterItem = adapterItemT;
        // initView runs before init so setup can use the views just found.
        adapterItemT.initView(this.itemView);
        adapterItemT.init();
    }
}
