package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the interstitial ad after an app clean was closed.
 */
public class AppCleanIAdCloseCommand {
}
