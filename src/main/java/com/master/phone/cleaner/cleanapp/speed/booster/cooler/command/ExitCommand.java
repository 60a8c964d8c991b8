package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted to close the notification lists and leave the app.
 */
public class ExitCommand {
}
