/*
 * Lists DangerousPermissionsApp entries with one DangerousPermissionsViewHolder per row.
 * onCreateView builds the holder from the parent's context through createHolder. onBindView casts
 * the row view back to that holder type and passes the item to bindData through bindHolder.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.DangerousPermissionsViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class DangerousPermissionsAdapter extends BaseRecyclerAdapter<DangerousPermissionsApp> {
    @Override
    protected void onBindView(View view, DangerousPermissionsApp o, int position) {
        // The cast works because createHolder is the only source of row views here and it always
        // returns this holder type.
        bindHolder((DangerousPermissionsViewHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected DangerousPermissionsViewHolder createHolder(ViewGroup parent, int viewType) {
        DangerousPermissionsViewHolder holder = new DangerousPermissionsViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(DangerousPermissionsViewHolder holder, DangerousPermissionsApp o, int position) {
        holder.bindData(o);
    }
}
