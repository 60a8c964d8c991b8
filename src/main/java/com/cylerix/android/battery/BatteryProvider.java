package com.cylerix.android.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.pelrivik.component.service.IBatteryProvider;
import com.cylerix.android.battery.ui.BatteryMainActivity;

/**
 * The battery module's entry for the app: opens and closes its main screen. The app registers it
 * with ComponentFactory.setBatteryProvider at start.
 */
public class BatteryProvider implements IBatteryProvider {

    @Override
    public void startBatteryActivity(Context context) {
        Intent intent = new Intent(context, BatteryMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the main screen if it is open, with whatever the module opened above it. */
    @Override
    public void stopBatteryActivity(Context context) {
        Intent intent = new Intent(context, BatteryMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_param_finish", true);
        context.startActivity(intent);
    }
}
