/*
 * Records the shortcut-created event and flushes the queued statistics immediately for any
 * broadcast delivered here, without reading the action or extras.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.android.pelrivik.statistics.UpEventUtil

class ShortcutReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        UpEventUtil.uploadEventAndFlush("GameAcceleration_CreateShortcut_Success")
        UpEventUtil.flushEvents()
    }
}
