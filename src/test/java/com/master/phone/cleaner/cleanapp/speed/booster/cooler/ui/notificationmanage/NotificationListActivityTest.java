/*
 * Follows one notification from interception to cleaning. The test installs a fake chat app,
 * grants listener access through the secure setting, and opens the cleaner from the home tile so
 * the app is stored as chosen. The monitor service then stores a posted notification and posts a
 * summary. The summary's content intent builds the list screen, which shows the one stored entry,
 * and pressing clean empties the store. Every wait polls a condition while draining the main
 * looper.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * From the tile, with listener access: once the cleaner has been opened, a notification of a chosen app
 * is intercepted, its summary opens the list, and "clean" removes it from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    /**
     * Polls up to 500 times with 20 ms sleeps, draining the main looper each time; it returns
     * silently on timeout, so callers assert after it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Test
    public void interceptedNotificationIsListedAndCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppInstallReceiver.registerReceiver(app);
        // The cleaner lists apps from the receiver's cache, filled asynchronously, so the test
        // waits for the chat package to appear there.
        waitFor(() -> AppInstallReceiver.getAppInfo("com.example.chat") != null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lists this app's monitor service among the enabled listener components, so the home tile
        // goes straight to the cleaner rather than the guide.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationMonitorService.class.getName());

        // The home tile opens the cleaner; the chat app (under "Others") starts chosen.
        Intent tile = openFromHome(R.id.layout_notification_manage);
        assertEquals(NotificationCleanActivity.class.getName(), tile.getComponent().getClassName());
        Robolectric.buildActivity(NotificationCleanActivity.class, tile).setup();
        NotificationCleanAppDaoHelper chosen = new NotificationCleanAppDaoHelper();
        // The notification is posted only after opening the cleaner has stored the chat app as
        // chosen, because the listener intercepts chosen apps.
        waitFor(() -> chosen.loadAll().stream().anyMatch(a -> "com.example.chat".equals(a.getPackageName())));

        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Anna").setContentText("See you at eight").build();
        // Arguments: package and op package both the chat app, id 1, no tag, uid and pid 0, the
        // current user, no group-key override, post time 1000.
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, notification, Process.myUserHandle(), null, 1000L));
        NotificationDaoHelper notes = new NotificationDaoHelper();
        waitFor(() -> notes.queryCount() == 1);

        // The summary the listener posts opens the list.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The summary is looked up under the id 1000003 that the test expects; its content
        // intent's saved intent is then read through the PendingIntent shadow.
        waitFor(() -> shadowOf(manager).getNotification(1000003) != null);
        Intent intent = shadowOf(shadowOf(manager).getNotification(1000003).contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), intent.getComponent().getClassName());
        // The extra marks the list as opened from the notification.
        assertTrue(intent.getBooleanExtra(NotificationListActivity.extraFromNotification, false));
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(com.android.pelrivik.baseui.R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Zero specs measure as UNSPECIFIED; the layout then gives the single stored entry a view
        // at child index 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());

        // Clean removes the stored notification asynchronously, so the count is polled until it
        // reaches zero.
        activity.findViewById(com.android.pelrivik.baseui.R.id.btn_clean).performClick();
        waitFor(() -> notes.queryCount() == 0);
        assertEquals(0, notes.queryCount());
    }
}
