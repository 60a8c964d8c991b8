/*
 * Immutable event naming which group index changed and whether it is now expanded (true) or
 * collapsed (false).
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when a file group header was expanded or collapsed.
 */
public class AppSpecialExpandCommand {
    public final int groupIndex;
    public final boolean isExpanded;

    public AppSpecialExpandCommand(int groupIndex, boolean isExpanded) {
        this.groupIndex = groupIndex;
        this.isExpanded = isExpanded;
    }
}
