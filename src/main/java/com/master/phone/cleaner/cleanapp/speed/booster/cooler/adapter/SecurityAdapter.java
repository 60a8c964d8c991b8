/*
 * Lists Security entries and lets each entry's own type code choose the row layout.
 * getItemViewType returns that code, and createHolder maps it to a holder: 7 and 8 go to
 * SecurityTitleViewHolder, 9 to SecurityWifiSafeViewHolder, 10 to SecurityAdViewHolder, and
 * anything else to SecurityViewHolder. bindHolder then passes the entry to bindData. Only
 * SecurityViewHolder rows receive the two-click listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityAdViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityTitleViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.SecurityWifiSafeViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityAdapter extends BaseRecyclerAdapter<Security> {
    /**
     * This listener is given to each SecurityViewHolder when it is created, so set it before rows
     * are built. Title, SecurityWifiSafeViewHolder and ad rows never receive it.
     */
    private SecurityViewHolder.OnTwoClickListener twoClickListener;
    @Override
    protected void onBindView(View view, Security o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnTwoClickListener(SecurityViewHolder.OnTwoClickListener listener) {
        twoClickListener = listener;
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 7:
            case 8: {
                // Codes 7 and 8 share one holder class, which receives the code itself, for
                // example 8, as a constructor argument.
                return new SecurityTitleViewHolder(parent.getContext(), viewType);
            }
            case 9: {
                return new SecurityWifiSafeViewHolder(parent.getContext());
            }
            case 10: {
                return new SecurityAdViewHolder(parent.getContext());
            }

            default:{
                SecurityViewHolder holder = new SecurityViewHolder(parent.getContext());
                holder.setOnTwoClickListener(twoClickListener);
                return holder;
            }
        }
    }

    protected void bindHolder(BaseHolder holder, Security o, int position) {
        holder.bindData(o);
    }

    @Override
    public int getItemViewType(int i) {
        // An empty list, an index at or past the item count, or a null entry falls back to the
        // base view type. createHolder then routes that value like any other code.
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
