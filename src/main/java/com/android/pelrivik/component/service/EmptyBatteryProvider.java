/*
 * Fallback battery provider: every method does nothing except startBatteryActivity, which logs an
 * error so a call without a real provider shows in the log.
 */
package com.android.pelrivik.component.service;

import android.content.Context;
import android.util.Log;

public class EmptyBatteryProvider implements IBatteryProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void startBatteryActivity(Context context) {
        Log.e("EmptyBatteryProvider", "EmptyBatteryProvider  startBatteryActivity ");
    }

    @Override
    public void stopBatteryActivity(Context context) {
    }
}
