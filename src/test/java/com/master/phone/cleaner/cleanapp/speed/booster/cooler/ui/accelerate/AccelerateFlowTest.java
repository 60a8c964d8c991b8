/*
 * Walks the phone-boost flow across four screens under Robolectric. Home started with mode 16
 * starts the scan list, which shows recently used apps as checked boxes. Accelerate then starts
 * the cleaning screen, and cleaning starts the detail screen with the count of stopped apps. Each
 * hop reads the next started intent and builds that activity from it. Two apps are installed with
 * recent usage, and unticking one must leave only the other killed, so the result reads one app
 * stopped.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Phone boost from home: recent apps listed, the checked ones killed, memory-freed result shown. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateFlowTest {

    /**
     * Installs the package with a label and adds a move-to-foreground usage event one minute back,
     * so the app has a recent foreground event for the scan to find.
     */
    private static void install(Application app, String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setTimeStamp(System.currentTimeMillis() - 60_000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** The double-click guard keeps its last time across tests while the clock restarts; clear it. */
    @Before
    public void clearClickGuard() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void boostKillsTheCheckedRecentAppsAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chat", "Chat");
        install(app, "com.example.maps", "Maps");

        // The test expects home to answer mode 16 by starting the scan list; idleFor gives it 500
        // ms of simulated time to do so.
        Intent intent = new Intent(app, MainActivity.class).putExtra("intent_param_mode", 16);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(AccelerateScanAndListActivity.class.getName(), list.getComponent().getClassName());

        AccelerateScanAndListActivity scan = Robolectric.buildActivity(AccelerateScanAndListActivity.class, list).setup().get();
        RecyclerView rv = scan.findViewById(R.id.rvApps);
        // RecyclerView creates child views only when measured and laid out. Each round therefore
        // measures and lays it out at 1080 by 1920 until the adapter has items and rows exist.
        for (int i = 0; i < 500 && (rv.getAdapter().getItemCount() == 0 || rv.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rv.measure(1080, 1920);
            rv.layout(0, 0, 1080, 1920);
        }
        List<String> shown = new ArrayList<>();
        CheckBox maps = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row is taken as a CheckBox labelled with the app name, and every one must start
            // checked.
            CheckBox box = (CheckBox) rv.getChildAt(i);
            shown.add(box.getText().toString());
            assertTrue(box.isChecked());
            if ("Maps".contentEquals(box.getText())) {
                maps = box;
            }
        }
        assertTrue(shown.toString(), shown.contains("Chat"));
        assertNotNull(shown.toString(), maps);
        // Unticks Maps, leaving Chat as the only checked app.
        maps.performClick();

        scan.findViewById(R.id.btnAccelerate).performClick();
        Intent cleaningIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(AccelerateCleaningActivity.class.getName(), cleaningIntent.getComponent().getClassName());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        AccelerateCleaningActivity cleaning = Robolectric.buildActivity(AccelerateCleaningActivity.class, cleaningIntent).setup().get();
        Intent detail = null;
        // Polls up to 500 rounds, each a 20 ms real sleep plus 200 ms of simulated time, until
        // cleaning starts the detail screen.
        for (int i = 0; i < 500 && detail == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            detail = shadowOf(cleaning).getNextStartedActivity();
        }
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses, so
        // Chat, not Maps, must be the one stopped.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        assertNotNull(detail);
        assertEquals(AccelerateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // One checked app out of two gives an amount of 1, which the result screen prints as 1
        // apps stopped.
        assertEquals(1, detail.getIntExtra("intent_param_amount_app", 0));

        AccelerateDetailActivity result = Robolectric.buildActivity(AccelerateDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String text = ((TextView) result.findViewById(R.id.tvResult)).getText().toString();
        assertTrue(text, text.startsWith("1 apps stopped"));
    }
}
