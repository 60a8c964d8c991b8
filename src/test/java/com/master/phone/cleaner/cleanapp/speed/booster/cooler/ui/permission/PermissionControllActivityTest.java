package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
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

/** Permission management shows each permission's state and shows a grant made in settings on return. */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllActivityTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    private static View row(PermissionControllActivity screen, int idInRow, String name) {
        ViewGroup container = screen.findViewById(R.id.vgContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            View marker = child.findViewById(idInRow);
            if (marker == null) continue;
            if (name == null || name.contentEquals(((TextView) marker).getText())) return child;
        }
        return null;
    }

    @Test
    public void showsStatesAndPicksUpLocationGrantOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PermissionControllActivity> controller =
                Robolectric.buildActivity(PermissionControllActivity.class).setup();
        PermissionControllActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View storage = row(screen, R.id.tvName, app.getString(R.string.Selfstarting_StoragePermission1));
        assertNotNull(storage);
        assertEquals(View.VISIBLE, storage.findViewById(R.id.ivStatus).getVisibility());
        assertEquals(View.GONE, storage.findViewById(R.id.tvStatusOpen).getVisibility());

        View wifi = row(screen, R.id.tvLocationOpen, null);
        assertNotNull(wifi);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.tvLocationOpen).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.ivStatusLocation).getVisibility());

        // The user grants location in system settings and comes back.
        controller.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        wifi = row(screen, R.id.tvLocationOpen, null);
        assertNotNull(wifi);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ivStatusLocation).getVisibility());
        assertEquals(View.GONE, wifi.findViewById(R.id.tvLocationOpen).getVisibility());
    }
}
