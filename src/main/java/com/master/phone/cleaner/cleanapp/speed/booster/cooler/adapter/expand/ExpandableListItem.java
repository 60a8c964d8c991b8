/*
 * A row that owns child rows and records whether they are shown.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand;

import java.util.List;

public interface ExpandableListItem<T> {
    public List<T> getChildren();
    void setExpanded(boolean expand);
    boolean isExpanded();
}
