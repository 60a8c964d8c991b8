package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when a notification was stored, so open notification lists reload.
 */
public class RefreshNotesCommand {
}
