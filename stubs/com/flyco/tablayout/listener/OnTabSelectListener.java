package com.flyco.tablayout.listener;

/**
 * Replacement for the Flyco tab listener: told when a tab is selected, or selected again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
