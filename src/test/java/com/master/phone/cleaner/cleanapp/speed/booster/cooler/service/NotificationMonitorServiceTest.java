/*
 * Feeds posted notifications straight into the notification listener and reads what it stores
 * through NotificationDaoHelper. Before the service is set up, the cleaning switch is turned on
 * and one package is saved as a chosen app. A notification from that package must be stored with
 * its package, title and text, while one from any other package must not be. Storing happens off
 * the calling thread, so each test polls the stored count with short sleeps and main-looper idles.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The listener keeps a chosen app's notification for the cleaner and leaves other apps' alone. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {

    /**
     * Builds a StatusBarNotification with the package as both package and op package, no tag, uid
     * and pid 0, and the current user. The post time is 1000 plus the id, so each posting is
     * distinct.
     */
    private static StatusBarNotification posted(String pkg, int id, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, 1000L + id);
    }

    @Test
    public void chosenAppsNotificationIsStoredAndOtherAppsAreLeftAlone() throws Exception {
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.chat", "Chat"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);

        // The mail package was never saved as a chosen app, so exactly one row, the chat one, must
        // be stored.
        service.onNotificationPosted(posted("com.example.chat", 1, "Anna", "See you at eight"));
        service.onNotificationPosted(posted("com.example.mail", 2, "Bob", "Invoice"));
        NotificationDaoHelper notes = new NotificationDaoHelper();
        // Waits until the first row appears, up to 500 rounds of 20 ms, about 10 seconds.
        for (int i = 0; i < 500 && notes.queryCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<NotificationInfo> stored = notes.queryAllNote();
        assertEquals(1, stored.size());
        assertEquals("com.example.chat", stored.get(0).getPackageName());
        assertEquals("Anna", stored.get(0).getTitle());
        assertEquals("See you at eight", stored.get(0).getText());
    }

    @Test
    public void chosenAppsNotificationWithAStyledTitleIsStoredWithItsTitle() throws Exception {
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        new NotificationCleanAppDaoHelper().insert(new NotificationCleanApp("com.example.chat", "Chat"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        // Chat apps often post the sender's name in bold.
        SpannableString title = new SpannableString("Anna");
        // The bold span covers the whole title; the stored title must still compare equal to the
        // plain string Anna.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText("See you at eight").build();

        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 1001L));
        NotificationDaoHelper notes = new NotificationDaoHelper();
        for (int i = 0; i < 500 && notes.queryCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<NotificationInfo> stored = notes.queryAllNote();
        assertEquals(1, stored.size());
        assertEquals("Anna", stored.get(0).getTitle());
    }
}
