/*
 * Shows a list of PermissionsApp entries with one AppDetailViewHolder per row. onCreateView
 * delegates to createHolder, which builds the holder from the parent's context. onBindView casts
 * the row view back to BaseHolder and passes the item to bindData through bindHolder.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.AppDetailViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class AppDetailPermissionsAdapter extends BaseRecyclerAdapter<PermissionsApp> {
    @Override
    protected void onBindView(View view, PermissionsApp o, int position) {
        // The cast works because every row view comes from createHolder, which returns a
        // BaseHolder.
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        AppDetailViewHolder holder = new AppDetailViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(BaseHolder holder, PermissionsApp o, int position) {
        holder.bindData(o);
    }
}
