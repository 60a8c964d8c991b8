package com.flyco.tablayout.listener;

/**
 * Replacement for the Flyco tab entry: a tab's title and its selected and unselected icons.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
