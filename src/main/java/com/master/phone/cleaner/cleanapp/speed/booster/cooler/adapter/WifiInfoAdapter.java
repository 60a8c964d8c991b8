/*
 * Shows WifiInfo rows whose layout is chosen by each item's own type field. getItemViewType
 * returns that type, createItemView maps it to one of three holder classes, and every holder then
 * binds its WifiInfo the same way. setItemType changes one item's type in place and notifies that
 * row, so a row can switch to another holder kind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.WifiInfoTitleViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.WifiInfoTxtViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.WifiInfoViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.WifiInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

public class WifiInfoAdapter extends BaseRecyclerAdapter {

    @Override
    protected View onCreateView(ViewGroup parent, int type) {
        return createItemView(parent, type);
    }

    @Override
    protected void onBindView(View inflate, Object data, int i) {
        bindItem((BaseHolder) inflate, (WifiInfo) data, i);
    }

    protected BaseHolder createItemView(ViewGroup parent, int type) {
        // Types 0 and 1 use the title holder, types 2 and 3 use the text holder, and any other
        // value uses WifiInfoViewHolder. For example, an item of type 4 gets a WifiInfoViewHolder.
        switch (type) {
            case 0:
            case 1:
                return new WifiInfoTitleViewHolder(parent.getContext());
            case 2:
            case 3:
                return new WifiInfoTxtViewHolder(parent.getContext());
            default:
                return new WifiInfoViewHolder(parent.getContext());
        }
    }

    protected void bindItem(BaseHolder holder, WifiInfo data, int position) {
        holder.bindData(data);
    }


    @Override
    public int getItemViewType(int position) {
        // An empty list, a position at or past getItemCount(), or a null item each fall back to
        // the base class's view type.
        if (!ObjectUtils.isEmpty(getData()) && getItemCount() > position) {
            WifiInfo info = (WifiInfo) getData().get(position);
            if (info != null) {
                return info.getType();
            }
        }
        return super.getItemViewType(position);
    }

    public void setItemType(int position, int type) {
        // Only a null list is guarded here; a null entry at the position is skipped without
        // notifying.
        if (getData() == null) {
            return;
        }
        WifiInfo info = (WifiInfo) getData().get(position);
        if (info != null) {
            info.setType(type);
            // notifyItemChanged makes RecyclerView read getItemViewType again for this row, so a
            // changed type is shown with a holder of the matching kind.
            notifyItemChanged(position);
        }
    }
}
