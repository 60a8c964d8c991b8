/*
 * Shows a snapshot of the battery, read from the sticky battery broadcast on every resume. It also
 * copies level, charging state and temperature into PhoneStatusManager for the rest of the module.
 * While charging, the remaining time uses a fixed rate per percent; otherwise it scales the stored
 * full-charge use time by the level. A static counter tracks live instances, and onNewIntent
 * finishes the screen when BatteryProvider's close request arrives.
 */
package com.cylerix.android.battery.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.data.PhoneStatusManager;
import com.cylerix.android.battery.ui.loss.LossActivity;
import com.cylerix.android.battery.ui.mode.ModeActivity;
import com.cylerix.android.battery.util.CommonUtils;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * The battery module's main screen: level, charging state, the time left to full or to empty and
 * the temperature, with the ways to the power modes and the battery status.
 */
public class BatteryMainActivity extends BaseActivity {
    /** How many main screens are open; BatteryProvider closes the screen only while one is. */
    public static int openScreens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Incremented in onCreate and decremented in onDestroy, so it counts every instance still
        // in the back stack, not only the visible one.
        openScreens++;
    }

    @Override
    public void onDestroy() {
        openScreens--;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battery_main;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_mode).setOnClickListener(v -> openActivity(ModeActivity.class));
        findViewById(R.id.btn_loss).setOnClickListener(v -> openActivity(LossActivity.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only BatteryProvider's close request carries this extra; any other re-delivered intent
        // leaves the screen open.
        if (intent.getBooleanExtra("intent_param_finish", false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBatteryStatus();
    }

    /** Reads the last battery broadcast and shows it; the estimate follows the drain rate. */
    private void showBatteryStatus() {
        // A null receiver returns the last sticky battery intent without registering anything.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        // Kept at least 1 so the percentage never divides by zero; level 45 with scale 50 gives 90
        // %.
        int scale = Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // && binds tighter than ||, so the charge extra only counts below 100 %.
        boolean charging = plugged != 0
                || getIntent().getBooleanExtra("intent_param_charge", false) && level < 100;
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        PhoneStatusManager.INSTANCE.setBatteryLevel(level);
        PhoneStatusManager.INSTANCE.setCharging(charging);
        PhoneStatusManager.INSTANCE.setBatteryTemperature(temperature / 10);

        ((TextView) findViewById(R.id.tv_battery_level)).setText(level + "%");
        ((TextView) findViewById(R.id.tv_battery_state)).setText(charging
                ? R.string.PowerSaving_Estimate_Remain_Recharge : R.string.PowerSaving_Estimate_Remain_Use);
        long millis;
        if (charging) {
            // About 1.5 minutes per percent still missing.
            millis = (100 - level) * 90000L;
        } else {
            long fullUseTime = SPHelper.getInstance().getLong("battery_use_time", 0L);
            if (fullUseTime == 0L) {
                // With no measured use time, the base is scaled by capacity / 3000, so 4000 mAh
                // gives 65,520,000 × 4/3 = 87,360,000 ms.
                fullUseTime = (long) (65520000L * (CommonUtils.getBatteryCapacity(this) / 3000f));
            }
            // Remaining use is proportional to the level: 20 % of 65,520,000 ms is 13,104,000 ms,
            // shown as 3h 38min.
            millis = fullUseTime * level / 100;
        }
        ((TextView) findViewById(R.id.tv_battery_time)).setText(CommonUtils.formatTime(millis, this));
        ((TextView) findViewById(R.id.tv_battery_temp)).setText(getString(
                R.string.BatteryProtection_Home_subTitle, temperature / 10f + "°C"));
    }
}
