package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the ad on the information-protection list was closed.
 */
public class InformAdCloseCommand {
}
