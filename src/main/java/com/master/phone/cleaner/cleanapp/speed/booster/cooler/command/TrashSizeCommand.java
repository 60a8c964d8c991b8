/*
 * Immutable event. Receivers add getSize to their running total only when isValid is true; a size
 * of 500 with isValid false adds nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted during a scan with the size of trash found; only a valid one is added to the total.
 */
public class TrashSizeCommand {
    private final long size;
    private final boolean isValid;

    public TrashSizeCommand(long size, boolean isValid) {
        this.size = size;
        this.isValid = isValid;
    }

    public long getSize() {
        return size;
    }

    public boolean isValid() {
        return isValid;
    }
}
