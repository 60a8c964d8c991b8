package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted (sticky) to restart the app, e.g. after the language changed.
 */
public class RestartAppCommand {
}
