/*
 * Immutable event carrying the absolute path of the large file that left the list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when a large file left the list (deleted or white-listed).
 */
public class LargeFileRemoveCommand {
    public final String path;

    public LargeFileRemoveCommand(String path) {
        this.path = path;
    }
}
