/*
 * One group of the expandable trash list, holding TrashListChildInfo children. The expanded state
 * lives in the field named selected, and identity follows groupId.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.ExpandableListItem;

import java.util.ArrayList;
import java.util.List;

public class TrashListExpandItemInfo implements ExpandableListItem{
    private boolean selected = false;
    private List<TrashListChildInfo> children = new ArrayList<>();
    /**
     * Stays 0 until setGroupId is called, so groups that were never given an id compare equal.
     */
    private int groupId;

    @Override
    public List<TrashListChildInfo> getChildren() {
        return children;
    }

    @Override
    public boolean isExpanded() {
        return selected;
    }

    @Override
    public void setExpanded(boolean expanded) {
            this.selected = expanded;
    }

    /**
     * Derived from groupId alone, which keeps it consistent with equals; groupId 2 hashes to 34.
     */
    @Override
    public int hashCode(){
        return groupId * 17;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        if(obj instanceof TrashListExpandItemInfo){
            return ((TrashListExpandItemInfo) obj).groupId == groupId;
        }

        return false;
    }

    public void setGroupId(int id){
        groupId = id;
    }
}
