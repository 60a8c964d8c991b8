package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the set of apps whose notifications are cleaned or hidden changed.
 */
public class NoteChangedCommand {
}
