/*
 * Runs the CPU cooler from the home screen. A sticky battery broadcast sets the temperature, the
 * keep-alive service is created, and one installed package gets a foreground event from a minute
 * ago. The home screen with mode 7 must start the scan list. That list shows 38 and then starts
 * the cooling screen with one app. Cooling must kill that package and start the detail screen with
 * mode 1, whose result text must match a base UI string.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;

/** CPU cooler from home: the app used in the last hour is killed, then the "cooled" result shows. */
@RunWith(RobolectricTestRunner.class)
public class CPUCoolerFlowTest {

    /**
     * Polls up to 500 rounds, each a 20 ms sleep plus 100 ms of looper time, for the next activity
     * that a starts, and fails if none appears. getNextStartedActivity consumes the intent, so
     * each started intent is returned only once.
     */
    private static Intent waitForStart(Activity a) throws Exception {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void coolingKillsTheAppUsedInTheLastHourAndShowsCooled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowUsageAccess();
        // The battery reports 38 °C at 77 % (no thermal zones under Robolectric); the keep-alive service
        // the home screen starts keeps the reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 77).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 380));
        // (The service's background jobs read the Wi-Fi scan list: none around.)
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        Robolectric.buildService(KeepLiveService.class).create();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.video";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.example.video";
        shadowOf(app.getPackageManager()).installPackage(pi);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A MOVE_TO_FOREGROUND event 60,000 ms ago puts this package inside the last hour.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.video").setTimeStamp(System.currentTimeMillis() - 60_000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());

        // The app learns of the install from the package broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pi.packageName)));
        // Idling delivers the package-added broadcast before the home screen is built.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, MainActivity.class).putExtra("intent_param_mode", 7);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Half a second of looper time lets the home screen post its start of the scan screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CPUScanAndListActivity.class.getName(), scanIntent.getComponent().getClassName());

        CPUScanAndListActivity scan = Robolectric.buildActivity(CPUScanAndListActivity.class, scanIntent).setup().get();
        assertEquals("38", ((TextView) scan.findViewById(R.id.tvCpuTemp)).getText().toString());
        Intent coolIntent = waitForStart(scan);
        assertEquals(CPUCoolingActivity.class.getName(), coolIntent.getComponent().getClassName());
        // One app is expected, since com.example.video is the only package given a foreground
        // event.
        assertEquals(1, coolIntent.getIntExtra("intent_param_appnum", 0));

        CPUCoolingActivity cooling = Robolectric.buildActivity(CPUCoolingActivity.class, coolIntent).setup().get();
        Intent detailIntent = waitForStart(cooling);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records the package passed to killBackgroundProcesses, so
        // this shows the cooling screen killed the recently used app.
        assertEquals("com.example.video", shadowOf(am).getBackgroundPackage());
        assertEquals(CPUDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(1, detailIntent.getIntExtra("intent_param_mode", 0));

        CPUDetailActivity detail = Robolectric.buildActivity(CPUDetailActivity.class, detailIntent).setup().get();
        // The result text must be the cooled message from the base UI strings.
        assertEquals(app.getString(com.android.pelrivik.baseui.R.string.CPUCooling_Content2),
                ((TextView) detail.findViewById(R.id.tvResult)).getText().toString());
    }
}
