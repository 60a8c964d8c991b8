/*
 * Turns battery broadcasts into app state: every broadcast posts a BatteryCommand on RxBus with
 * charging state, percentage, voltage and temperature. For ACTION_BATTERY_CHANGED it also stores
 * temperature, level and voltage in PhoneStatusManager and shows, refreshes or cancels the
 * temperature notification against configured thresholds. One second later it shows or cancels the
 * battery-level notification.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ConfigUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;

public class BatteryReceiver extends BroadcastReceiver {
    private final String logTag = getClass().getName();

    private int lastTemperature = 0;
    private int minTemperature = Integer.MAX_VALUE;
    private int lastStatus = -2;
    private boolean isPlugged;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getExtras().getInt("level"); // 获得当前电量
        int scale = intent.getExtras().getInt("scale"); // 获得总电量
        // Integer math: level 45 with scale 100 gives 45, and level 1 with scale 3 gives 33.
        int percentage = level * 100 / scale;

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
        // True only for AC charging; USB or wireless power gives false.
        isPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0) == BatteryManager.BATTERY_PLUGGED_AC;
        // Charging is read from the status, so a full battery also counts as charging.
        boolean isPlug = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        L.log("BatteryReceiver isCharging ==>> " + isPlug);
        RxBus.getDefault().post(new BatteryCommand(isPlug, percentage, voltage, temperature));
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // The extra is in tenths of a degree Celsius, and integer division truncates it: 312
            // gives 31, and a missing extra gives -1/10, which is 0.
            int cpuTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10;
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            PhoneStatusManager.INSTANCE.setBatteryTemperature(cpuTemperature);
            PhoneStatusManager.INSTANCE.setBatteryLevel(batteryLevel);
            PhoneStatusManager.INSTANCE.setBatteryVoltage(voltage);
            LogUtil.INSTANCE.log(logTag, "CPU温度为:" + cpuTemperature);
            LogUtil.INSTANCE.log(logTag, "电量为:" + batteryLevel);
            if (AppUtilsKt.isAndroidNougat()) {
                return;
            }
            // The two thresholds are checked independently. The first only triggers a refresh of
            // the remote view, and the second decides whether notification 103 is shown or
            // cancelled.
            if (cpuTemperature >= ConfigUtilKt.getRemoteViewTemperatureThreshold()) {
                RemoteViewManager.INSTANCE.refreshRemoteView();
            }
            if (cpuTemperature >= ConfigUtilKt.getCpuTemperatureThreshold()) {
                RemoteViewManager.INSTANCE.showCpuView();
            } else {
                LogUtil.INSTANCE.log(logTag, "删除CPU通知栏");
                RemoteViewManager.INSTANCE.cancelNotification(103, context);
            }

            int finalBatteryLevel = batteryLevel;
            // The handler runs one second later with the level captured now, even if newer
            // broadcasts arrive in between.
            BaseApp.postDelayed(() -> handleBatteryLevel(finalBatteryLevel, context), 1000);
        }
    }

    private void handleBatteryLevel(int batteryLevel, Context context) {
        // At or below the threshold the battery notification shows the level; above it,
        // notification 104 is cancelled.
        if (batteryLevel <= ConfigUtilKt.getBatteryLevelThreshold()) {
            RemoteViewManager.INSTANCE.showBatteryView(batteryLevel);
        } else {
            LogUtil.INSTANCE.log(logTag, "删除电池通知栏");
            RemoteViewManager.INSTANCE.cancelNotification(104, context);
        }
    }
}
