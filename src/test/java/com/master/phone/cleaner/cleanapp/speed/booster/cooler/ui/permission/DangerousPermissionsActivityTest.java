/*
 * Checks the sensitive-permission screens from the home tile. Two fake packages are installed with
 * parallel requested-permission and flag arrays. The list screen is polled until its background
 * scan fills the adapter. Each row is tapped, and the started intent is parcelled and rebuilt, as
 * it would be between activities, to open the detail screen. The detail is checked for held groups
 * by name and for the count of permissions asked for but not held. The choreographer is paused
 * during the test and resumed after it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.DangerousPermissionsAdapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Sensitive permissions from the home tile: an installed app holding contacts and location shows; its
 * detail lists both under their own group names, and counts what it asks for without holding; an app that
 * asks for nothing more hides that count.
 */
@RunWith(RobolectricTestRunner.class)
public class DangerousPermissionsActivityTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @After
    public void resumeChoreographer() {
        // The test pauses the shared choreographer; resuming it after each test keeps the pause
        // from carrying into later tests in the same process.
        ShadowChoreographer.setPaused(false);
    }

    private static final String PKG = "com.example.spyapp";

    private static final String MAP_PKG = "com.example.mapapp";

    /**
     * requestedPermissions and requestedPermissionsFlags run in parallel. The flag at each index
     * tells whether that permission is held: REQUESTED_PERMISSION_GRANTED means held, 0 means
     * asked for but not held. The name also fills nonLocalizedLabel, which is used as the app's
     * label.
     */
    private static void install(String pkg, String name, int uid, String[] permissions, int[] flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = name;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The detail screen of the list's row, the intent handed over in a parcel as between activities. */
    private static AppDetailActivity openDetail(DangerousPermissionsActivity screen, RecyclerView list, int position) {
        // Rows need a measure and layout pass before a view holder can be found for a position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        // Clearing the guards before each tap keeps a second detail, opened soon after the first,
        // from being swallowed as a double click.
        ClickGuards.forget();
        row.itemView.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        // Writing the intent to a parcel and reading it back means the detail screen gets only
        // extras that survive real serialization.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, delivered).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String rowTitle(RecyclerView perms, int position) {
        perms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        perms.layout(0, 0, 1080, 1920);
        return ((TextView) perms.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title))
                .getText().toString();
    }

    /**
     * Up to 150 rounds: sleep 20 ms of real time for the scan thread, then move the paused clock
     * 17 ms, about one frame, so queued work and single frames run. The list is returned even if
     * still empty, and the caller asserts.
     */
    private static RecyclerView waitForList(DangerousPermissionsActivity screen) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 150; i++) {
            list = screen.findViewById(R.id.recyclerview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) break;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        return list;
    }

    @Test
    public void appWithDangerousPermissionsIsListedAndDetailShowsThem() throws Exception {
        // The scan screen loops its animations forever: frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The spy app holds contacts and fine location and asks for SMS with flag 0, so its detail
        // shows two held groups and an unheld count of 1.
        install(PKG, "Spy App", 10123, new String[] {Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS},
                new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED, 0});
        // The map app holds its only permission, so nothing is left unheld.
        install(MAP_PKG, "Map App", 10124, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent tile = openFromHome(R.id.ll_permission);
        assertEquals(DangerousPermissionsActivity.class.getName(), tile.getComponent().getClassName());
        DangerousPermissionsActivity screen =
                Robolectric.buildActivity(DangerousPermissionsActivity.class, tile).setup().get();
        RecyclerView list = waitForList(screen);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row order is not fixed, so the spy app's row is found by package; with two rows, 1 -
        // spyRow later picks the map app's row.
        int spyRow = -1;
        for (int i = 0; i < 2; i++) {
            if (PKG.equals(((DangerousPermissionsAdapter) list.getAdapter()).getItem(i).getPackageName())) spyRow = i;
        }

        AppDetailActivity detail = openDetail(screen, list, spyRow);
        assertEquals("Spy App", ((TextView) detail.findViewById(R.id.tv_apk_name)).getText().toString());
        RecyclerView perms = detail.findViewById(R.id.recyclerview);
        // Contacts and location are held, each under its group's name; SMS is asked for but not held.
        assertEquals(2, perms.getAdapter().getItemCount());
        assertEquals("Contacts", rowTitle(perms, 0));
        assertEquals("Location", rowTitle(perms, 1));
        // SMS, requested but not held, gives the visible unheld count of 1.
        assertTrue(detail.findViewById(R.id.tv_count_un).isShown());
        assertTrue(((TextView) detail.findViewById(R.id.tv_count_un)).getText().toString().contains("1"));

        // The map app asks for nothing it does not hold: that count is hidden.
        detail = openDetail(screen, list, 1 - spyRow);
        assertEquals("Location", rowTitle(detail.findViewById(R.id.recyclerview), 0));
        // With nothing unheld, the rl_1 block is gone while the held count stays shown.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_1).getVisibility());
        assertTrue(!detail.findViewById(R.id.tv_count_un).isShown());
        assertTrue(detail.findViewById(R.id.tv_count).isShown());
    }
}
