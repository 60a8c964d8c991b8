/*
 * Checks the usage report opened from its home tile. Two apps are installed, with cache files of 3
 * MB and 1 MB under their external data folders, and the video app gets a daily usage record
 * showing it was last used three hours ago. With usage access granted, the tile's intent must
 * target the report list. That screen is polled until the video app's row shows a last-used time.
 * The row's cache size, its time text, the total in the header and the clean button's visibility
 * are then compared against values built with StorageUtil and CleanTimeUtil.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cleanreport;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanTimeUtil;
import com.pelrivik.android.base.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/** Usage report from its home tile: an app with cache is listed with its size and the last-used time from usage stats. */
@RunWith(RobolectricTestRunner.class)
public class CleanReportListActivityTest {

    /**
     * The package that gets the usage record; its row is the one the test waits for and checks.
     */
    private static final String PKG = "com.example.videoapp";

    @Before
    public void allowClicks() {
        // Resets the shared click guard so that a tap in this test is not dropped as a repeat of a
        // tap made in an earlier test.
        ClickGuards.forget();
    }

    @Test
    public void reportListsAppWithCacheSizeAndLastUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two apps, so the last-use refresh still runs once the empty ad row above them is gone.
        File cache = null;
        long total = 0;
        // Each entry holds a package, a label and a cache size in MB. Both sizes add into total,
        // which comes to 3 MB + 1 MB = 4,194,304 bytes.
        for (String[] entry : new String[][] {{PKG, "Video App", "3"}, {"com.example.maps", "Maps", "1"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = entry[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = entry[0];
            // With nonLocalizedLabel set, the package manager returns this text as the app's
            // label, which is what the row is matched on.
            info.applicationInfo.nonLocalizedLabel = entry[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(entry[0], new ColorDrawable(Color.RED));
            File file = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + entry[0] + "/cache/thumbs.tmp");
            file.getParentFile().mkdirs();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // setLength makes a sparse file of the exact size without writing data, so
                // file.length() is entry[2] MB, for example 3 × 1024 × 1024 = 3,145,728 bytes.
                raf.setLength(Long.parseLong(entry[2]) * 1024 * 1024);
            }
            total += file.length();
            // Keeps only the first file, the video app's cache, for the per-row size check.
            cache = cache == null ? file : cache;
        }

        long now = System.currentTimeMillis();
        // Three hours back lies inside the stats window, which runs from one day ago to one hour
        // ago.
        long lastUsed = now - TimeUnit.HOURS.toMillis(3);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(PKG)
                        .setFirstTimeStamp(now - TimeUnit.DAYS.toMillis(1))
                        .setLastTimeStamp(now - TimeUnit.HOURS.toMillis(1))
                        .setLastTimeUsed(lastUsed)
                        .setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(40))
                        .build());

        // The home tile, with usage access given.
        allowUsageAccess();
        // The intent returned for the report tile must name the report list activity.
        Intent tile = openFromHome(R.id.layout_usereport);
        assertEquals(CleanReportListActivity.class.getName(), tile.getComponent().getClassName());
        CleanReportListActivity screen = Robolectric.buildActivity(CleanReportListActivity.class, tile).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCleanReport);
        TextView row = null;
        // Rows are filled in the background. Each of up to 500 rounds sleeps 20 ms, drains the
        // main looper and lays the list out at 1080×1920 so RecyclerView binds its children. It
        // then looks for the video app's row with a non-empty time.
        for (int i = 0; i < 500 && row == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView name = list.getChildAt(c).findViewById(R.id.tvAppName);
                TextView time = list.getChildAt(c).findViewById(R.id.tvTime);
                if (name != null && "Video App".contentEquals(name.getText())
                        && time != null && time.getText().length() > 0) {
                    row = time;
                }
            }
        }
        assertNotNull("report row for the app", row);
        // Climbs from the time view up to the list's direct child, so the size lookup stays inside
        // this app's row.
        View item = (View) row.getParent();
        while (item.getParent() != list) item = (View) item.getParent();
        assertEquals(StorageUtil.formatStorageSize(cache.length()),
                ((TextView) item.findViewById(R.id.tv_cleaned_size)).getText().toString());
        assertEquals(CleanTimeUtil.getConvertRecordTime(screen, lastUsed), row.getText().toString());
        // The header number is compared to sizeValue for the 4,194,304-byte total, formatted with
        // one decimal in the English locale so the decimal separator is fixed.
        assertEquals(String.format(java.util.Locale.ENGLISH, "%.1f", StorageUtil.convertStorageSize(total).sizeValue),
                ((TextView) screen.findViewById(R.id.tvTotalNum)).getText().toString());
        // The clean button must be visible once apps with cache are listed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnClean).getVisibility());
    }
}
