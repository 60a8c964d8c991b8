/*
 * Lists DangerousPermissionsApp entries with one SelfStartingAppViewHolder per row. createHolder
 * builds each holder from the parent's context. onBindView casts the row view back to that holder
 * type and passes the item to bindData through bindHolder.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SelfStartingAppViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class SelfStartingAppAdapter extends BaseRecyclerAdapter<DangerousPermissionsApp> {
    @Override
    protected void onBindView(View view, DangerousPermissionsApp o, int position) {
        // The cast works because every row view comes from createHolder, which returns only this
        // holder type.
        bindHolder((SelfStartingAppViewHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected SelfStartingAppViewHolder createHolder(ViewGroup parent, int viewType) {
        SelfStartingAppViewHolder holder = new SelfStartingAppViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(SelfStartingAppViewHolder holder, DangerousPermissionsApp o, int position) {
        holder.bindData(o);
    }
}
