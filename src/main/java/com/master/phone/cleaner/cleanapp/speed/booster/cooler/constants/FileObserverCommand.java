package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants;

/**
 * Posted when files were added or removed, so the watched storage figures are read again.
 */
public class FileObserverCommand {
}
