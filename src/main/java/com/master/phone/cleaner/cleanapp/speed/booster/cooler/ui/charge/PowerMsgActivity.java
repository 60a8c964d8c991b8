/*
 * Reads the sticky battery broadcast once in initData, passing no receiver, and fills three text
 * views. Nothing refreshes while the screen stays open.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.charge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.battery.util.CommonUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * The charging details opened from the charging screen: level, whether it is charging and the time
 * to full.
 */
public class PowerMsgActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_power_msg;
    }

    @Override
    protected void initData() {
        // The detail event is reported only when the caller set charge_from_view.
        if (getIntent().getBooleanExtra("charge_from_view", false)) {
            reportEvent("Desk_BatteryProtection_Detail_Show");
        }
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no sticky broadcast returned, the views keep their layout text.
        if (battery == null) {
            return;
        }
        // The scale is at least 1, so it can never divide by zero. For example, level 90 with
        // scale 200 gives 45%.
        int scale = Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        // At 45%, the time shown below is (100 - 45) * 90000 = 4950000 ms, or 82.5 minutes.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        // Any non-zero plug type counts as charging: AC, USB or wireless.
        boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        ((TextView) findViewById(R.id.tv_charge_level)).setText(level + "%");
        ((TextView) findViewById(R.id.tv_charge_state)).setText(charging
                ? R.string.PowerSaving_Estimate_Remain_Recharge : R.string.PowerSaving_Estimate_Remain_Use);
        // About 1.5 minutes per percent still missing.
        ((TextView) findViewById(R.id.tv_charge_time)).setText(CommonUtils.formatTime((100 - level) * 90000L, this));
    }
}
