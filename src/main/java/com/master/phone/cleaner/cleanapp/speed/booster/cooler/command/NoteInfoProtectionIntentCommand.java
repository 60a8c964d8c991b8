/*
 * Immutable sticky event keyed by notification id. The map is stored by reference, so later
 * changes the poster makes to it are seen by every reader of the sticky event.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import android.app.PendingIntent;

import androidx.collection.ArrayMap;

/**
 * Posted (sticky) with the content intents of the protected notifications, by notification id.
 */
public class NoteInfoProtectionIntentCommand {
    public final ArrayMap<Long, PendingIntent> intentMap;

    public NoteInfoProtectionIntentCommand(ArrayMap<Long, PendingIntent> intentMap) {
        this.intentMap = intentMap;
    }
}
