/*
 * Immutable sticky event. The map from notification id to content intent is kept by reference, not
 * copied, so readers see any later changes to it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import android.app.PendingIntent;

import androidx.collection.ArrayMap;

/**
 * Posted (sticky) with the content intents of the stored notifications, by notification id.
 */
public class NoteIntentCommand {
    public final ArrayMap<Long, PendingIntent> pendingIntents;

    public NoteIntentCommand(ArrayMap<Long, PendingIntent> pendingIntents) {
        this.pendingIntents = pendingIntents;
    }
}
