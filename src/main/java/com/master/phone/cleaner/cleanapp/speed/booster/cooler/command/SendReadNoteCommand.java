/*
 * Immutable event; type 0 is the cleaned list and 1 is the protected list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when stored notifications were read: type 0 the cleaned list, 1 the protected one.
 */
public class SendReadNoteCommand {
    public final int type;

    public SendReadNoteCommand(int type) {
        this.type = type;
    }
}
