/*
 * Immutable progress event holding the path currently being scanned.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted while scanning, with the path being scanned.
 */
public class ScanningCommand {
    private final String path;

    public ScanningCommand(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
