/*
 * Starts the keep-alive service in setUp so its receiver is registered, then sends each alarm
 * action as an ordinary broadcast and checks the side effects. Those effects are notifications by
 * id, preference keys written through SPHelper, and a newly scheduled alarm. Work the receiver
 * posts to the main looper runs only when the test idles it. The update check finishes off the
 * main thread, so that test polls with real sleeps. Preferences set before a broadcast are inputs
 * the receiver reads, such as the fetched config threshold and the stored 30-minute battery level.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Config;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.UpdateDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Alarms reach the receiver the keep-alive service registers, and each does its work. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // Stored before the service is created, so whatever startup does with this key sees false.
        SPHelper.getInstance().putBoolean("is_first_open", false);
        // A device answers an empty list where Robolectric answers null.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        // Flags 0 and start id 1 make a first start; the idle afterwards runs whatever startup
        // posted to the main looper before any test sends a broadcast.
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ramCheckAlarmPostsTheMemoryAlertAboveTheFetchedThreshold() {
        Config config = new Config();
        // The threshold is a percent held as a string. With 4,000,000,000 total and 1,000,000,000
        // available, used memory is 75%, above 70, so the alert is expected.
        config.memory_alarm_threshold = "70";
        SPHelper.getInstance().putObject("config", config);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = 1_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setMemoryInfo(info);

        // sendBroadcast only queues delivery to the receiver filtering on this action; the idle
        // that follows delivers it.
        app.sendBroadcast(new Intent("ram_rom"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // 101 is the id this test expects the memory alert under. The checks after it also expect
        // a clean-trash start time above zero and a new alarm scheduled.
        Notification alert = shadowOf(nm).getNotification(101);
        assertNotNull(alert);
        assertEquals(R.layout.notification_ram_remind, alert.contentView.getLayoutId());
        assertTrue(SPHelper.getInstance().getLong("bg_begin_clean_trash_time", -1L) > 0);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void powerAlarmWarnsAboutAFastBatteryDrop() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Sticky, so the latest battery state also reaches receivers registered later; idleFor
        // advances the simulated clock two seconds so delayed main-thread work runs.
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits up to about one second of real time for the service to record 80 percent, since
        // the drop is measured from that value.
        for (int i = 0; i < 50 && KeepLiveService.Companion.getBatteryPercent() != 80; i++) {
            Thread.sleep(20);
        }
        // 95 is stored as the level 30 minutes ago and 80 is current, so the drop is 15 points,
        // which the alert text states. Afterwards 80 moves into power_data_30 and 95 into
        // power_data_60.
        SPHelper.getInstance().putInt("power_data_30", 95);

        app.sendBroadcast(new Intent("power_error"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(108);
        assertNotNull(alert);
        assertEquals(R.layout.notification_power_error, alert.contentView.getLayoutId());
        View shown = alert.contentView.apply(app, new FrameLayout(app));
        assertEquals("15% of the battery used in the last 30 minutes",
                ((TextView) shown.findViewById(R.id.note_power_err_content)).getText().toString());
        assertEquals(80, SPHelper.getInstance().getInt("power_data_30", -1));
        assertEquals(95, SPHelper.getInstance().getInt("power_data_60", -1));
    }

    @Test
    public void updateAlarmAnnouncesANewerVersionAndItsClickOffersItOnHome() throws Exception {
        // The server answers with version data naming 2.0; stopping it in finally releases it even
        // when an assertion fails.
        AppServer server = new AppServer(AppServer.versionData("2.0"));
        try {
            app.sendBroadcast(new Intent("update"));
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // The check finishes off the main thread, so each round sleeps 50 ms and then idles
            // the main looper; 500 rounds cap the wait at about 25 seconds.
            for (int i = 0; i < 500 && shadowOf(nm).getNotification(109) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Notification update = shadowOf(nm).getNotification(109);
            assertNotNull(update);
            assertTrue(SPHelper.getInstance().getBoolean("show_update_tip", false));

            // Sending the content intent records the started activity, which is then launched for
            // real to see what home does with it.
            update.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            UpdateDialog dialog = null;
            // Each round scans all attached fragments and keeps the last UpdateDialog found; the
            // loop ends once one is found or after about 25 seconds.
            for (int i = 0; i < 500 && dialog == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    dialog = fragment instanceof UpdateDialog ? (UpdateDialog) fragment : dialog;
                }
            }
            assertNotNull("home offers the newer version", dialog);
        } finally {
            server.stop();
        }
    }

    @Test
    public void autoCleanAlarmDoesNothingForNonVipUsers() {
        // The feature switch is on, yet for a user who is not VIP the receiver must leave the day
        // and size counters at 0 and post nothing under id 102.
        SPHelper.getInstance().putBoolean("auto_junk_file", true);

        app.sendBroadcast(new Intent("auto_junk_file"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, SPHelper.getInstance().getInt("auto_junk_file_day", 0));
        assertEquals(0L, SPHelper.getInstance().getLong("auto_junk_file_size", 0L));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNull(shadowOf(nm).getNotification(102));
    }
}
