/*
 * Fills the battery status screen once, in initData, from three sources: the capacity helper, the
 * sticky battery broadcast and the stored measured use time. The capacity label can be edited
 * through a dialog. Rows with no source keep their layout text: health and voltage when no
 * broadcast is available, and use time when none has been stored.
 */
package com.cylerix.android.battery.ui.loss;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.ui.dialog.CapacityDialog;
import com.cylerix.android.battery.util.CommonUtils;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * Battery status: the capacity, the health and voltage the system reports, and how long a full
 * charge lasts by the measured use.
 */
public class LossActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loss;
    }

    /** Tapping the capacity lets the user enter the real one, which the estimates then use. */
    @Override
    protected void initListeners() {
        TextView tvCapacity = findViewById(R.id.tv_capacity);
        tvCapacity.setOnClickListener(v -> {
            CapacityDialog dialog = new CapacityDialog(String.valueOf(CommonUtils.getBatteryCapacity(this)));
            dialog.setConfirmClick(value -> {
                tvCapacity.setText(value + " mAh");
                // Returning Unit.INSTANCE satisfies the Kotlin function type the dialog takes.
                return kotlin.Unit.INSTANCE;
            });
            dialog.show(getSupportFragmentManager(), "capacity");
        });
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_capacity)).setText(CommonUtils.getBatteryCapacity(this) + " mAh");
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            ((TextView) findViewById(R.id.tv_health)).setText(
                    health == BatteryManager.BATTERY_HEALTH_GOOD ? "Good" : "Check (" + health + ")");
            ((TextView) findViewById(R.id.tv_voltage)).setText(
                    battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f + " V");
        }
        long useTime = SPHelper.getInstance().getLong("battery_use_time", 0L);
        // Zero means no use time has been measured yet.
        if (useTime > 0) {
            ((TextView) findViewById(R.id.tv_use_time)).setText(CommonUtils.formatTime(useTime, this));
        }
    }
}
