/*
 * Mutable event with no constructor. The poster sets the public fields directly, and a receiver
 * should read appInfo only when isInstall is true.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;

/**
 * Posted when a package was installed ({@link #isInstall} true, with its {@link #appInfo}) or
 * removed.
 */
public class AppInstallCommand {
    public boolean isInstall;
    public String packageName;
    public AppInfo appInfo;
}
