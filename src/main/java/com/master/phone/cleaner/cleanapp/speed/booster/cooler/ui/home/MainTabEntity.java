/*
 * Fixed value holder that meets FlycoTabLayout's CustomTabEntity contract: the three getters
 * return, unchanged, the title and the two icon ids given to the constructor.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One entry of the home screen's bottom tab bar: its title and its selected and unselected icons.
 */
public class MainTabEntity implements CustomTabEntity {

    private final String title;
    /**
     * Both icons are drawable resource ids, stored as given with no check; the tab bar switches
     * between them as the tab gains or loses selection.
     */
    private final int selectedIcon;
    private final int unselectedIcon;

    public MainTabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
