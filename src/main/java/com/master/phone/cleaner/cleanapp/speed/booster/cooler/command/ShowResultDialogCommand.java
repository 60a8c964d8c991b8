/*
 * Immutable event; true when the dialog opened and false when it closed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the result dialog of a file operation was shown or closed.
 */
public class ShowResultDialogCommand {
    private final boolean show;

    public ShowResultDialogCommand(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
