package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the recent-apps key was pressed.
 */
public class RecentappsCommand {
}
