/*
 * Checks the data monitor's per-app ranking by replacing NetworkStatsManager and NetworkStats with
 * Robolectric shadows. The shadows report two installed apps' mobile usage and nothing over Wi-Fi.
 * ShadowStatsManager builds a NetworkStats and puts a bucket array on its ShadowStats; ShadowStats
 * then hands out the buckets one at a time, advancing its cursor. The test registers a "netstats"
 * binder so the system service can be obtained, installs packages whose uids match the buckets,
 * opens the screen and polls until the adapter fills. The service and packages must exist before
 * the screen starts its query.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowAppInfoAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo;
import com.pelrivik.android.base.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The data monitor ranks the apps by the mobile data they used today, heaviest first, with the total on top. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FlowMonitoringActivityTest.ShadowStatsManager.class, FlowMonitoringActivityTest.ShadowStats.class})
public class FlowMonitoringActivityTest {
    // These uids link each bucket to a package through setPackagesForUid in install().
    private static final int VIDEO_UID = 10101;
    private static final int MAIL_UID = 10102;
    // 6 MiB against 2 MiB makes video the heavier app and gives a device total of 8 MiB.
    private static final long VIDEO_BYTES = 6L * 1024 * 1024;
    private static final long MAIL_BYTES = 2L * 1024 * 1024;

    // Bucket only offers getters, so its fields are written by reflection. Transmitted bytes are
    // 0, so an app's usage equals its received bytes.
    private static NetworkStats.Bucket bucket(int uid, long bytes) {
        NetworkStats.Bucket b = new NetworkStats.Bucket();
        ReflectionHelpers.setField(b, "mUid", uid);
        ReflectionHelpers.setField(b, "mRxBytes", bytes);
        ReflectionHelpers.setField(b, "mTxBytes", 0L);
        return b;
    }

    /** The device's traffic: the two apps used mobile data, nothing went over Wi-Fi. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowStatsManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriberId, long start, long end) {
            // Type 0 is ConnectivityManager.TYPE_MOBILE. Mobile therefore reports the 8 MiB total,
            // and any other type reports 0.
            return bucket(-1, type == 0 ? VIDEO_BYTES + MAIL_BYTES : 0L);
        }

        @Implementation
        protected NetworkStats querySummary(int type, String subscriberId, long start, long end) throws Exception {
            // The NetworkStats constructor is hidden, so it is called by reflection with null
            // context, template and service. The shadowed __constructor__ below ignores those
            // arguments.
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null),
                    new ClassParameter<>(Class.forName("android.net.NetworkTemplate"), null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, start),
                    ClassParameter.from(long.class, end),
                    new ClassParameter<>(Class.forName("android.net.INetworkStatsService"), null));
            ShadowStats shadow = org.robolectric.shadow.api.Shadow.extract(stats);
            // Mail is returned before video, so video coming first on screen shows that the screen
            // sorts the apps itself.
            shadow.buckets = type == 0
                    ? new NetworkStats.Bucket[] {bucket(MAIL_UID, MAIL_BYTES), bucket(VIDEO_UID, VIDEO_BYTES)}
                    : new NetworkStats.Bucket[0];
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class ShadowStats {
        /**
         * buckets is empty by default, so a NetworkStats built any other way has nothing to
         * return; next is the read position.
         */
        NetworkStats.Bucket[] buckets = new NetworkStats.Bucket[0];
        int next;

        @Implementation
        protected void __constructor__(Context context, @ClassName("android.net.NetworkTemplate") Object template,
                int flags, long start, long end, @ClassName("android.net.INetworkStatsService") Object service) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return next < buckets.length;
        }

        /**
         * Copies the values into the caller's Bucket because callers pass the object they want
         * filled. Callers must check hasNextBucket first, since reading past the end makes the
         * array access throw.
         */
        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            NetworkStats.Bucket b = buckets[next++];
            ReflectionHelpers.setField(out, "mUid", b.getUid());
            ReflectionHelpers.setField(out, "mRxBytes", b.getRxBytes());
            ReflectionHelpers.setField(out, "mTxBytes", b.getTxBytes());
            return true;
        }

        /**
         * close and finalize do nothing, so closing or collecting a stats object built without a
         * service never reaches one.
         */
        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }

    // Registers both the package and the uid-to-package mapping, so the screen can turn a bucket's
    // uid into a package name.
    private static void install(Application app, String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
    }

    // Polls up to 500 rounds. Each round sleeps 10 ms so background threads can run, then advances
    // the main looper 200 ms so posted results reach the adapter. On timeout it returns quietly
    // and leaves the assertions to fail.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void appsAreRankedByTodaysMobileData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stats service is present on a phone; its answers come from ShadowStatsManager above.
        Class<?> service = Class.forName("android.net.INetworkStatsService");
        // The proxy answers every service call with false, 0, 0L or null, chosen by return type.
        // The shadows above supply the real answers.
        Object stub = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
        });
        ShadowServiceManager.addBinderService("netstats", (Class<? extends IInterface>) service, (IInterface) stub);
        install(app, "com.example.video", VIDEO_UID);
        install(app, "com.example.mail", MAIL_UID);

        // The home tile opens this screen once usage access and phone state are granted.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started from a plain activity and read back from the shadow, so it is
        // built from the intent exactly as it was sent.
        home.startActivity(new Intent(home, FlowMonitoringActivity.class));
        Intent tile = shadowOf(home).getNextStartedActivity();
        FlowMonitoringActivity activity = Robolectric.buildActivity(FlowMonitoringActivity.class, tile).setup().get();

        RecyclerView list = activity.findViewById(R.id.view_pager).findViewById(R.id.recyclerview);
        FlowAppInfoAdapter adapter = (FlowAppInfoAdapter) list.getAdapter();
        // Three rows means a header plus the two apps.
        waitFor(() -> adapter.getItemCount() >= 3);

        // A header row, then the apps, heaviest first.
        List<FlowAppInfo> rows = adapter.getData();
        assertEquals(3, rows.size());
        assertEquals("com.example.video", rows.get(1).getPackageName());
        // 6 MiB received plus 0 sent gives exactly VIDEO_BYTES.
        assertEquals(VIDEO_BYTES, rows.get(1).getFlow());
        assertEquals("com.example.mail", rows.get(2).getPackageName());
        String daily = ((TextView) activity.findViewById(R.id.tv_daily_flow)).getText().toString();
        // The header text ends with the formatted 8 MiB device total; the whole text is passed as
        // the failure message.
        assertTrue(daily, daily.endsWith(FileUtils.formatSize(VIDEO_BYTES + MAIL_BYTES)));

        // Tapping the mobile tab that is already shown lists each app once still.
        activity.findViewById(R.id.tv_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still three rows, not five, so reloading replaces the list instead of appending to it.
        assertEquals(3, adapter.getData().size());
    }
}
