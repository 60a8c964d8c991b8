/*
 * Installs a package with no recorded installer into the shadow package manager and waits for
 * AppInstallReceiver to gather user apps off the main thread. It then opens the safety check and
 * feeds it a sticky battery broadcast so its scan can finish. The test polls the SecurityAdapter
 * for an item of type 11, measures and lays out the RecyclerView so a view holder exists, and taps
 * that row's ignore button. It then checks that a time was stored under app_ignore_time and that
 * the row is gone.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.SecurityAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** An app installed from outside the store is reported as a risk, and "ignore" drops it. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    @Before
    public void allowClicks() {
        // Clearing the static guard times keeps the ignore tap from being dropped as a repeat of a
        // tap from an earlier test.
        ClickGuards.forget();
    }

    /**
     * Scans the adapter items in order and returns the first index whose type matches. It returns
     * -1 when the adapter is null or no item matches, and skips null items.
     */
    private static int rowOfType(RecyclerView list, int type) {
        SecurityAdapter adapter = (SecurityAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Security item = adapter.getItem(i);
            if (item != null && item.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sideloadedAppIsARiskAndIgnoringItRemovesIt() throws Exception {
        PackageInfo sideloaded = new PackageInfo();
        sideloaded.packageName = "com.example.sideloaded";
        sideloaded.applicationInfo = new ApplicationInfo();
        sideloaded.applicationInfo.packageName = sideloaded.packageName;
        sideloaded.applicationInfo.name = "Sideloaded";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sideloaded);
        // No installer is recorded for it: it did not come from the store.
        AppInstallReceiver.registerReceiver(RuntimeEnvironment.getApplication());
        // Polls at most 500 times 20 ms, about 10 s, because the receiver fills its list on
        // another thread. A timeout does not fail here; the later row assertion does.
        for (int i = 0; i < 500 && (AppInstallReceiver.getUserApps() == null || AppInstallReceiver.getUserApps().isEmpty()); i++) {
            Thread.sleep(20);
        }

        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Once the screen listens, the phone reports its battery (discharging, half full).
        Thread.sleep(300);
        // The broadcast is sticky, so a receiver registered after it was sent still gets it: level
        // 50 of scale 100.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Each pass sleeps 10 ms for background work and advances the main looper 500 ms so
        // delayed posts fire, for up to 120 passes.
        for (int i = 0; i < 120 && rowOfType(list, 11) < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        int row = rowOfType(list, 11);
        assertTrue("risk for the sideloaded app listed", row >= 0);

        // RecyclerView binds no holders until it is measured and laid out. An exact 1080 by 4000
        // size leaves room to bind the found row, so findViewHolderForAdapterPosition returns a
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_ignore).performClick();
        // Two seconds of looper time let delayed work from the tap, such as the list refresh, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 0 is the default read when the key was never written, so a non-zero value shows that
        // ignore stored a time.
        assertNotEquals(0L, SPHelper.getInstance().getLong("app_ignore_time", 0L));
        assertFalse("risk gone after ignore", rowOfType(list, 11) >= 0);
    }
}
