package com.chad.library.adapter.base.entity;

/**
 * Replacement for the BaseRecyclerViewAdapterHelper 2.x row type: a row of a multi-type adapter.
 */
public interface MultiItemEntity {
    int getItemType();
}
