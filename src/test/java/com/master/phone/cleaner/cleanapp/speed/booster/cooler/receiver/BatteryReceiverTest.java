/*
 * Starts the keep-alive service so its battery receiver is registered, then feeds it sticky
 * battery-changed broadcasts and reads back what was posted. A low level must post the battery
 * alert whose tap opens home in a given mode. A higher level must post none. A high temperature
 * must show on the toolbar notification. All intents go through one helper that fixes the scale at
 * 100, so each level is already a percent.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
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

/** Battery broadcasts reach the service's receiver; a low battery raises the battery alert. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // The service's alarms may run the network retry, which reads the Wi-Fi scan list; a device gives an empty
        // one where Robolectric gives none until it is set.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        SPHelper.getInstance().putBoolean("is_first_open", false);
        // Started after the scan list is set, so anything startup schedules already sees it.
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Temperature is in tenths of a degree Celsius, as BatteryManager reports it, so 470 is 47
     * degrees. idleFor moves the simulated clock two seconds so delayed handling runs before the
     * checks.
     */
    private void battery(int level, int status, int temperature) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void lowBatteryShowsTheAlertThatOpensBatterySaver() {
        // 12 of 100 is 12 percent, low enough for the alert at id 104; the test expects its tap to
        // open MainActivity with mode 8.
        battery(12, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);

        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(104);
        assertNotNull(alert);
        assertEquals(R.layout.notification_battery_remind, alert.contentView.getLayoutId());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it, so no
        // activity is started.
        Intent open = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra("intent_param_mode", 0));
    }

    @Test
    public void fullBatteryShowsNoAlert() {
        // 80 percent while discharging must leave id 104 empty.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);

        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(104));
    }

    @Test
    public void hotBatteryPutsItsTemperatureOnTheToolbarBadge() {
        // 470 tenths is 47 degrees, shown with the degree sign on the notification at id 100, the
        // one the service keeps in the foreground.
        battery(90, BatteryManager.BATTERY_STATUS_DISCHARGING, 470);

        Notification toolbar = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        View shown = toolbar.contentView.apply(app, new FrameLayout(app));
        assertEquals("47℃", ((TextView) shown.findViewById(R.id.tv_cpu_red)).getText().toString());
    }
}
