package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the scan of collected app files has finished.
 */
public class AppSpecialCollectFileScanFinishCommand {
}
