/*
 * Base for group rows that can open and close. bindData records the row's adapter position and
 * keeps the data when it is an ExpandableListItem. toggle then goes through expand or collapse,
 * which first update the row's own view with setExpanded and then ask the parent listener to
 * insert or remove children at the recorded position. The adapter sets that listener when it binds
 * group data, so until then expand and collapse do nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import androidx.annotation.CallSuper;

public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem {

    private ExpandableListItem expandableItem;
    private ParentListItemExpandCollapseListener parentListener;


    /**
     * ViewHolder 当前显示数据在 RecyclerView 中的位置
     */
    private int                  position = -1;


    public interface ParentListItemExpandCollapseListener {
        void onExpand(int position);

        void onCollapse(int position);
    }


    /**
     * 当 ViewHolder 绑定数据时
     */
    @CallSuper
    @Override
    public void bindData(Object model, int position, int currentIndex) {
        // The position is refreshed on every bind because recycled holders show different rows,
        // and expand/collapse must report the current one.
        this.position = position;
        //保存可扩展的含有 getChildren() 的数据
        if (model instanceof ExpandableListItem) {
            expandableItem = (ExpandableListItem) model;
        }
    }

    public ExpandableListItem getExpandableItem() {
        return expandableItem;
    }

    public void setParentListener(ParentListItemExpandCollapseListener parentListener) {
        this.parentListener = parentListener;
    }

    protected void expand() {
        if (parentListener != null) {
            //当手动触发 expand() 时
            //使数据变更为展开状态
            //同时更新 RecyclerView 改该数据下的子数据布局
            setExpanded(true);
            parentListener.onExpand(position);
        }
    }

    protected void collapse() {
        if (parentListener != null) {
            setExpanded(false);
            parentListener.onCollapse(position);
        }
    }

    protected void toggle() {
        // A group with null or empty children cannot open, so toggle returns without touching the
        // view or the adapter.
        if (expandableItem == null || expandableItem.getChildren() == null || expandableItem.getChildren().isEmpty()) {
            return;
        }
        if (getExpandableItem().isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public abstract void setExpanded(boolean expanded);
}
