package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;

/** Battery saver from home: the draining app is listed, optimizing counts and kills it, the result names the count. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverFlowTest {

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

    /** The double-click guard keeps its last time across tests while the clock restarts; clear it. */
    @Before
    public void clearClickGuard() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void optimizingKillsTheListedAppAndShowsTheCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowUsageAccess();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.radio";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.example.radio";
        shadowOf(app.getPackageManager()).installPackage(pi);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.example.radio").setTimeStamp(System.currentTimeMillis() - 3_600_000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The app learns of the install from the package broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pi.packageName)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = new Intent(app, MainActivity.class).putExtra("intent_param_mode", 8);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryScanAndListActivity.class.getName(), scanIntent.getComponent().getClassName());

        BatteryScanAndListActivity scan = Robolectric.buildActivity(BatteryScanAndListActivity.class, scanIntent).setup().get();
        RecyclerView rv = scan.findViewById(R.id.rvApps);
        for (int i = 0; i < 500 && rv.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, rv.getAdapter().getItemCount());

        scan.findViewById(R.id.btnAccelerate).performClick();
        Intent optimizeIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatteryOptimizingActivity.class.getName(), optimizeIntent.getComponent().getClassName());

        BatteryOptimizingActivity optimizing = Robolectric.buildActivity(BatteryOptimizingActivity.class, optimizeIntent).setup().get();
        assertEquals("1", ((TextView) optimizing.findViewById(R.id.tvTotalNum)).getText().toString());
        Intent detailIntent = waitForStart(optimizing);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.radio", shadowOf(am).getBackgroundPackage());
        assertEquals(BatteryDetailADActivity.class.getName(), detailIntent.getComponent().getClassName());

        BatteryDetailADActivity detail = Robolectric.buildActivity(BatteryDetailADActivity.class, detailIntent).setup().get();
        assertEquals(app.getString(com.android.pelrivik.baseui.R.string.PowerSaving_Closed, "1"),
                ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());

        // The keep-alive service's receiver passes each battery change on: 28.7 °C at 4.123 V.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
        Robolectric.buildService(KeepLiveService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 77).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        TextView temperature = detail.findViewById(R.id.tv_temperature);
        waitFor("the temperature shows", () -> temperature.getText().length() > 0);
        assertEquals("28.7", temperature.getText().toString());
        assertEquals("4.1", ((TextView) detail.findViewById(R.id.tv_voltage)).getText().toString());
    }

    @Test
    public void withNoDrainingAppTheTileOpensTheResult() throws Exception {
        allowUsageAccess();
        Intent tile = openFromHome(R.id.ll_battry);
        assertEquals(BatteryScanAndListActivity.class.getName(), tile.getComponent().getClassName());

        // The scan runs on the opening thread, so it ends as early as any thread timing allows.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            BatteryScanAndListActivity scan = Robolectric.buildActivity(BatteryScanAndListActivity.class, tile).setup().get();
            assertEquals(BatteryDetailADActivity.class.getName(),
                    shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
            assertTrue(scan.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
