package com.cylerix.android.battery;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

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
    private Application.ActivityLifecycleCallbacks mainScreenTracker;
    private int openMainScreens;

    private void trackMainScreen(Context context) {
        if (mainScreenTracker != null) {
            return;
        }
        mainScreenTracker = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof BatteryMainActivity) {
                    openMainScreens++;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BatteryMainActivity) {
                    openMainScreens--;
                }
            }
        };
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(mainScreenTracker);
    }

    /** Feeds each battery change to the module's charge / use-time notification. */
    @Override
    public void init(Context context) {
        trackMainScreen(context);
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
                String temp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f) + "℃";
                NotificationManager.INSTANCE.update(charging, level, scale, temp, 0, c);
            }
        };
        context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    @Override
    public void startBatteryActivity(Context context) {
        trackMainScreen(context);
        Intent intent = new Intent(context, BatteryMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the main screen if it is open, with whatever the module opened above it. */
    @Override
    public void stopBatteryActivity(Context context) {
        if (openMainScreens <= 0) {
            return;
        }
        Intent intent = new Intent(context, BatteryMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_param_finish", true);
        context.startActivity(intent);
    }
}
