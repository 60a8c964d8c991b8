package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the acceleration state changed and the home screen should refresh it.
 */
public class AccelerationRefreshCommand {
}
