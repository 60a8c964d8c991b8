package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.LargeFileRemoveCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Large files: a 12 MB file on storage is listed with its size, selected, confirmed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LargeFileCleanActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Before
    public void noEarlierResult() {
        // A result kept from an earlier visit would be shown instead of a new scan.
        FileCleanCacheManage.INSTANCE.clear();
    }

    @Test
    public void aLargeFileIsListedSelectedAndDeleted() throws Exception {
        File big = bigFile("backup.dat", 12);

        // Home opens the screen from its own activity.
        LargeFileCleanActivity activity = openWhenListed("backup.dat");
        Button clean = activity.findViewById(R.id.btn_clean);
        waitFor("scan shows the total", () -> clean.getText().toString().contains("12"));
        assertTrue(clean.isClickable());

        row(activity, "backup.dat").findViewById(R.id.item_select_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        clean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("delete is confirmed first", confirm);
        assertTrue(big.exists());
        confirm.findViewById(com.android.pelrivik.baseui.R.id.btn_confirm).performClick();

        waitFor("the file is deleted", () -> !big.exists());
        waitFor("the screen closes once nothing is left selected", activity::isFinishing);
        assertFalse(big.exists());
    }

    private static File bigFile(String name, int megabytes) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(megabytes * 1024L * 1024);
        }
        return file;
    }

    /** The listed row of the file with this name, or null. */
    private static View row(Activity activity, String name) {
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.item_file_name);
            if (text instanceof TextView && ((TextView) text).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the screen from home and waits until the scan lists every named file. */
    private static LargeFileCleanActivity openWhenListed(String... names) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startLargeFileClean(home);
        LargeFileCleanActivity activity = Robolectric.buildActivity(LargeFileCleanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        for (String name : names) {
            waitFor(name + " is listed", () -> row(activity, name) != null);
        }
        return activity;
    }

    @Test
    public void revokingTheWhitelistBeforeClosingKeepsTheFileListed() throws Exception {
        File file = bigFile("notes.dat", 12);
        LargeFileCleanActivity activity = openWhenListed("notes.dat");

        row(activity, "notes.dat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvAdd).performClick();
        // Revoke is a link in the "added" line; it closes the dialog.
        TextView added = dialog.findViewById(R.id.tvRemove);
        ((Spanned) added.getText()).getSpans(0, added.length(), ClickableSpan.class)[0].onClick(added);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TrashWhiteListInfoDaoHelper.getInstance().getAll().isEmpty());
        assertNotNull("the file stays listed", row(activity, "notes.dat"));
        assertTrue(file.exists());
    }

    @Test
    public void aFileDeletedInTheViewerLeavesTheSelectionAsItWas() throws Exception {
        bigFile("kept.dat", 12);
        File viewed = bigFile("viewed.dat", 20);
        LargeFileCleanActivity activity = openWhenListed("kept.dat", "viewed.dat");
        row(activity, "kept.dat").findViewById(R.id.item_select_media).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The viewer deletes the file it shows, which was not selected, and tells the list.
        assertTrue(viewed.delete());
        RxBus.getDefault().post(new LargeFileRemoveCommand(viewed.getPath()));
        waitFor("the deleted file leaves the list", () -> row(activity, "viewed.dat") == null);
        // The selected file is still offered: the list is not replaced by the empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertNotNull(row(activity, "kept.dat"));
    }

    @Test
    public void photoViewerWithNoPhotosLeftCloses() {
        // As when the screen is restored in a new process: the photos handed over by start() are gone.
        PhotoBrowseActivity.Companion.setPhotoPaths(new ArrayList<>());
        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class).setup().get();
        assertTrue(viewer.isFinishing());
    }
}
