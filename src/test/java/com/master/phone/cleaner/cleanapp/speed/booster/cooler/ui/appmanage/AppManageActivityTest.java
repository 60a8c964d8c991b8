/*
 * Drives the app manager screen end to end under Robolectric. Each test fakes installed packages,
 * announces them with a package-added broadcast and waits until AppInstallReceiver reports them.
 * It then opens AppManageActivity from the intent that IntentUtil.startAppManage records. The
 * lists fill off the main thread, so every check goes through waitFor, which alternates real
 * sleeps with draining the main looper and laying out the window again until the expected rows
 * exist. The first test works the APK tab down to a deleted file, and the second checks the
 * installed tab's order, row texts and uninstall intent.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * App manager: an installed app is listed; on the APK tab an APK file, shown by its app's name, is chosen and deleted. With usage access the
 * installed apps come most recently used first, and a chosen app goes to the system uninstall screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManageActivityTest {

    private static final String PKG = "com.example.notes";

    /**
     * Polls up to 400 times, 25 ms apart, which is about 10 s of real time. It drains the main
     * looper after each sleep so that results posted from background threads get delivered, and
     * the final assert fails with the given description if the condition never held.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Depth-first search for a TextView whose text contains the given string. isShown only counts
     * views that are visible and attached, with every ancestor visible too.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs both before and after every test, so guard times from this class neither reach a later
     * test nor carry over from an earlier one.
     */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void anInstalledAppIsListedAndAnApkIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowUsageAccess();
        // The same PackageInfo is registered below as the archive info of the APK file, which is
        // how the APK row can show the installed label "Notes" instead of the file name.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.firstInstallTime = System.currentTimeMillis();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File apk = new File(dir, "notes-1.2.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 200 KiB of zero bytes gives the file a non-zero size. Its content never matters,
            // because the archive info is registered directly with setPackageArchiveInfo.
            out.write(new byte[200 * 1024]);
        }
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        // The app learns of the install from the package broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's package set fills asynchronously, so the screen is opened only once it
        // holds PKG.
        waitFor("installed apps are read", () -> AppInstallReceiver.isInstalledPackage(PKG));

        // IntentUtil.startAppManage needs an activity to start from. The intent it records is what
        // builds AppManageActivity, so the test also covers whatever that intent carries.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startAppManage(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // layout is rerun on every poll because a RecyclerView only creates its child rows during
        // layout.
        waitFor("the installed app is listed", () -> {
            layout(root);
            return showsText(root, "Notes");
        });

        // The user moves to the APK tab.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Item 1 is the APK tab. Idling lets the pager attach that page's fragment before the
        // fragment manager is searched.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ApkManageFragment apkPage = null;
        // Keeps the last ApkManageFragment among the manager's fragments; assertNotNull fails the
        // test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApkManageFragment) {
                apkPage = (ApkManageFragment) f;
            }
        }
        assertNotNull(apkPage);
        View page = apkPage.getView();
        // Searching the page's own view, not the whole window, keeps the lookup inside the APK
        // tab.
        RecyclerView list = page.findViewById(com.android.pelrivik.baseui.R.id.recycler_view);
        // One-element arrays let the lambda hand the found view back, since a captured local must
        // be effectively final.
        View[] groupRow = new View[1];
        waitFor("the APK group is listed", () -> {
            layout(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                // The first row that contains a choose_all view is taken as the group header.
                if (list.getChildAt(i).findViewById(R.id.choose_all) != null) {
                    groupRow[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The user opens the group and ticks the APK's row.
        groupRow[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // check[0] is the tick view and check[1] the row holding it; the row's file-name view is
        // read next.
        View[] check = new View[2];
        waitFor("the APK row is shown", () -> {
            layout(root);
            for (int i = 0; i < list.getChildCount(); i++) {
                View c = list.getChildAt(i).findViewById(R.id.item_select_media);
                if (c != null) {
                    check[0] = c;
                    check[1] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // The row names the app the APK holds.
        assertEquals("Notes", ((TextView) check[1].findViewById(R.id.item_file_name)).getText().toString());
        View delete = page.findViewById(R.id.btn_delete);
        // Delete stays disabled until an item is ticked.
        assertFalse("nothing chosen yet", delete.isEnabled());
        check[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ticking the APK enables delete", delete.isEnabled());
        assertTrue(apk.exists());
        delete.performClick();

        // The file is removed asynchronously, so the test polls for it instead of checking right
        // after the click.
        waitFor("the APK is deleted", () -> !apk.exists());
        assertFalse(apk.exists());
    }

    /**
     * Units for giveApp's arguments: milliseconds for times and bytes for sizes.
     */
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private static final long MB = 1024L * 1024L;

    /**
     * Robolectric's StorageStatsManager answers per package only; like the system, a uid is answered with the stats
     * of its package.
     */
    @Implements(StorageStatsManager.class)
    public static class ShadowStorageStatsByUid extends ShadowStorageStatsManager {
        /**
         * Finds the installed package whose applicationInfo.uid equals uid and answers with the
         * stats recorded for that package under the uid's user. If no package has that uid, it
         * throws NameNotFoundException. For example, uid 10202 resolves to com.example.chess and
         * its 200 MB code size.
         */
        @Implementation
        protected StorageStats queryStatsForUid(UUID storageUuid, int uid) throws Exception {
            for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0)) {
                if (p.applicationInfo != null && p.applicationInfo.uid == uid) {
                    return queryStatsForPackage(storageUuid, p.packageName, UserHandle.getUserHandleForUid(uid));
                }
            }
            throw new PackageManager.NameNotFoundException("uid " + uid);
        }
    }

    /**
     * Installs one labelled package with its own uid, an install time installedAgo ms back, a code
     * size of bytes, and one yearly usage record last used usedAgo ms back, then sends the
     * package-added broadcast. For example, Maps was installed 30 days ago, last used an hour ago,
     * and is 50 MB.
     */
    private static void giveApp(Application app, String pkg, String label, int uid, long installedAgo, long usedAgo,
                                long bytes) {
        long now = System.currentTimeMillis();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = now - installedAgo;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // StorageStats is built by reflection and only codeBytes is set, so its other byte counts
        // keep the default of 0.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", bytes);
        StorageStatsManager ssm = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        // Keyed by UUID_DEFAULT and the uid's user, the same pair ShadowStorageStatsByUid passes
        // on for that uid.
        shadowOf(ssm).addStorageStats(StorageManager.UUID_DEFAULT, pkg, UserHandle.getUserHandleForUid(uid), stats);
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The record spans the last 300 days up to now, so its last-used time falls inside it.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 300 * DAY).setLastTimeStamp(now)
                .setLastTimeUsed(now - usedAgo).build());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Names of the shown rows, top to bottom, with the given labels only. */
    private static List<String> rowNames(RecyclerView list, List<String> labels) {
        // Any row whose name is not among the labels is skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && labels.contains(name.getText().toString())) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    @Config(shadows = ShadowStorageStatsByUid.class)
    public void appsComeMostRecentlyUsedFirstAndAChosenAppGoesToUninstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowUsageAccess();
        // The internal volume, which has no file-system UUID (the default storage).
        StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers a mounted primary volume in the app's files folder.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("internal", app.getFilesDir(), "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setFsUuid(null).build());
        // Install order (newest first) is Chess, Maps, Radio; by size Chess, Maps, Radio; by last use
        // Maps, Radio, Chess.
        giveApp(app, "com.example.maps", "Maps", 10201, 30 * DAY, HOUR, 50 * MB);
        giveApp(app, "com.example.chess", "Chess", 10202, 2 * DAY, 3 * DAY, 200 * MB);
        giveApp(app, "com.example.radio", "Radio", 10203, 60 * DAY, 5 * HOUR, 10 * MB);
        List<String> labels = Arrays.asList("Maps", "Chess", "Radio");
        // Waits on the last package announced before opening the screen.
        waitFor("installed apps are read", () -> AppInstallReceiver.isInstalledPackage("com.example.radio"));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startAppManage(home);
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(com.android.pelrivik.baseui.R.id.recycler_view);
        waitFor("the three apps are listed", () -> {
            layout(root);
            return rowNames(list, labels).size() == 3;
        });
        // There is no sort control: with usage access the list is sorted by last use (not by install time or
        // size), and each row shows its size and recent-use title.
        assertEquals(Arrays.asList("Maps", "Radio", "Chess"), rowNames(list, labels));
        View chess = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            if (name != null && labels.contains(name.getText().toString())) {
                // Every one of the three rows titles its time field with the recent-use string.
                assertEquals(app.getString(com.android.pelrivik.baseui.R.string.Softwaremanagement_RecentUse),
                        ((TextView) row.findViewById(R.id.tvTitleInstallTime)).getText().toString());
            }
            if (name != null && "Chess".contentEquals(name.getText())) {
                chess = row;
            }
        }
        // Chess was given 200 * 1024 * 1024 code bytes, which the row must show as "200MB".
        assertEquals("200MB", ((TextView) chess.findViewById(R.id.app_size)).getText().toString());

        // The user taps the Chess row and presses uninstall.
        TextView button = root.findViewById(R.id.btn_uninstall);
        // While nothing is chosen, uninstall is not clickable.
        assertFalse("nothing chosen yet", button.isClickable());
        chess.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("choosing a sized app enables uninstall", button.isClickable());
        // The button text ends with the chosen app's size in parentheses.
        assertTrue(button.getText().toString().endsWith("(200MB)"));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The uninstall intent must name the chosen package, and no second activity may follow it.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.chess"), uninstall.getData());
        assertNull("one uninstall screen at a time", shadowOf(activity).getNextStartedActivity());
    }
}
