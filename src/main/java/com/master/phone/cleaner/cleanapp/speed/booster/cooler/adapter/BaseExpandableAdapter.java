/*
 * Adds generic list storage to an ExpandableAdapter that uses GroupVH and ChildVH holders. The
 * data list is the group list: getGroupCount reads its size and getGroup indexes into it.
 * OnGroupItemClickListener carries the view, position and group item for a click.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter;

import android.view.View;

import com.pelrivik.android.base.coustom.view.adapter.expandable.ExpandableAdapter;
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH;
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH;

import java.util.List;

public abstract class BaseExpandableAdapter<T, V> extends ExpandableAdapter<GroupVH, ChildVH> {
    protected List<T> data;
    protected OnGroupItemClickListener<T> groupItemClickListener;

    @Override
    protected int getGroupCount() {
        // A null list counts as zero groups instead of failing.
        if (null == data) {
            return 0;
        }
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    protected T getGroup(int groupIndex) {
        // Expects a list to be set and an index below getGroupCount.
        return data.get(groupIndex);
    }

    public interface OnGroupItemClickListener<T> {
        void onGroupItemClick(View view, int position, T item);
    }
}
