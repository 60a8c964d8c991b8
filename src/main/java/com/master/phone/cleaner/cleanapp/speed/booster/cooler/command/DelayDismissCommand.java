package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted to close the current media screen after a result dialog.
 */
public class DelayDismissCommand {
}
