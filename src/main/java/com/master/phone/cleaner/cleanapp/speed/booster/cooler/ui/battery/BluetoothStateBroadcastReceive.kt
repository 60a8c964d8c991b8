/*
 * The registered flag makes register and unregister safe to repeat on one instance. A second
 * register does nothing, and an unregister before any register is skipped, where Android would
 * throw IllegalArgumentException for an unknown receiver. Use the same context for both calls.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * A receiver for the Bluetooth adapter's on/off changes; subclasses handle them and tie
 * [register]/[unregister] to their screen's life.
 */
abstract class BluetoothStateBroadcastReceive : BroadcastReceiver() {

    private var registered = false

    fun register(context: Context) {
        if (!registered) {
            context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            registered = true
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }
}
