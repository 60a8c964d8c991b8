/*
 * Sets up a store-less package and writes app_ignore_time directly, as if its risk had already
 * been ignored. It then follows the screens a user would reach: the safety check from its home
 * tile, the ignored-count line, the ignore list and that list's repair button. Each hop reads the
 * intent recorded by the shadow activity and builds the next activity from that same intent, so
 * extras pass through unchanged. waitFor bridges background work by sleeping and advancing the
 * main looper, and the SIDELOADED package name is the value checked at each stage.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * After "ignore": the safety check opened from its tile shows how many risks are ignored, that line
 * opens the ignore list, which shows the ignored outside-the-store risk, and its button opens the list of
 * those apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityIgnoreListActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }
    /**
     * The same package name is used to install the app, to look it up in the receiver, and to find
     * it in both lists.
     */
    private static final String SIDELOADED = "com.example.sideloaded";

    /**
     * Runs at most 500 passes, each a 10 ms sleep plus 100 ms of main-looper time. It returns
     * quietly on timeout, so the check that follows reports any failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void ignoredOutsideStoreRiskIsListedAndOpensItsApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = SIDELOADED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SIDELOADED;
        shadowOf(app.getPackageManager()).installPackage(info); // no installer: not from the store
        AppInstallReceiver.registerReceiver(app);
        // Without the receiver knowing the package, the ignored risk would carry no apps for the
        // later checks to find.
        waitFor(() -> AppInstallReceiver.getAppInfo(SIDELOADED) != null);
        // What "ignore" on that risk stored in the safety check.
        SPHelper.getInstance().putLong("app_ignore_time", System.currentTimeMillis());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tile's target is asserted before the activity is built from that intent.
        Intent tile = openFromHome(R.id.tv_security);
        assertEquals(SecurityActivity.class.getName(), tile.getComponent().getClassName());
        SecurityActivity safetyCheck = Robolectric.buildActivity(SecurityActivity.class, tile).setup().get();
        // Once the screen listens, the phone reports its battery (discharging, half full).
        Thread.sleep(300);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The line that counts ignored risks: under the risk list, or on the all-safe view.
        View riskLine = safetyCheck.findViewById(R.id.tv_ignore_list1);
        // Which of the two lines is visible depends on the screen's result, so the test waits for
        // either and taps the visible one.
        View safeLine = safetyCheck.findViewById(R.id.rl_ignore_list);
        waitFor(() -> riskLine.getVisibility() == View.VISIBLE || safeLine.getVisibility() == View.VISIBLE);
        (riskLine.getVisibility() == View.VISIBLE ? riskLine : safeLine).performClick();
        // The line starts the ignore list for a result, so the intent is read with
        // getNextStartedActivityForResult together with its request code.
        ShadowActivity.IntentForResult opened = shadowOf(safetyCheck).getNextStartedActivityForResult();
        assertEquals(SecurityIgnoreListActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1001, opened.requestCode);

        SecurityIgnoreListActivity ignored = Robolectric.buildActivity(SecurityIgnoreListActivity.class,
                opened.intent).setup().get();
        // The List<Security> returned by ensureLoadingDialog is polled until it has rows, since
        // the ignore list loads them in the background.
        waitFor(() -> !ignored.ensureLoadingDialog().isEmpty());

        // row ends as the last index of type 11, or stays -1 when no row has that type.
        int row = -1;
        List<Security> rows = ignored.ensureLoadingDialog();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == 11) row = i;
        }
        assertTrue("ignored outside-store risk listed", row >= 0);
        boolean inRisk = false;
        // The |= keeps the flag true once any app in the row matches the package.
        for (AppInfo a : rows.get(row).getList()) inRisk |= SIDELOADED.equals(a.getPackageName());
        assertTrue(inRisk);

        RecyclerView list = ignored.findViewById(R.id.emptyRecyclerView);
        // The list is measured and laid out at an exact size so the found row gets a view holder
        // to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // tv_repair starts the risk list with a plain start, so getNextStartedActivity reads it
        // rather than the for-result queue.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_repair).performClick();
        Intent next = shadowOf(ignored).getNextStartedActivity();
        assertEquals(SecurityRiskListActivity.class.getName(), next.getComponent().getClassName());

        SecurityRiskListActivity riskList = Robolectric.buildActivity(SecurityRiskListActivity.class, next).setup().get();
        RecyclerView apps = riskList.findViewById(R.id.rv);
        boolean listed = false;
        // The adapter is cast to BaseQuickAdapter to read its backing data, and each item is cast
        // to AppInfo.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) apps.getAdapter()).getData()) {
            listed |= SIDELOADED.equals(((AppInfo) o).getPackageName());
        }
        assertTrue(listed);
    }
}
