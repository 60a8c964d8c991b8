/*
 * Flattens a list of groups and their children into the single row sequence a RecyclerView needs.
 * Subclasses supply the counts and data per group, and the adapter keeps only the set of expanded
 * group indexes. For every position it walks the groups from the first to turn that position into
 * a {group, child} pair. getItemCount, getItemViewType and onBindViewHolder all run that walk, so
 * each call costs time in proportion to the number of groups. Expanding or collapsing refreshes
 * the whole list, while the notify helpers turn group and child indexes into flat positions.
 */
package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

import java.util.HashSet;
import java.util.Set;

/**
 * A two-level list in a RecyclerView: groups, each followed by its children while it is
 * expanded. Subclasses give the counts and make and fill the group and child rows.
 */
public abstract class ExpandableAdapter<G extends GroupVH, C extends ChildVH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds group indexes, not group objects, so an expanded mark stays with its index when groups
     * are added or removed in the data.
     */
    private final Set<Integer> expandedGroups = new HashSet<>();

    protected abstract int getGroupCount();

    protected abstract Object getGroup(int groupPosition);

    protected abstract int getChildCount(int groupPosition);

    /**
     * Defaults to null, and getItemByPosition returns this for child rows unless it is overridden.
     */
    protected Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    protected int getGroupType(int groupPosition) {
        return 0;
    }

    protected int getChildType(int groupPosition, int childPosition) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);

    public boolean isGroupExpanded(int groupPosition) {
        return expandedGroups.contains(groupPosition);
    }

    /** The group at groupPosition, as {@link #getGroup(int)} gives it. */
    protected Object getGroupItem(int groupPosition) {
        return getGroup(groupPosition);
    }

    public void expandAll() {
        // Marks every current group expanded; groups added later start collapsed.
        for (int group = 0; group < getGroupCount(); group++) {
            expandedGroups.add(group);
        }
        notifyDataSetChanged();
    }

    /** The group's row and its shown children changed. */
    public void notifyGroupChanged(int groupPosition) {
        // A collapsed group covers only its own row and an expanded one its row plus all its
        // children, e.g. an expanded group with 3 children spans 4 rows from its flat position.
        int children = isGroupExpanded(groupPosition) ? getChildCount(groupPosition) : 0;
        notifyItemRangeChanged(getGroupFlatPosition(groupPosition), 1 + children);
    }

    /** A child was taken out of an expanded group's data. */
    public void notifyChildRemoved(int groupPosition, int childPosition) {
        if (isGroupExpanded(groupPosition)) {
            // The child's row sits at the group's row + 1 + childPosition; nothing is sent while
            // the group is collapsed, since the child had no row.
            notifyItemRemoved(getGroupFlatPosition(groupPosition) + 1 + childPosition);
        }
    }

    /** One child's row changed. */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        notifyChildRangeChanged(groupPosition, childPosition, 1);
    }

    /** itemCount children of an expanded group, from childPosition on, changed. */
    public void notifyChildRangeChanged(int groupPosition, int childPosition, int itemCount) {
        if (isGroupExpanded(groupPosition)) {
            notifyItemRangeChanged(getGroupFlatPosition(groupPosition) + 1 + childPosition, itemCount);
        }
    }

    /** The group or child shown at an adapter position. */
    public Object getItemByPosition(int position) {
        int[] at = locate(position);
        // A child index of -1 marks the group row.
        return at[1] < 0 ? getGroup(at[0]) : getChild(at[0], at[1]);
    }

    /** Adapter position of a group's row. */
    public int getGroupFlatPosition(int groupPosition) {
        // Sums the rows of every earlier group, e.g. group 0 expanded with 3 children and group 1
        // collapsed put group 2 at 4 + 1 = 5.
        int position = 0;
        for (int group = 0; group < groupPosition; group++) {
            position += 1 + (isGroupExpanded(group) ? getChildCount(group) : 0);
        }
        return position;
    }

    public void expandGroup(int groupPosition) {
        // Set.add and Set.remove return false when nothing changed, so a repeated call skips the
        // refresh.
        if (expandedGroups.add(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        if (expandedGroups.remove(groupPosition)) {
            notifyDataSetChanged();
        }
    }

    /** {group, child} of an adapter position; child is -1 for the group row itself. */
    private int[] locate(int position) {
        // Each group uses up its own row, then its shown children. Position 5 with group 0
        // expanded (3 children) and group 1 collapsed: group 0 takes 5 to 4 to 1, group 1 takes 1
        // to 0, so group 2's row matches and {2, -1} is returned.
        int index = position;
        for (int group = 0; group < getGroupCount(); group++) {
            if (index == 0) {
                return new int[]{group, -1};
            }
            index--;
            int children = isGroupExpanded(group) ? getChildCount(group) : 0;
            if (index < children) {
                return new int[]{group, index};
            }
            index -= children;
        }
        // Reached only for a position at or beyond getItemCount().
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + (isGroupExpanded(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    /** Group types are even, child types odd. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Group type t becomes 2t and child type t becomes 2t+1, so both kinds share one number
        // space, e.g. group type 1 gives 2 and child type 1 gives 3.
        return at[1] < 0 ? getGroupType(at[0]) * 2 : getChildType(at[0], at[1]) * 2 + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Parity picks the kind and halving restores the subclass's type, so 3 means child type 1
        // and 2 means group type 1.
        return viewType % 2 == 0 ? onCreateGroupViewHolder(parent, viewType / 2)
                : onCreateChildViewHolder(parent, viewType / 2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindGroupViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
        }
    }
}
