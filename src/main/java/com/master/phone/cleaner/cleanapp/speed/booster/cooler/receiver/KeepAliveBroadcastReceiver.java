/*
 * Receives whatever broadcasts it is registered for and only logs each intent's action, once under
 * the "KeepAlive" tag and once with the default tag; it holds no state.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrivik.android.base.utils.L;

public class KeepAliveBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.log("KeepAlive", "  intent.action ==>> " + intent.getAction());
        L.log("KeepAlive BroadcastReceiver   intent.action ==>> " + intent.getAction());
    }
}
