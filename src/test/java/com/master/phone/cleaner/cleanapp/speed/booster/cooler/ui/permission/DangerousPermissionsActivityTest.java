package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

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

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Sensitive permissions: an installed app holding contacts and location shows; its detail lists both. */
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
        ShadowChoreographer.setPaused(false);
    }

    private static final String PKG = "com.example.spyapp";

    private static void installSpyApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.name = "Spy App";
        info.applicationInfo.nonLocalizedLabel = "Spy App";
        info.applicationInfo.uid = 10123;
        info.requestedPermissions = new String[] {Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED,
                PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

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
        installSpyApp();
        DangerousPermissionsActivity screen =
                Robolectric.buildActivity(DangerousPermissionsActivity.class).setup().get();
        RecyclerView list = waitForList(screen);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());

        // The system hands the intent over in a parcel, as it does between activities.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, delivered).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spy App", ((TextView) detail.findViewById(R.id.tv_apk_name)).getText().toString());
        RecyclerView perms = detail.findViewById(R.id.recyclerview);
        // Contacts and location are held; SMS is asked for but not held.
        assertEquals(2, perms.getAdapter().getItemCount());
        assertTrue(detail.findViewById(R.id.rl_1).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) detail.findViewById(R.id.tv_count_un)).getText().toString().contains("1"));
    }
}
