package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.DaoManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.InformationProtectionApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.pelrivik.android.base.utils.SPHelper;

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
 * Without listener access the tile opens the enable screen; once access is granted in settings the
 * protection screen opens, and the app the user checks there is stored as protected. Its next notification is
 * hidden; the tile then opens the hidden-message list, which shows it and cleans it, and opens empty after.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationProtectionEnableActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }
    private static final String CHAT = "com.example.chat";

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void grantingAccessProtectsTheCheckedAppAndTheListShowsAndCleansItsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + CHAT)));
        waitFor(() -> AppInstallReceiver.getAppInfo(CHAT) != null);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.ll_information_protection).performClick();
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationProtectionEnableActivity.class.getName(), tile.getComponent().getClassName());

        ActivityController<InformationProtectionEnableActivity> guide =
                Robolectric.buildActivity(InformationProtectionEnableActivity.class, tile).setup();
        guide.get().findViewById(R.id.btnOpen).performClick();
        Intent settings = shadowOf(guide.get()).getNextStartedActivity();
        assertTrue(settings.getAction(), settings.getAction().contains("NOTIFICATION_LISTENER"));

        // The user turns access on in settings and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService");
        guide.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPHelper.getInstance().getBoolean("information_protection_switch_on", false));
        assertTrue(guide.get().isFinishing());
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(InformationProtectionActivity.class.getName(), next.getComponent().getClassName());

        InformationProtectionActivity protection =
                Robolectric.buildActivity(InformationProtectionActivity.class, next).setup().get();
        RecyclerView list = protection.findViewById(R.id.recycler_view);
        InformationProtectionAppAdapter adapter = (InformationProtectionAppAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() > 2);
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            AppInfo a = adapter.getData().get(i);
            if (CHAT.equals(a.getPackageName())) row = i;
        }
        assertTrue("app listed", row >= 0);
        // Apps of earlier tests stay in the installed-app list, so the row may be further down.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        List<InformationProtectionApp> stored =
                DaoManager.getInstance().getDaoSession().getInformationProtectionAppDao().loadAll();
        boolean isStored = false;
        for (InformationProtectionApp a : stored) isStored |= CHAT.equals(a.getPackageName());
        assertTrue("checked app stored", isStored);
        assertTrue(adapter.getData().get(row).isNotified());

        // The chat app's next notification is hidden.
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        Notification notification = new Notification.Builder(app, "chat")
                .setContentTitle("Anna").setContentText("See you at eight").build();
        service.onNotificationPosted(new StatusBarNotification(CHAT, CHAT, 1, null,
                0, 0, notification, Process.myUserHandle(), null, 1000L));
        InformationProtectionNotificationDaoHelper hidden = new InformationProtectionNotificationDaoHelper();
        // The service stores the message, then (on its own thread) shows the summary that makes
        // the tile open the list.
        waitFor(() -> hidden.queryCount() == 1
                && SPHelper.getInstance().getBoolean("information_protection_direct_open_list", false));

        // The tile now opens the hidden-message list, showing it; "clean" clears it.
        InformationProtectionNotificationListActivity messages = openListFromTile(home);
        RecyclerView rows = messages.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.layout_empty).getVisibility());
        messages.findViewById(R.id.btn_clean).performClick();
        waitFor(() -> hidden.queryCount() == 0);
        assertEquals(0, hidden.queryCount());

        // Opened again, the list is empty.
        messages = openListFromTile(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, messages.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.layout_empty).getVisibility());
    }

    private static InformationProtectionNotificationListActivity openListFromTile(MainActivity home) {
        ClickGuards.forget();
        home.findViewById(R.id.ll_information_protection).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationProtectionNotificationListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InformationProtectionNotificationListActivity.class, next).setup().get();
    }
}
