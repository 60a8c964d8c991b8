/*
 * Runs the junk clean flow from MainActivity through TrashListActivity,
 * TrashCleanAnimationActivity and TrashCleanResultActivity under Robolectric, building each screen
 * from the intent the last one started. Files are written under the external storage folder for
 * the scan to find: 4000 bytes in an installed package's cache and a 300-byte log, 4300 bytes in
 * all. The tests read the presenter's totalTrashSize and group list directly. A late
 * TrashSizeCommand is posted through RxBus to check that the total does not grow after the scan.
 * The second test writes one APK and checks that a single tap on its group's choose-all changes
 * the group status from 0 to 2.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.pelrivik.android.base.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Junk clean from home: scan, clean the checked items, freed size shown; a second clean within 10 min goes to the result. */
@RunWith(RobolectricTestRunner.class)
public class TrashCleanFlowTest {

    /**
     * Creates any missing parent folders, writes n zero bytes and returns f so that callers can
     * keep a handle to the file.
     */
    private static File write(File f, int n) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[n]);
        }
        return f;
    }

    /**
     * Opens MainActivity with the mode extra set to 4 and runs 500 ms of looper time. It returns
     * the activity MainActivity started and fails if there is none.
     */
    private static Intent fromHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intent_param_mode", 4);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Same polling as in the battery test: up to 500 rounds of a 20 ms sleep plus 100 ms of looper
     * time.
     */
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
    public void checkedJunkIsDeletedFreedSizeShownAndSecondCleanGoesToResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.game";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.example.game";
        // Installed so the cache folder written below sits under a known package's data folder.
        shadowOf(app.getPackageManager()).installPackage(pi);
        File root = Environment.getExternalStorageDirectory();
        File cache = write(new File(root, "Android/data/com.example.game/cache/a.bin"), 4000);
        File log = write(new File(root, "Download/x.log"), 300);

        Intent list = fromHome();
        assertEquals(TrashListActivity.class.getName(), list.getComponent().getClassName());
        TrashListActivity trash = Robolectric.buildActivity(TrashListActivity.class, list).setup().get();
        // totalTrashSize stays 0 until scan results reach the main thread.
        for (int i = 0; i < 500 && trash.presenter.totalTrashSize == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // At least 4000 + 300 bytes; other junk in storage may add to it, so the check is a lower
        // bound.
        assertTrue(trash.presenter.totalTrashSize >= 4300);
        // A size the scan posted that arrives after it has ended is not added to the total again.
        RxBus.getDefault().post(new TrashSizeCommand(4000, true));
        // Ten rounds give the posted command time to be delivered before the total is compared.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(trash.presenter.totalTrashSize, trash.presenter.getTrashSize());

        trash.findViewById(R.id.btn_func).performClick();
        Intent anim = shadowOf(trash).getNextStartedActivity();
        assertEquals(TrashCleanAnimationActivity.class.getName(), anim.getComponent().getClassName());
        // The size passed on is at least 4300, so both written files count as selected.
        long selected = anim.getLongExtra("intent_trash_result_size", 0);
        assertTrue(selected >= 4300);

        TrashCleanAnimationActivity cleaning = Robolectric.buildActivity(TrashCleanAnimationActivity.class, anim).setup().get();
        Intent result = waitForStart(cleaning);
        // Both files are already gone when the result screen is started.
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertEquals(TrashCleanResultActivity.class.getName(), result.getComponent().getClassName());

        TrashCleanResultActivity done = Robolectric.buildActivity(TrashCleanResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String shown = ((TextView) done.findViewById(R.id.tv_cleaned_size)).getText().toString();
        assertTrue(shown, shown.startsWith(app.getString(R.string.JunkFiles_CleaningResultContent)));
        // The shown text must contain at least one digit for the freed size.
        assertTrue(shown, shown.matches(".*\\d.*"));

        // A clean has just finished, so opening from home again goes straight to the result
        // screen.
        Intent again = fromHome();
        assertEquals(TrashCleanResultActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void oneTapOnTheUncheckedApkGroupChecksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        write(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 5000);

        TrashListActivity trash = Robolectric.buildActivity(TrashListActivity.class, fromHome()).setup().get();
        for (int i = 0; i < 500 && trash.presenter.totalTrashSize == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A further second of looper time lets the groups and their rows settle after the total
        // first turns non-zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String apks = app.getString(R.string.JunkFiles_ScanResult_Content5);
        TrashGroup group = null;
        for (TrashGroup g : trash.presenter.getGroupList()) {
            // Keeps the last group named with the APK string. If none matches, group stays null
            // and the next line throws.
            group = apks.equals(g.getName()) ? g : group;
        }
        // APKs start unchecked.
        assertEquals(0, group.getStatus());
        View row = null;
        for (int i = 0; i < trash.trashRecyclerView.getChildCount(); i++) {
            TextView name = trash.trashRecyclerView.getChildAt(i).findViewById(R.id.trash_type);
            // The row is found by its trash_type text, using the same string as the group.
            row = name != null && apks.equals(name.getText().toString()) ? trash.trashRecyclerView.getChildAt(i) : row;
        }
        row.findViewById(R.id.choose_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap takes the group's status from 0 straight to 2.
        assertEquals(2, group.getStatus());
    }
}
