/*
 * Exercises picture clean's recycle bin from filling to emptying. Two pictures of different sizes
 * are moved into the bin by ImageCleanDeleteProgressDialog on a live ImageCleanMainActivity. The
 * bin is opened from that screen's title bar, one picture is restored, the other erased, and the
 * bin's result is fed back to the main screen. picture writes the files, inBin names where each
 * one should land, and listed maps each bin row to that name by opening it. forgetEarlierState
 * empties the shared bin folder and clears two preferences before and after the test.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.widget.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture clean's recycle bin: pictures moved to the bin are listed there; a chosen one is
 * restored to where it was, another is erased for good.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    /**
     * Writes the given number of zero bytes. The sizes used, 3000 and 5000, differ, so a file's
     * length tells which picture came back.
     */
    private static File picture(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * The bin name this flow expects: "0:" followed by CleanUtils.encodePath of the original's
     * absolute path, inside the trash folder.
     */
    private static File inBin(File original) {
        return new File(FileConstants.Companion.getTrashDir(), "0:" + CleanUtils.encodePath(original.getAbsolutePath()));
    }

    /** The listed pictures by the path each one opens in the viewer. */
    private static Map<String, View> listed(TrashActivity trash) {
        layout(trash.getWindow().getDecorView());
        RecyclerView list = trash.findViewById(R.id.rvTrash);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.ivChoose) == null) {
                continue; // the description on top
            }
            // Each row is clicked and its viewer intent taken at once, so the key is the path that
            // row opens and the started-activity queue never backs up. Every call clicks all rows
            // again, including the calls made repeatedly inside waits.
            row.performClick();
            Intent view = shadowOf(trash).getNextStartedActivity();
            assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
            rows.put(view.getStringExtra("intent_path_image_path"), row);
        }
        return rows;
    }

    @Before
    @After
    public void forgetEarlierState() {
        ClickGuards.forget();
        SPHelper.getInstance().remove("image_clean_donot_disturb");
        SPHelper.getInstance().remove("image_clean_decri_mainactivity");
        // The bin folder is fixed when the app starts, so pictures of earlier tests may be in it.
        File[] earlier = new File(FileConstants.Companion.getTrashDir()).listFiles();
        // listFiles returns null when the folder does not exist yet; then there is nothing to
        // delete. Only direct entries are removed.
        if (earlier != null) {
            for (File file : earlier) {
                file.delete();
            }
        }
    }

    @Test
    public void pictureInRecycleBinIsRestoredAndAnotherErased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File kept = picture(camera, "IMG_KEEP.jpg", 3000);
        File gone = picture(camera, "IMG_GONE.jpg", 5000);

        // Picture clean moves the two photos to its recycle bin.
        ImageCleanMainActivity main = Robolectric.buildActivity(ImageCleanMainActivity.class,
                new Intent(app, ImageCleanMainActivity.class)).setup().get();
        // The callback does nothing; the wait below watches the files and the dialog's visibility
        // instead of relying on callbacks.
        ImageCleanDeleteProgressDialog move = new ImageCleanDeleteProgressDialog(2, 0);
        move.setPathsAndCallback(new ArrayList<>(Arrays.asList(kept.getPath(), gone.getPath())),
                new ImageCleanDeleteProgressDialog.StatusCallBack() {
                    public void onComplete2() { }
                    public void onSizeCleaned(long size) { }
                    public void onPathsProcessed(ArrayList<String> paths) { }
                    public void onCancel() { }
                });
        move.showDialog(main.getSupportFragmentManager());
        // Requiring the dialog to be gone as well ensures the title-bar press below is not made
        // while the dialog is still up.
        waitFor("both photos are in the bin", () -> !kept.exists() && !gone.exists()
                && inBin(kept).exists() && inBin(gone).exists() && !move.isVisible());

        // The bin button of picture clean's title bar, on screen, opens the recycle bin.
        TitleBarView bar = TitleBarView.find(main.getWindow().getDecorView());
        assertTrue(bar.isShown());
        bar.getRightBtn().performClick();
        // The bin is started for result, so its intent comes from the for-result queue and is kept
        // for receiveResult at the end.
        Intent binIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TrashActivity.class.getName(), binIntent.getComponent().getClassName());
        TrashActivity trash = Robolectric.buildActivity(TrashActivity.class, binIntent).setup().get();
        waitFor("both photos are listed", () -> listed(trash).size() == 2);

        Map<String, View> rows = listed(trash);
        View keptRow = rows.get(inBin(kept).getAbsolutePath());
        assertNotNull("the photo is listed", keptRow);
        // A picture moved just now shows the day text formatted with 7.
        assertEquals(app.getString(R.string.Picturecleaning_Recycle_days, 7),
                ((TextView) keptRow.findViewById(R.id.tvDay)).getText().toString());

        // Choose it and restore it.
        keptRow.findViewById(R.id.ivChoose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's choose control was pressed and the looper idled first, so the recover button
        // acts on that selection.
        trash.findViewById(R.id.btnRecover).performClick();
        waitFor("the photo is back where it was", () -> kept.exists() && !inBin(kept).exists());
        // 3000 bytes proves the restored file is the kept picture's content, not the 5000-byte
        // one.
        assertEquals(3000, kept.length());
        waitFor("the restored photo leaves the list", () -> listed(trash).size() == 1);

        // Choose the other one and erase it for good, after the confirmation.
        ClickGuards.forget();
        View goneRow = listed(trash).get(inBin(gone).getAbsolutePath());
        assertNotNull(goneRow);
        goneRow.findViewById(R.id.ivChoose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        trash.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull("erasing is confirmed first", tip);
        // The bin file still exists while the confirmation is open, so nothing is erased before
        // confirming.
        assertTrue(inBin(gone).exists());
        tip.findViewById(R.id.btnConfirm).performClick();
        // An empty bin hides the list and shows viewEmpty instead.
        waitFor("the bin is empty", () -> trash.findViewById(R.id.rvTrash).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, trash.findViewById(R.id.viewEmpty).getVisibility());
        assertFalse(inBin(gone).exists());
        assertFalse("an erased photo is not restored", gone.exists());

        // Back on picture clean, the restored 3000-byte photo counts again in its total.
        trash.onBackPressed();
        shadowOf(main).receiveResult(binIntent, shadowOf(trash).getResultCode(), shadowOf(trash).getResultIntent());
        // The preference was cleared before the test, so this value comes from this return. Only
        // the restored 3000-byte photo counts, since the other was erased: 3000 / 1024 ≈ 2.93,
        // shown as 2.9KB.
        assertEquals("2.9KB", SPHelper.getInstance().getString("image_clean_decri_mainactivity", ""));
    }
}
