/*
 * Immutable event; false marks progress during the scan and true marks its end.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted by the dangerous-permission scan; {@link #isFinished()} once it has finished.
 */
public class PermissionCommand {
    private final boolean finished;

    public PermissionCommand(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
