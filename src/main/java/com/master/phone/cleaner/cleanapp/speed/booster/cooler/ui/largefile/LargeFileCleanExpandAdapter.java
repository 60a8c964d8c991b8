/*
 * Adapts a list of TrashGroup items, each holding a childList of TrashChild, to an expandable
 * RecyclerView built on BaseExpandableAdapter. The base class's create and bind hooks go to
 * helpers that inflate the large-file group and child layouts and cast holders to the large-file
 * holder types, so any other holder type would fail with ClassCastException. The three listener
 * fields are passed into each bind and read at bind time, so setting one later only affects rows
 * bound after that.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.BaseExpandableAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

public class LargeFileCleanExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild> {
    LargeFileGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    LargeFileChildItemViewHolder.OnChildCheckListener childCheckListener;
    LargeFileChildItemViewHolder.OnChildClickListener childClickListener;

    @Override
    protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPos) {
        bindGroupView((GroupVH) holder, groupPos);
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPos, int childPos) {
        bindChildView((ChildVH) holder, groupPos, childPos);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // Reads the size of the group's childList directly, so a group with a null list throws
        // here.
        return data.get(groupPosition).childList.size();
    }

    protected GroupVH createGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_large_file_group, parent, false);
        return new LargeFileGroupItemViewHolder(v);
    }

    protected void bindGroupView(GroupVH holder, final int groupPos) {
        final TrashGroup groupInfo = data.get(groupPos);
        // Copies the adapter's expand state into the model before the holder draws, so the row's
        // display matches the real state.
        groupInfo.isExpand = isGroupExpanded(groupPos);
        LargeFileGroupItemViewHolder groupHolder = (LargeFileGroupItemViewHolder) holder;
        groupHolder.bindData(groupPos, groupInfo, groupCheckListener);

        // A click first notifies the optional external listener, then toggles expansion, then
        // updates the holder.
        groupHolder.setItemClickListener(v -> {
            if (groupItemClickListener != null) {
                groupItemClickListener.onGroupItemClick(v, groupPos, groupInfo);
            }
            if (isGroupExpanded(groupPos)) {
                collapseGroup(groupPos);
            } else {
                expandGroup(groupPos);
            }
            // The state is read again after the toggle, so the holder shows the state the adapter
            // now has.
            groupHolder.setExpanded(isGroupExpanded(groupPos));
        });
    }

    protected ChildVH createChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_large_file_child, parent, false);

        return new LargeFileChildItemViewHolder(v);
    }

    protected void bindChildView(ChildVH holder, int groupPos, int childPos) {
        LargeFileChildItemViewHolder childHolder = ((LargeFileChildItemViewHolder) holder);
        TrashGroup group = data.get(groupPos);
        TrashChild child = group.childList.get(childPos);
        // Passes this adapter's listener fields as they are, even if a setter has not been called
        // yet.
        childHolder.bindData(groupPos, childPos, group, child, childCheckListener, childClickListener);
    }

    public void setGroupCheckListener(LargeFileGroupItemViewHolder.OnGroupCheckListener listener) {
        this.groupCheckListener = listener;
    }

    public void setChildCheckListener(LargeFileChildItemViewHolder.OnChildCheckListener listener) {
        this.childCheckListener = listener;
    }

    public void setChildClickListener(LargeFileChildItemViewHolder.OnChildClickListener listener) {
        this.childClickListener = listener;
    }
}
