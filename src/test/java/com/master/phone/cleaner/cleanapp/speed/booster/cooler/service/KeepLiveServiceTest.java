/*
 * Starts the keep-alive service with create and a first start command. It then checks the service
 * went to the foreground with the toolbar layout under id 100 and registered both its alarm and
 * screen receivers.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AlarmReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.ScreenOnReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** The keep-alive service, started as the home screen starts it, runs in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveServiceTest {

    @Test
    public void startedServiceShowsTheToolbarNotificationAndListens() {
        Application app = RuntimeEnvironment.getApplication();
        // Flags 0 and start id 1 match a first start by startService.
        ServiceController<KeepLiveService> controller =
                Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        KeepLiveService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(R.layout.notification_toolbar, notification.contentView.getLayoutId());

        boolean alarms = false;
        boolean screen = false;
        // Scans every registered receiver, and |= keeps a flag true once any wrapper matches, so
        // order and extra registrations do not matter. The alarm receiver counts only if its
        // filter includes auto_junk_file.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            alarms |= wrapper.broadcastReceiver instanceof AlarmReceiver && wrapper.intentFilter.hasAction("auto_junk_file");
            screen |= wrapper.broadcastReceiver instanceof ScreenOnReceiver;
        }
        assertTrue(alarms);
        assertTrue(screen);
    }
}
