/*
 * Lists Security entries in one SecurityIgnoreViewHolder per row, whatever the view type. Each
 * holder gets the two-click listener when it is created, and bindHolder passes the entry to
 * bindData. getItemViewType still reports each entry's type code, so RecyclerView keeps rows with
 * different codes in separate recycling pools even though they share one holder class.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityIgnoreViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityIgnoreAdapter extends BaseRecyclerAdapter<Security> {

    /**
     * This listener is read only when a holder is created, so set it before the list is first laid
     * out.
     */
    private SecurityIgnoreViewHolder.OnTwoClickListener twoClickListener;
    @Override
    protected void onBindView(View view, Security o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnTwoClickListener(SecurityIgnoreViewHolder.OnTwoClickListener listener) {
        twoClickListener = listener;
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        SecurityIgnoreViewHolder holder = new SecurityIgnoreViewHolder(parent.getContext());
        holder.setOnTwoClickListener(twoClickListener);
        return holder;
    }

    protected void bindHolder(BaseHolder holder, Security o, int position) {
        holder.bindData(o);
    }

    @Override
    public int getItemViewType(int i) {
        // Falls back to the base view type for an empty list, an index at or past the item count,
        // or a null entry.
        if (!ObjectUtils.isEmpty(getData()) &&
                getItemCount() > i) {
            Security security =getData().get(i);
            if (security != null) {
                return security.getType();
            }
        }
        return super.getItemViewType(i);
    }
}
