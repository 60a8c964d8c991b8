/*
 * Lists FlowType entries with one FlowTypeViewHolder per row. createHolder builds each holder from
 * the parent's context, and bindHolder fills it by calling bindData.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.FlowTypeViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowType;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class FlowTypeAdapter extends BaseRecyclerAdapter<FlowType> {
    /**
     * Because this field is static, one value for the current list is shared by all
     * FlowTypeAdapter instances and can be read without an adapter reference.
     */
    public static int currentType;//当前选择的列表
    @Override
    protected void onBindView(View view, FlowType o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        FlowTypeViewHolder holder = new FlowTypeViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(BaseHolder holder, FlowType o, int position) {
        holder.bindData(o);
    }
}
