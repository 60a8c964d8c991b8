/*
 * Immutable event; the no-argument constructor sends type 0, the cleaned notifications.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted to cancel a summary notification: type 0 the cleaned notifications, 1 the protected ones.
 */
public class CancelNoteCommand {
    public final int type;

    public CancelNoteCommand() {
        this(0);
    }

    public CancelNoteCommand(int type) {
        this.type = type;
    }
}
