package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted to rebuild the summary notification of the stored notifications.
 */
public class SendNoteCommand {
}
