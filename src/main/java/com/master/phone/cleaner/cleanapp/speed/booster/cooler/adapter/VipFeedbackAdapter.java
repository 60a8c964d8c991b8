/*
 * Lists Feedback options as rows the user can toggle, and each row is a VipFeedbackViewHolder that
 * binds its Feedback. toggleItem flips one item's check flag and then rebinds the whole list.
 * getSelectedItems collects the type strings of the checked items, keeping list order.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.VipFeedbackViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

import java.util.ArrayList;

public class VipFeedbackAdapter extends BaseRecyclerAdapter {

    @Override
    protected View onCreateView(ViewGroup parent, int type) {
        return createItemView(parent, type);
    }

    protected BaseHolder createItemView(ViewGroup parent, int type) {
        return new VipFeedbackViewHolder(parent.getContext());
    }

    @Override
    protected void onBindView(View inflate, Object data, int i) {
        bindItem((BaseHolder) inflate, (Feedback) data, i);
    }

    protected void bindItem(BaseHolder holder, Feedback data, int position) {
        holder.bindData(data);
    }

    public void toggleItem(int position) {
        // An empty item list makes this a no-op. A null entry at the given position is skipped,
        // but the list is still refreshed.
        if (ObjectUtils.isEmpty(items)) return;
        Feedback item = (Feedback) items.get(position);
        if (item != null) {
            item.setCheck(!item.isCheck());
        }
        // A full notifyDataSetChanged rebinds every row, not only the one that was toggled.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems() {
        // Returns null rather than an empty list when there are no items. When items exist but
        // none is checked, the result is an empty list.
        if (ObjectUtils.isEmpty(items)) return null;
        ArrayList<String> selectedItems = new ArrayList<>();
        for (Object element : items) {
            Feedback feedback = (Feedback) element;
            if (feedback.isCheck()) {
                selectedItems.add(feedback.getType());
            }
        }
        return selectedItems;
    }
}
