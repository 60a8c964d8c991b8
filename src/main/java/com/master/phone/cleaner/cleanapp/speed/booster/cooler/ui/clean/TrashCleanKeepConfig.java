/*
 * A mutable flag passed to TrashCleanGlobalManager.clean. autoClean is false by default, so a new
 * config asks for the full clean.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

/**
 * What a junk clean leaves in place: an automatic (background) clean keeps the APK files, which
 * the user may still want.
 */
public class TrashCleanKeepConfig {

    private boolean autoClean;

    public boolean isAutoClean() {
        return autoClean;
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }
}
