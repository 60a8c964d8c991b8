/*
 * Holds a list of TrashChild items with public fields for the check status, total size and
 * selected size, which callers keep in step by hand through the add and rem methods. setSelect is
 * the one method that changes all of them at once: it sets the status, the selected size and every
 * item's selection. Nothing here recomputes totals from the children, so adding or removing items
 * needs a matching size update.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.List;

/**
 * A group of trash items (e.g. app caches, APKs, large files) with its total and selected size
 * and its check status: 0 none selected, 1 some, 2 all.
 */
public class TrashGroup {
    public List<TrashChild> childList;
    public int status;
    public long totalSize;
    /**
     * Bytes currently selected; addChooseSize and remChooseSize move it as items are ticked, and
     * setSelect resets it.
     */
    public long chooseSize;
    public boolean isExpand;
    public boolean checked;
    private String name;
    private int type;
    private int iconResId;
    private int nameResId;

    public List<TrashChild> getChildList() {
        return childList;
    }

    public void setChildList(List<TrashChild> childList) {
        this.childList = childList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Lowers the total after items leave the group: a total of 800 minus 300 leaves 500.
     */
    public void remTotalSize(long size) {
        totalSize -= size;
    }

    public long getChooseSize() {
        return chooseSize;
    }

    public void setChooseSize(long chooseSize) {
        this.chooseSize = chooseSize;
    }

    public void addChooseSize(long size) {
        chooseSize += size;
    }

    public void remChooseSize(long size) {
        chooseSize -= size;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Only the flag: the group rows set it and their listeners move the status and the chosen size, as the
     * large-file and APK presenters do.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Selects or clears the whole group: status, every item and the selected size. */
    public void setSelect(boolean checked) {
        this.checked = checked;
        // When checked, status becomes 2 and the chosen size equals the total, for example 800 of
        // 800; when cleared, status becomes 0 and the chosen size 0 bytes.
        status = checked ? 2 : 0;
        chooseSize = checked ? totalSize : 0;
        // A group without a child list still has its status and sizes changed.
        if (childList != null) {
            for (TrashChild child : childList) {
                child.setSelect(checked);
            }
        }
    }

    public boolean isSelect() {
        // Only the full state counts, so a partial status of 1 returns false.
        return status == 2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
