/*
 * Drives the battery module under Robolectric in three ways. It opens the main screen through the
 * provider from ComponentFactory, picks a power mode on the mode screen, and feeds a charging
 * broadcast to the provider after init so that it posts its charge notification. Battery state
 * comes in as sticky ACTION_BATTERY_CHANGED broadcasts, which a receiver registered later still
 * gets. Results are read back from views, system settings, SPHelper, the alarm shadow and the
 * notification shadow.
 */
package com.cylerix.android.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.pelrivik.component.ComponentFactory;
import com.cylerix.android.battery.ui.BatteryMainActivity;
import com.cylerix.android.battery.ui.mode.ModeActivity;
import com.cylerix.android.battery.util.CommonUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home "battery" tile opens the battery module, whose power modes apply. */
@RunWith(RobolectricTestRunner.class)
public class BatteryModuleTest {

    @Before
    public void allowClicks() {
        // Runs before each test, so that double-click guards left over from an earlier test in the
        // same sandbox do not swallow this test's clicks.
        ClickGuards.forget();
    }

    @Test
    public void batteryTileOpensTheModuleScreenWithTheBatteryState() {
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        // A level of 40 over a scale of 100 is what the screen shows as 40%.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // EXTRA_TEMPERATURE is in tenths of a degree, so 310 is 31.0 degrees, the text the test
        // expects.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 310);
        app.sendStickyBroadcast(battery);

        // What the tile calls: the provider the app registered at start.
        ComponentFactory.getInstance().getBatteryProvider().startBatteryActivity(app);
        // getNextStartedActivity takes the provider's started intent off the recorded list, and
        // the screen is then built from that same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryMainActivity.class.getName(), started.getComponent().getClassName());

        BatteryMainActivity screen = Robolectric.buildActivity(BatteryMainActivity.class, started).setup().get();
        assertEquals("40%", ((TextView) screen.findViewById(R.id.tv_battery_level)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_battery_temp)).getText().toString().contains("31.0"));
    }

    @Test
    public void choosingAModeAppliesItAndTimedModeSetsItsAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allows the write-settings app op for this app's uid and package, as a user would in
        // system settings, before the mode screen is built.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ModeActivity screen = Robolectric.buildActivity(ModeActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_mode_bed)).setChecked(true);
        // Checking the bed-mode radio button applies the mode at once: a 15000 ms screen timeout,
        // brightness 10, and mode 2 saved under battery_mode. The 0 defaults make any setting that
        // was never written fail these checks.
        assertEquals(15000, Settings.System.getInt(screen.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(10, Settings.System.getInt(screen.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(2, SPHelper.getInstance().getInt("battery_mode", 0));

        // Clicking the timing checkbox turns timed mode on. The -1 default below tells an unset
        // start hour apart from a stored one, and exactly two alarms must then be scheduled.
        screen.findViewById(R.id.cb_timing).performClick();
        assertEquals(22, SPHelper.getInstance().getInt("battery_timing_start_hour", -1));
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void chargeNotificationCountsTheTimeToFullFromTheCharge() {
        Application app = RuntimeEnvironment.getApplication();
        // What the keep-alive service calls at start.
        ComponentFactory.getInstance().getBatteryProvider().init(app);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // A CHARGING status with level 40 of 100 leaves 60 % to charge, and the expected minutes
        // below are computed from that.
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(battery);
        // Idling the main looper delivers the sticky broadcast to any receiver init registered and
        // runs whatever they post.
        shadowOf(Looper.getMainLooper()).idle();

        Notification charge = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(20200611);
        // apply inflates the notification's RemoteViews into a real view tree under a throwaway
        // parent, so the tv_min text can be read.
        View shown = charge.contentView.apply(app, new FrameLayout(app));
        // The missing 60 % of the battery's mAh, charged at the module's rate (scale x 100 mAh an hour).
        int minutes = (int) (CommonUtils.getBatteryCapacity(app) / 100.0 * 60 / (100 * 100) * 60);
        // A capacity small enough to give 0 minutes fails here, so the equality below is never
        // checked against zero.
        assertTrue(minutes > 0);
        assertEquals(String.valueOf(minutes), ((TextView) shown.findViewById(R.id.tv_min)).getText().toString());
    }
}
