/*
 * Shows trash groups and their children as an expandable whitelist, where one shared chooseAll
 * flag goes to every group and child holder when it is bound. The base class calls the create and
 * bind hooks, which inflate the whitelist layouts and bind each holder with its TrashGroup, its
 * child, a check listener and the flag. Tapping a group row toggles its expansion. setChooseAll
 * stores the flag and rebinds every row. checkAll walks the groups, sets each group's checked
 * state directly and reports each change to the group check listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashWhiteChildItemViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashWhiteGroupItemViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;
import com.pelrivik.android.base.utils.L;

public class TrashWhiteListExpandAdapter extends BaseExpandableAdapter {
    TrashWhiteGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    TrashWhiteChildItemViewHolder.OnChildCheckListener childCheckListener;
    /**
     * This flag reaches holders only through bind, so changing it has no visible effect until rows
     * are rebound.
     */
    boolean chooseAll = false;

    @Override
    protected int getChildCount(int groupPosition) {
        // Each group must have a non-null childList, because this method has no null check before
        // size().
        return ((TrashGroup) data.get(groupPosition)).childList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        bindGroup((GroupVH) holder, groupPosition);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        bindChild((ChildVH) holder, groupPosition, childPosition);
    }

    protected GroupVH createGroupViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_white_list_group, parent, false);
        return new TrashWhiteGroupItemViewHolder(view);
    }


    protected void bindGroup(GroupVH viewHolder, int groupPosition) {
        TrashGroup data = (TrashGroup) this.data.get(groupPosition);
        // The model's isExpand is synced from the base class on every bind, so the holder draws
        // the group's current expansion state.
        data.isExpand = isGroupExpanded(groupPosition);
        TrashWhiteGroupItemViewHolder holder = (TrashWhiteGroupItemViewHolder) viewHolder;
        holder.bind(groupPosition, data, groupCheckListener, chooseAll);
        // The click is reported first, then expansion is toggled, then the new state is read back.
        // For example, an expanded group collapses and updateExpandState(false) is called.
        holder.setOnItemClickListener(v -> {
            if (groupItemClickListener != null) {
                groupItemClickListener.onGroupItemClick(v, groupPosition, data);
            }
            if (isGroupExpanded(groupPosition)) {
                collapseGroup(groupPosition);
            } else {
                expandGroup(groupPosition);
            }
            holder.updateExpandState(isGroupExpanded(groupPosition));
        });

    }

    protected ChildVH createChildViewHolder(ViewGroup parent, int type) {
        return new TrashWhiteChildItemViewHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_trash_white_list_child, parent, false));

    }

    protected void bindChild(ChildVH viewHolder, int groupPosition, int childPosition) {
        TrashWhiteChildItemViewHolder holder = (TrashWhiteChildItemViewHolder) viewHolder;
        TrashGroup data = (TrashGroup) this.data.get(groupPosition);
        // The child is found by position in the group's childList. The holder also gets the parent
        // group, the child listener and the current chooseAll flag.
        holder.bind(groupPosition, childPosition, data, data.childList.get(childPosition), childCheckListener, chooseAll);
    }

    /** The groups shown. */
    @SuppressWarnings("unchecked")
    public java.util.List<TrashGroup> getDataGroup() {
        // Returns the base class's list itself through an unchecked cast, not a copy, so edits to
        // it change what the adapter holds.
        return (java.util.List<TrashGroup>) data;
    }

    public TrashWhiteGroupItemViewHolder.OnGroupCheckListener getOnGroupCheckListener() {
        return groupCheckListener;
    }

    public TrashWhiteChildItemViewHolder.OnChildCheckListener getOnChildCheckListener() {
        return childCheckListener;
    }

    public void setOnGroupCheckListener(TrashWhiteGroupItemViewHolder.OnGroupCheckListener listener) {
        this.groupCheckListener = listener;
    }

    public void setOnChildCheckListener(TrashWhiteChildItemViewHolder.OnChildCheckListener listener) {
        this.childCheckListener = listener;
    }

    /**
     * Calls notifyDataSetChanged so that every visible holder is rebound and receives the new flag
     * value.
     */
    public void setChooseAll(boolean chooseAll) {
        this.chooseAll = chooseAll;
        notifyDataSetChanged();
    }

    /**
     * Walks all groups in order, and only groups whose state would change are touched. No notify
     * call is made here, so refreshing rows is left to the caller or the listener.
     */
    public void checkAll(boolean chooseAll) {
        for (int i = 0; i < data.size(); i++) {
            TrashGroup trashGroup = (TrashGroup) data.get(i);
            // When checking, groups with status 2 are skipped. When unchecking, groups with status
            // 0 are skipped. Each group that is changed is reported with its index and its new
            // checked value.
            if (chooseAll && trashGroup.status != 2) {
                trashGroup.setChecked(true);
                // The status is logged after setChecked, so the log shows whatever value
                // setChecked left.
                L.log("mChooseAll.setOnClickListener  data.getStatus() : " + trashGroup.getStatus());
                if (groupCheckListener == null) {
                    return;
                }
                groupCheckListener.onGroupChecked(i, true, trashGroup);
            } else if (!chooseAll && trashGroup.status != 0) {
                trashGroup.setChecked(false);
                L.log("mChooseAll.setOnClickListener  data.getStatus() : " + trashGroup.getStatus());
                if (groupCheckListener == null) {
                    return;
                }
                groupCheckListener.onGroupChecked(i, false, trashGroup);
            }
        }
    }
}
