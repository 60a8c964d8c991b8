package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.NotificationMonitorService;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** J19: a notification the listener intercepted is listed, and "clean" removes it from the store. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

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
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.chat", "Chat"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Anna").setContentText("See you at eight").build();
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, notification, Process.myUserHandle(), null, 1000L));
        NotificationDaoHelper notes = new NotificationDaoHelper();
        waitFor(() -> notes.queryCount() == 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class)
                .putExtra(NotificationListActivity.extraFromNotification, true);
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class, intent)
                .setup().get();
        RecyclerView list = activity.findViewById(com.android.pelrivik.baseui.R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());

        activity.findViewById(com.android.pelrivik.baseui.R.id.btn_clean).performClick();
        waitFor(() -> notes.queryCount() == 0);
        assertEquals(0, notes.queryCount());
    }
}
