/*
 * Lists FlowAppInfo entries and lets each entry's own type choose its row. getItemViewType reads
 * that type, and createHolder builds a FlowAppAdViewHolder for type 0 or a FlowAppInfoViewHolder
 * for any other type. bindHolder then passes the entry to bindData.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.FlowAppAdViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.FlowAppInfoViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class FlowAppInfoAdapter extends BaseRecyclerAdapter<FlowAppInfo> {
    /**
     * This value is copied into a FlowAppInfoViewHolder only when that holder is created. Set it
     * before rows are built, because holders made earlier keep the old value.
     */
    private long allFlow;

    @Override
    protected void onBindView(View view, FlowAppInfo o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setAllFlow(long allFlow) {
        this.allFlow = allFlow;
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        // view type 0 is the ad row
        if (viewType == 0) {
            return new FlowAppAdViewHolder(parent.getContext());
        }
        FlowAppInfoViewHolder holder = new FlowAppInfoViewHolder(parent.getContext());
        holder.setAllFlow(this.allFlow);
        return holder;
    }

    protected void bindHolder(BaseHolder holder, FlowAppInfo o, int position) {
        holder.bindData(o);
    }

    @Override
    public int getItemViewType(int i) {
        // An empty list, an index at or past the item count, or a null entry falls back to the
        // base view type. For example, an entry whose type is 0 returns 0 and gets the ad row.
        if (!ObjectUtils.isEmpty(getData()) &&
                getItemCount() > i) {
            FlowAppInfo info =getData().get(i);
            if (info != null) {
                return info.getType();
            }
        }
        return super.getItemViewType(i);
    }
}
