/*
 * Immutable event; type 0 is the cleaned list and 1 is the protected list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when stored notifications were deleted: type 0 the cleaned list, 1 the protected one.
 */
public class NoteDelChangedCommand {
    public final int type;

    public NoteDelChangedCommand(int type) {
        this.type = type;
    }
}
