/*
 * Drives the junk clean under Robolectric with two log files in Downloads, one of which is put on
 * the white list through its DAO helper. The home screen is opened with mode 4, and the intent it
 * starts is used to build the trash list. The test polls until the presenter reports a nonzero
 * total, then taps clean and reads the paths handed to the cleaning animation: the plain file must
 * be in them and the white-listed one must not. It then opens the white-list screen, checks that
 * the kept file is the only entry, and removes it, leaving the file itself on disk.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Junk white list: an ignored file stays out of the next clean; the white-list screen lists it and removes it. */
@RunWith(RobolectricTestRunner.class)
public class TrashWhiteListFlowTest {

    /**
     * Creates parent directories as needed and fills the file with n zero bytes, so its length is
     * exactly n; returns the same File so the caller can keep it.
     */
    private static File write(File f, int n) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[n]);
        }
        return f;
    }

    /**
     * Depth-first walk that appends every view in v's subtree, v included, whose id equals id; out
     * accumulates across calls, so a fresh list is needed for a fresh count.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /** The double-click guard keeps its last time across tests while the clock restarts; clear it. */
    @Before
    public void clearClickGuard() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void ignoredFileIsLeftOutOfTheCleanAndCanBeRemovedFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen opens so the scan can read the files
        // written below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File log = write(new File(root, "Download/x.log"), 300);
        File kept = write(new File(root, "Download/keep.log"), 500);
        // What the "ignore" actions of the junk lists store.
        TrashWhiteListInfoDaoHelper.getInstance().addFile(kept.getAbsolutePath(), 33);

        Intent home = new Intent(app, MainActivity.class).putExtra("intent_param_mode", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Half a second of main-looper time lets the home screen post its start of the next screen
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent list = shadowOf(main).getNextStartedActivity();
        TrashListActivity trash = Robolectric.buildActivity(TrashListActivity.class, list).setup().get();
        // The scan finishes off the main thread, so each round sleeps real time and then advances
        // the looper, for up to 500 rounds, and stops as soon as the presenter has a nonzero
        // total.
        for (int i = 0; i < 500 && trash.presenter.totalTrashSize == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        trash.findViewById(R.id.btn_func).performClick();
        assertNotNull(shadowOf(trash).getNextStartedActivity());
        // The paths to clean are read from the static field on the animation activity, not from
        // the started intent.
        List<String> paths = TrashCleanAnimationActivity.pendingTrashPaths;
        assertTrue(String.valueOf(paths), paths.contains(log.getAbsolutePath()));
        assertFalse(String.valueOf(paths), paths.contains(kept.getAbsolutePath()));

        TrashWhiteListActivity white = Robolectric.buildActivity(TrashWhiteListActivity.class,
                new Intent(app, TrashWhiteListActivity.class)).setup().get();
        RecyclerView rv = white.findViewById(R.id.trashRecyclerView);
        List<View> removes = new ArrayList<>();
        // The white list loads asynchronously, so each round advances the looper and lays the
        // RecyclerView out so that rows get bound, then gathers remove buttons, stopping at the
        // first round that finds any or after 50 rounds.
        for (int i = 0; i < 50 && removes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layout(rv);
            collect(rv, R.id.iv_remove, removes);
        }
        List<View> names = new ArrayList<>();
        collect(rv, R.id.tv_name, names);
        boolean listed = false;
        for (View n : names) listed |= ((TextView) n).getText().toString().contains("keep.log");
        assertTrue(listed);
        // Exactly one remove button means the kept file is the only white-listed entry.
        assertEquals(1, removes.size());

        removes.get(0).performClick();
        // Idling after the click lets the removal reach the DAO before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(TrashWhiteListInfoDaoHelper.getInstance().getAll().isEmpty());
        // Removing an entry only drops it from the white list; the file stays on disk.
        assertTrue(kept.exists());
    }
}
