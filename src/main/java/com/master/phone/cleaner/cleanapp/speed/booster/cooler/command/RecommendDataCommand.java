/*
 * The three-argument constructor posts an increment with isFullUpdate false. For example, type t
 * freeing 2048 bytes in 3 items adds to that type's figures. deletedFileList is the only mutable
 * field and stays null unless setDeletedFileList is called.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import java.util.List;

/**
 * Posted when a recommended clean of the given type freed {@link #size} bytes in {@link #count}
 * items, or, with {@link #isFullUpdate}, when that type now holds exactly that much.
 */
public class RecommendDataCommand {
    public final int type;
    public final long size;
    public final int count;
    public final boolean isFullUpdate;
    public List<String> deletedFileList;

    public RecommendDataCommand(int type, long size, int count) {
        this(type, size, count, false);
    }

    public RecommendDataCommand(int type, long size, int count, boolean isFullUpdate) {
        this.type = type;
        this.size = size;
        this.count = count;
        this.isFullUpdate = isFullUpdate;
    }

    public void setDeletedFileList(List<String> deletedFileList) {
        this.deletedFileList = deletedFileList;
    }
}
