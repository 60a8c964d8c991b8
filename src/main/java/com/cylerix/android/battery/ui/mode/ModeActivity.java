/*
 * Lets the user pick one of four power modes and set a daily timed mode, with every choice kept in
 * SPHelper. The radio group maps button ids to mode indexes 0-3 and applies a new mode through
 * CommonUtils when settings may be written. Timing is on exactly when the stored start hour is not
 * -1. Every change to the timing's times or mode goes through restartTiming, which redraws the
 * labels and re-arms both one-shot alarms; stopTiming clears the start hour and cancels the
 * alarms.
 */
package com.cylerix.android.battery.ui.mode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.battery.R;
import com.cylerix.android.battery.ui.dialog.SelectDialog;
import com.cylerix.android.battery.util.CommonUtils;
import com.cylerix.android.battery.util.PermissionUtilKt;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The power modes: choosing one applies it at once; the timed mode switches to a chosen mode
 * between a start and an end time and back to the current one afterwards, through two alarms.
 */
public class ModeActivity extends BaseActivity {

    /**
     * Radio button ids in mode order; an index here is the mode number stored as "battery_mode"
     * and passed to CommonUtils.applyBatteryMode.
     */
    private static final int[] MODE_BUTTONS = {R.id.rb_mode_smart, R.id.rb_mode_standby, R.id.rb_mode_bed, R.id.rb_mode_my};
    /**
     * Display names in the same index order, built in initView; showTiming and the timing-mode
     * dialog look a name up by stored index, and the dialog maps the chosen name back to its
     * index.
     */
    private List<String> modeNames;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mode;
    }

    @Override
    protected void initView(android.os.Bundle savedInstanceState) {
        modeNames = Arrays.asList(getString(R.string.BatteryProtection_Mode_Smart),
                getString(R.string.BatteryProtection_Mode_Long_Standby),
                getString(R.string.PowerSaving_Bed_Mode), getString(R.string.BatteryProtection_Mode_MyMode));
        ((RadioGroup) findViewById(R.id.rg_mode)).check(MODE_BUTTONS[SPHelper.getInstance().getInt("battery_mode", 0)]);
        ((CheckBox) findViewById(R.id.cb_timing)).setChecked(SPHelper.getInstance().getInt("battery_timing_start_hour", -1) != -1);
        // showTiming reads modeNames, so it must run after the list is built.
        showTiming();
    }

    @Override
    protected void initListeners() {
        ((RadioGroup) findViewById(R.id.rg_mode)).setOnCheckedChangeListener((group, checkedId) -> {
            // The loop leaves mode at the index whose button id matches, or at -1 if none does.
            int mode = -1;
            for (int i = 0; i < MODE_BUTTONS.length; i++) {
                mode = MODE_BUTTONS[i] == checkedId ? i : mode;
            }
            // Unknown ids and the mode already stored are skipped, so checking the current button
            // applies nothing again.
            if (mode < 0 || mode == SPHelper.getInstance().getInt("battery_mode", 0)) {
                return;
            }
            if (PermissionUtilKt.canWriteSettings(this)) {
                CommonUtils.applyBatteryMode(mode, this);
            } else {
                // Without the grant the mode is neither applied nor stored; the user is only sent
                // to the grant page.
                requestWriteSettings();
            }
        });
        ((CheckBox) findViewById(R.id.cb_timing)).setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                startTiming();
            } else {
                stopTiming();
            }
        });
        findViewById(R.id.tv_timing_start).setOnClickListener(v -> pickTime("battery_timing_start_hour", "battery_timing_start_minute", 22));
        findViewById(R.id.tv_timing_end).setOnClickListener(v -> pickTime("battery_timing_end_hour", "battery_timing_end_minute", 7));
        findViewById(R.id.tv_timing_mode).setOnClickListener(v -> {
            SelectDialog dialog = new SelectDialog(this, modeNames.get(SPHelper.getInstance().getInt("battery_timing_mode", 2)));
            dialog.setConfirmClick(name -> {
                SPHelper.getInstance().putInt("battery_timing_mode", Math.max(0, modeNames.indexOf(name)));
                restartTiming();
                return kotlin.Unit.INSTANCE;
            });
            dialog.show(getSupportFragmentManager(), "timing_mode");
        });
    }

    private void requestWriteSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void pickTime(String hourKey, String minuteKey, int defaultHour) {
        new TimePickerDialog(this, (view, hour, minute) -> {
            // A start time picked while timing is off is dropped, because storing an hour would
            // switch timing on.
            if (hourKey.equals("battery_timing_start_hour")
                    && SPHelper.getInstance().getInt("battery_timing_start_hour", -1) == -1) {
                return;
            }
            SPHelper.getInstance().putInt(hourKey, hour);
            SPHelper.getInstance().putInt(minuteKey, minute);
            restartTiming();
        }, Math.max(0, SPHelper.getInstance().getInt(hourKey, defaultHour)),
                SPHelper.getInstance().getInt(minuteKey, 0), true).show();
    }

    /** Turns the timed mode on with the stored times (22:00 to 07:00 at first) and sets its alarms. */
    private void startTiming() {
        // Timing is switched on even without the grant; the user is only prompted for it.
        if (!PermissionUtilKt.canWriteSettings(this)) {
            requestWriteSettings();
        }
        SPHelper sp = SPHelper.getInstance();
        // Both on first use and after stopTiming has reset the start hour to -1, so turning timing
        // back on always starts from the 22:00 to 07:00 window.
        if (sp.getInt("battery_timing_start_hour", -1) == -1) {
            sp.putInt("battery_timing_start_hour", 22);
            sp.putInt("battery_timing_start_minute", 0);
            sp.putInt("battery_timing_end_hour", 7);
            sp.putInt("battery_timing_end_minute", 0);
        }
        sp.putInt("battery_timing_mode", sp.getInt("battery_timing_mode", 2));
        // Remembers the mode in use now, before the window switches it.
        sp.putInt("battery_timing_recovery_mode", sp.getInt("battery_mode", 0));
        restartTiming();
    }

    private void restartTiming() {
        showTiming();
        if (SPHelper.getInstance().getInt("battery_timing_start_hour", -1) == -1) {
            return;
        }
        // Each alarm goes to the next occurrence of its time, so a 22:00 to 07:00 window set at
        // 23:00 fires 07:00 tomorrow first and then 22:00 tomorrow.
        setAlarm(this, "battery_timing_inner", SPHelper.getInstance().getInt("battery_timing_start_hour", 22),
                SPHelper.getInstance().getInt("battery_timing_start_minute", 0));
        setAlarm(this, "battery_timing_recovery", SPHelper.getInstance().getInt("battery_timing_end_hour", 7),
                SPHelper.getInstance().getInt("battery_timing_end_minute", 0));
    }

    private void stopTiming() {
        SPHelper.getInstance().putInt("battery_timing_start_hour", -1);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling needs a PendingIntent matching the one that was set, which alarmIntent
        // rebuilds from the same action and request code.
        manager.cancel(alarmIntent(this, "battery_timing_inner"));
        manager.cancel(alarmIntent(this, "battery_timing_recovery"));
        showTiming();
    }

    private void showTiming() {
        // The start hour is clamped with max(0, …) because it holds -1 while timing is off.
        SPHelper sp = SPHelper.getInstance();
        ((TextView) findViewById(R.id.tv_timing_start)).setText(String.format(Locale.ENGLISH, "%02d:%02d",
                Math.max(0, sp.getInt("battery_timing_start_hour", 22)), sp.getInt("battery_timing_start_minute", 0)));
        ((TextView) findViewById(R.id.tv_timing_end)).setText(String.format(Locale.ENGLISH, "%02d:%02d",
                sp.getInt("battery_timing_end_hour", 7), sp.getInt("battery_timing_end_minute", 0)));
        ((TextView) findViewById(R.id.tv_timing_mode)).setText(modeNames.get(sp.getInt("battery_timing_mode", 2)));
    }

    /** The same broadcast the alarm receiver sets for the action, so either one replaces the other. */
    private static PendingIntent alarmIntent(Context context, String action) {
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later unless mutability
        // is declared; the request code comes from the action's hash.
        return PendingIntent.getBroadcast(context, CommonUtils.getRequestCode(action), new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The next time of day hour:minute, today or tomorrow. */
    private static void setAlarm(Context context, String action, int hour, int minute) {
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // A time already past today, e.g. 07:00 asked for at 09:30, moves to 07:00 tomorrow; a
        // time exactly equal to now stays today.
        if (target.getTimeInMillis() < System.currentTimeMillis()) {
            target.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set fires once and may be deferred for batching; RTC_WAKEUP wakes the
        // device for it.
        manager.set(AlarmManager.RTC_WAKEUP, target.getTimeInMillis(), alarmIntent(context, action));
    }
}
