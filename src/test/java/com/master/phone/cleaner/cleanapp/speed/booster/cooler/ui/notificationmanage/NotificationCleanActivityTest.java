/*
 * Walks the notification cleaner as a first-time user. A fake app is installed and picked up by
 * the install receiver. Without listener access, the home tile leads to a guide; writing the
 * secure setting and returning to the guide opens the cleaner. The test checks that the app starts
 * chosen and stored, that the monitor service stores a posted notification, and that tapping the
 * app's row unstores it and clears its flag. Waits use real sleeps plus advancing the main
 * looper's clock, so delayed posts from the screens also run.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * From the tile, as a new user: the guide asks for listener access, then the cleaner lists the user's
 * apps; apps under "Others" start chosen for cleaning (stored) and their notifications are intercepted
 * without touching the switch; a tap takes one off.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanActivityTest {

    @Before
    public void allowClicks() {
        // Resets the static click-guard times so earlier tests' clicks cannot block this test's
        // taps.
        ClickGuards.forget();
    }
    private static final String SHOP = "com.example.shop";

    /**
     * Unlike a plain idle, idleFor moves the clock 100 ms per round, so delayed posts run too;
     * there are at most 500 rounds. It never asserts, so each caller checks its own condition
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns the package's index in the adapter data, or -1 if absent; the cast assumes every
     * item is an AppInfo.
     */
    private static int indexOf(List<?> data, String pkg) {
        for (int i = 0; i < data.size(); i++) {
            if (pkg.equals(((AppInfo) data.get(i)).getPackageName())) return i;
        }
        return -1;
    }

    /**
     * Reads the stored chosen apps through a new DAO helper on each call, so the result reflects
     * the latest write.
     */
    private static boolean isStored(String pkg) {
        for (NotificationCleanApp app : new NotificationCleanAppDaoHelper().loadAll()) {
            if (pkg.equals(app.getPackageName())) return true;
        }
        return false;
    }

    @Test
    public void newUserGrantsAccessOtherAppsAreInterceptedAndATapTakesOneOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = SHOP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SHOP;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppInstallReceiver.registerReceiver(app);
        // The cleaner lists apps from the receiver's cache, which fills asynchronously, so the
        // test waits until the shop package appears there.
        waitFor(() -> AppInstallReceiver.getAppInfo(SHOP) != null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The home tile without listener access opens the guide.
        Intent tile = openFromHome(R.id.layout_notification_manage);
        assertEquals(NotificationCleanGuideActivity.class.getName(), tile.getComponent().getClassName());
        ActivityController<NotificationCleanGuideActivity> guide =
                Robolectric.buildActivity(NotificationCleanGuideActivity.class, tile).setup();
        guide.get().findViewById(R.id.btnOpen).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(guide.get()).getNextStartedActivity().getAction());

        // The user turns access on in settings and comes back: the cleaner opens.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService");
        // Pausing, stopping and resuming the guide stands for coming back from settings; on the
        // way back the guide sees access granted and starts the cleaner.
        guide.pause().stop().restart().start().resume();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(NotificationCleanActivity.class.getName(), next.getComponent().getClassName());

        NotificationCleanActivity activity = Robolectric.buildActivity(NotificationCleanActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set and filled after a background load, so the wait covers both its type
        // and the package's presence.
        waitFor(() -> list.getAdapter() instanceof BaseQuickAdapter
                && indexOf(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData(), SHOP) >= 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int index = indexOf(adapter.getData(), SHOP);
        assertTrue("app listed", index >= 0);
        // First open: the apps under "Others" are chosen for cleaning by default, and stored.
        assertTrue(isStored(SHOP));
        assertTrue(((AppInfo) adapter.getData().get(index)).isNotified());

        // With the switch as shown (on, untouched), the listener intercepts the chosen app's notification.
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        Notification notification = new Notification.Builder(app, "shop")
                .setContentTitle("Sale").setContentText("Half price today").build();
        // Arguments: package and op package both SHOP, id 1, no tag, uid and pid 0, the current
        // user, no group-key override, post time 1000.
        service.onNotificationPosted(new StatusBarNotification(SHOP, SHOP, 1, null,
                0, 0, notification, Process.myUserHandle(), null, 1000L));
        NotificationDaoHelper notes = new NotificationDaoHelper();
        // The service stores the intercepted notification off the calling thread, so the count is
        // polled before one stored row is asserted.
        waitFor(() -> notes.queryCount() == 1);
        assertEquals(1, notes.queryCount());

        // The list has two header views (switch, keywords) above the data rows; apps of earlier tests stay in the
        // installed-app list, so the row may be further down.
        list.scrollToPosition(index + adapter.getHeaderLayoutCount());
        // An exact 1080×4000 measure and layout creates view holders for the rows in view; without
        // this pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Adapter positions count the header views: with two headers, data index 3 is adapter
        // position 5.
        list.findViewHolderForAdapterPosition(index + adapter.getHeaderLayoutCount()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap takes it off the list of apps to clean.
        assertFalse(isStored(SHOP));
        assertFalse(((AppInfo) adapter.getData().get(index)).isNotified());
    }
}
