/*
 * Event sent to the group headers of a file list with a selected size. The shorter constructors
 * fill in defaults: sourceType 0 when it is left out, and size -1 when no size is given. Because
 * size -1 clears the selection, a size-less command clears a header's selected size whatever
 * selectAll says.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Tells the group headers of a file list their selected size. A header takes it when
 * {@link #viewType} and {@link #sourceType} are its own and {@link #flags} is its group index (or
 * {@link #sourceTag} its key); flags -2 means every group, size -1 clears the selection.
 */
public class FileChooseAllCommand {
    public final int viewType;
    public final int flags;
    public final boolean selectAll;
    public final long size;
    public final String sourceTag;
    public final int sourceType;

    public FileChooseAllCommand(int viewType, int flags, boolean selectAll, long size, String sourceTag, int sourceType) {
        this.viewType = viewType;
        this.flags = flags;
        this.selectAll = selectAll;
        this.size = size;
        this.sourceTag = sourceTag;
        this.sourceType = sourceType;
    }

    /**
     * Same as the full form with sourceType 0.
     */
    public FileChooseAllCommand(int viewType, int flags, boolean selectAll, long size, String sourceTag) {
        this(viewType, flags, selectAll, size, sourceTag, 0);
    }

    /**
     * Sends size -1, which clears the header's selected size.
     */
    public FileChooseAllCommand(int viewType, int flags, boolean selectAll, String sourceTag, int sourceType) {
        this(viewType, flags, selectAll, -1, sourceTag, sourceType);
    }

    /**
     * Sends size -1 and sourceType 0.
     */
    public FileChooseAllCommand(int viewType, int flags, boolean selectAll, String sourceTag) {
        this(viewType, flags, selectAll, -1, sourceTag, 0);
    }
}
