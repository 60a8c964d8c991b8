/*
 * Drives the permission screen under Robolectric in two phases. First it grants storage, leaves
 * location unset, sets the usage-stats app-op to MODE_DEFAULT and enables no accessibility
 * service. It then builds the activity from the intent the home tile produces and checks each
 * row's "Open" text against its check mark. The test then stops the activity, grants the other
 * three through the shadow application, the AppOpsManager shadow and Settings.Secure, and restarts
 * the same instance, so only the screen's restart and resume path can pick up the change. The row
 * helper finds rows by the views they contain, so row order on the screen does not matter.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Permission management from its home tile: each row shows "Open" while its permission is missing and the
 * check mark once granted, and picks up grants made in settings on return.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllActivityTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    /**
     * Walks the direct children of vgContainer and returns the first one that contains a view with
     * idInRow. When name is non-null, that view is also cast to TextView and its text must equal
     * name, or the row is skipped. The result is null when no child matches.
     */
    private static View row(PermissionControllActivity screen, int idInRow, String name) {
        ViewGroup container = screen.findViewById(R.id.vgContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            View marker = child.findViewById(idInRow);
            if (marker == null) continue;
            // With a null name, the first child holding the marker wins, so this form only finds
            // the right row for ids that appear in a single row.
            if (name == null || name.contentEquals(((TextView) marker).getText())) return child;
        }
        return null;
    }

    @Test
    public void showsStatesAndPicksUpGrantsOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before the screen is created, so its row shows the check mark from
        // the first bind.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access not given yet (the system's default answer).
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_DEFAULT);
        // The component of the tile's intent is checked first, and the activity is then built from
        // that same intent, so the tile wiring and the screen are tested together.
        Intent tile = openFromHome(R.id.ll_permission_manage);
        assertEquals(PermissionControllActivity.class.getName(), tile.getComponent().getClassName());
        ActivityController<PermissionControllActivity> controller =
                Robolectric.buildActivity(PermissionControllActivity.class, tile).setup();
        PermissionControllActivity screen = controller.get();
        // setup() runs create through resume; idling the main looper runs work those callbacks
        // posted before any view state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The row is picked by its label text because the tvName id alone would match whichever
        // row comes first.
        View storage = row(screen, R.id.tvName, app.getString(R.string.Selfstarting_StoragePermission1));
        assertNotNull(storage);
        assertEquals(View.VISIBLE, storage.findViewById(R.id.ivStatus).getVisibility());
        assertEquals(View.GONE, storage.findViewById(R.id.tvStatusOpen).getVisibility());

        // Location, usage and accessibility rows each have their own open id, so no label is
        // needed to find them.
        View wifi = row(screen, R.id.tvLocationOpen, null);
        assertNotNull(wifi);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.tvLocationOpen).getVisibility());
        assertEquals("Open", ((TextView) wifi.findViewById(R.id.tvLocationOpen)).getText().toString());
        assertEquals(View.GONE, wifi.findViewById(R.id.ivStatusLocation).getVisibility());
        View usage = row(screen, R.id.tvStatusUsageOpen, null);
        assertEquals(View.VISIBLE, usage.findViewById(R.id.tvStatusUsageOpen).getVisibility());
        assertEquals(View.GONE, usage.findViewById(R.id.ivStatusUsage).getVisibility());
        View accessibility = row(screen, R.id.tvAccessibilityOpen, null);
        assertEquals(View.VISIBLE, accessibility.findViewById(R.id.tvAccessibilityOpen).getVisibility());
        assertEquals(View.GONE, accessibility.findViewById(R.id.ivStatusAccessibility).getVisibility());

        // The user grants location, usage access and accessibility in system settings and comes back.
        controller.pause().stop();
        // The grants happen while the activity is stopped, so only the restart and resume
        // callbacks can observe them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // The value uses the "package/class" form that the enabled-accessibility-services setting
        // holds, naming this app's own package.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.Accessibility");
        // restart().resume() replays onRestart, onStart and onResume on the same instance, so the
        // screen reference stays valid.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Rows are looked up again after resume because the screen may have rebuilt its container;
        // the open id still finds the row when that view is GONE.
        wifi = row(screen, R.id.tvLocationOpen, null);
        assertNotNull(wifi);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ivStatusLocation).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.tvLocationOpen).getVisibility());
        usage = row(screen, R.id.tvStatusUsageOpen, null);
        assertEquals(View.VISIBLE, usage.findViewById(R.id.ivStatusUsage).getVisibility());
        assertEquals(View.GONE, usage.findViewById(R.id.tvStatusUsageOpen).getVisibility());
        accessibility = row(screen, R.id.tvAccessibilityOpen, null);
        assertEquals(View.VISIBLE, accessibility.findViewById(R.id.ivStatusAccessibility).getVisibility());
        assertEquals(View.GONE, accessibility.findViewById(R.id.tvAccessibilityOpen).getVisibility());
    }
}
