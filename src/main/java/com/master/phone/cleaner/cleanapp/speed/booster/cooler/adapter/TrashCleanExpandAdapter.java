/*
 * Shows trash groups and their child entries as an expandable RecyclerView list built on
 * BaseExpandableAdapter. The base class calls the onCreate and onBind hooks, and each hook hands
 * off to a create or bind method here that inflates the group or child layout and gives the holder
 * its TrashGroup or TrashChild. The three setters store check listeners in fields, and those
 * fields are passed to holders only at bind time, so rows already bound keep whatever listener
 * they were given. Tapping a group title toggles that group's expansion through the base class and
 * then updates the holder's expanded state.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashChildItemViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashGroupItemViewHolder;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

public class TrashCleanExpandAdapter extends BaseExpandableAdapter<TrashGroup, TrashChild> {
    TrashGroupItemViewHolder.OnGroupCheckListener groupCheckListener;
    TrashChildItemViewHolder.OnChildCheckListener childCheckListener;
    TrasjChildDetailsAdapter.OnChildDetailCheckListener childDetailCheckListener;

    @Override
    protected int getChildCount(int groupPosition) {
        // A group whose child list is null counts as having zero children, so the base class lays
        // out no child rows for it instead of failing on size().
        if (((TrashGroup) data.get(groupPosition)).getChildList() == null) {
            return 0;
        }
        return ((TrashGroup) data.get(groupPosition)).childList.size();
    }

    @Override
    protected Object getGroupItem(int groupPosition) {
        return getGroup(groupPosition);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash_clean_group, parent, false);
        return new TrashGroupItemViewHolder(view);
    }


    protected void bindGroup(GroupVH viewHolder, int groupPosition) {
        // The local name shadows the field: this.data is the base class's group list, and the
        // local is the single group at groupPosition.
        TrashGroup data = (TrashGroup) this.data.get(groupPosition);
        // The model's isExpand is refreshed from the base class on every bind so the holder draws
        // the current expansion state rather than a stale one.
        data.isExpand = isGroupExpanded(groupPosition);
        TrashGroupItemViewHolder holder = (TrashGroupItemViewHolder) viewHolder;
        holder.bindGroup(groupPosition, data, groupCheckListener);
        // Groups whose type is 5 get no title click listener from this method; all other types can
        // be toggled by tapping the title.
        if (data.getType() != 5) {
            // The click is reported first, then expansion is toggled, and the state is read back
            // afterwards so the holder shows the state after the toggle. For example, a collapsed
            // group becomes expanded and setExpanded(true) is called.
            holder.setTitleClickListener(v -> {
                if (groupItemClickListener != null) {
                    groupItemClickListener.onGroupItemClick(v, groupPosition, data);
                }
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                }
                holder.setExpanded(isGroupExpanded(groupPosition));
            });
        }
    }

    protected ChildVH createChildViewHolder(ViewGroup parent, int type) {
        return new TrashChildItemViewHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_trash_clean_child, parent, false));

    }

    protected void bindChild(ChildVH viewHolder, int groupPosition, int childPosition) {
        TrashChildItemViewHolder holder = (TrashChildItemViewHolder) viewHolder;
        TrashGroup data = (TrashGroup) this.data.get(groupPosition);
        // The child is taken from the group's childList by position. The group, the child and both
        // child-level listeners go to the holder in one call.
        holder.bindChild(groupPosition, childPosition, data, data.childList.get(childPosition), childCheckListener, childDetailCheckListener);
    }

    public void setOnGroupCheckListener(TrashGroupItemViewHolder.OnGroupCheckListener listener) {
        this.groupCheckListener = listener;
    }

    public void setOnChildCheckListener(TrashChildItemViewHolder.OnChildCheckListener listener) {
        this.childCheckListener = listener;
    }

    public void setOnChildDetailCheckListener(TrasjChildDetailsAdapter.OnChildDetailCheckListener listener) {
        this.childDetailCheckListener = listener;
    }

    /**
     * Casts the base class's raw list entry, so every element of data must be a TrashGroup.
     */
    protected TrashGroup getGroup(int position) {
        return (TrashGroup) data.get(position);
    }
}
