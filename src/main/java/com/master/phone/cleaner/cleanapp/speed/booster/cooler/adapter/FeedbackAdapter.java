/*
 * Lists Feedback entries with one FeedbackViewHolder per row and keeps a checked flag on each
 * entry. setAllSelected and toggleSelected change these flags and then redraw the whole list.
 * getSelectedItems collects the type strings of checked entries in list order.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.FeedbackViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.ObjectUtils;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseRecyclerAdapter<Feedback> {
    @Override
    protected void onBindView(View view, Feedback o, int position) {
        bindHolder((BaseHolder)view, o, position);
    }

    @Override
    protected View onCreateView(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected BaseHolder createHolder(ViewGroup parent, int viewType) {
        FeedbackViewHolder holder = new FeedbackViewHolder(parent.getContext());
        return holder;
    }

    protected void bindHolder(BaseHolder holder, Feedback o, int position) {
        holder.bindData(o);
    }

    public void setAllSelected(boolean enable) {
        // An empty or missing list returns early without notifying the list.
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        for (Feedback entity : items) {
            entity.setCheck(enable);
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        if (ObjectUtils.isEmpty(items)) {
            return;
        }
        // position must be a valid index into items. A null entry is skipped, but the list is
        // still redrawn.
        Feedback entity = items.get(position);
        if (entity != null) {
            entity.setCheck(!entity.isCheck());
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems() {
        if (ObjectUtils.isEmpty(items)) {
            // Returns null when there are no items, but an empty list when items exist and none is
            // checked, so callers must handle both results.
            return null;
        }
        ArrayList<String> feedbackList = new ArrayList<>();
        for (Feedback feedback : items) {
            if (feedback.isCheck()) {
                feedbackList.add(feedback.getType());
            }
        }
        return feedbackList;
    }
}
