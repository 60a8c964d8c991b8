/*
 * Bridges the app shell to the battery module. init registers one receiver for the sticky battery
 * broadcast and passes each change to the module's notification. startBatteryActivity opens the
 * main screen, and stopBatteryActivity closes it by sending a finish extra into the running
 * instance. Closing relies on BatteryMainActivity's open-screen counter and on its onNewIntent
 * reading the same extra name.
 */
package com.cylerix.android.battery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.android.pelrivik.component.service.IBatteryProvider;
import com.cylerix.android.battery.data.NotificationManager;
import com.cylerix.android.battery.data.PhoneStatusManager;
import com.cylerix.android.battery.ui.BatteryMainActivity;
import com.cylerix.android.battery.util.CommonUtils;

/**
 * The battery module's entry for the app: opens and closes its main screen. The app registers it
 * with ComponentFactory.setBatteryProvider at start.
 */
public class BatteryProvider implements IBatteryProvider {
    private BroadcastReceiver batteryReceiver;

    /** Feeds each battery change to the module's charge / use-time notification. */
    @Override
    public void init(Context context) {
        // Repeated init calls register only once, so the notification is not updated twice for
        // each broadcast.
        if (batteryReceiver != null) {
            return;
        }
        // mAh in 1 % of the battery, which the notification's time to full counts from; set before
        // the first update, since the notification reads it once.
        PhoneStatusManager.INSTANCE.setDrainRate(CommonUtils.getBatteryCapacity(context) / 100.0);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The temperature extra is in tenths of a degree, e.g. 312 becomes "31.2℃".
                String temp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) + "℃";
                NotificationManager.INSTANCE.update(charging, level, scale, temp, 0, c);
            }
        };
        // Registering on the application context ties the receiver to the process rather than to
        // the caller's lifetime.
        context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    @Override
    public void startBatteryActivity(Context context) {
        Intent intent = new Intent(context, BatteryMainActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the main screen if it is open, with whatever the module opened above it. */
    @Override
    public void stopBatteryActivity(Context context) {
        if (BatteryMainActivity.openScreens <= 0) {
            return;
        }
        Intent intent = new Intent(context, BatteryMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the activities above the existing screen and hands
        // this intent to its onNewIntent instead of creating a new screen; the extra then makes it
        // finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_param_finish", true);
        context.startActivity(intent);
    }
}
