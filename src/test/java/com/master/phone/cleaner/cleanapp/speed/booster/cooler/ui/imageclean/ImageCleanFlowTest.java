/*
 * Runs picture clean end to end on a real scan. photo writes two identical PNGs to the camera
 * folder, and the home screen with mode 10 starts the scan activity. The scan's background work
 * fills ImageCleanFileCache and the similar_data preference, then hands over to the main screen.
 * From there the duplicates card, the picture list, the confirm dialog and the recycle bin are
 * driven in that order, each activity built from the intent its predecessor started.
 * forgetEarlierState resets the shared singletons and preferences around each test, since they
 * outlive any one activity. The second test fills IntentModel by hand and checks only the size the
 * gallery list passes back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.ImageCleanFileCache;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanItemView;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picture clean from the home tile: two identical photos are scanned, the copy shows up as a
 * duplicate with its size, is selected and cleaned, and lands in the recycle bin. Runs under
 * native graphics, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCleanFlowTest {

    /**
     * Marker map placed in ImageCleanFileCache before each test. The scan counts as done once
     * getSimilarGroups returns any other object, even an empty map, because the wait compares
     * references, not contents.
     */
    private final HashMap<String, ArrayList<String>> notScanned = new HashMap<>();

    /**
     * Draws a 64 by 64 checkerboard of 8-pixel squares. Pixel (9, 3) gives 1 + 0 = 1, odd, so
     * white; (17, 3) gives 2 + 0 = 2, so black. The pattern is fixed, so two calls give lossless
     * files with the same pixels, which is what makes one a duplicate of the other.
     */
    private static File photo(File dir, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                bitmap.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    @After
    public void forgetEarlierState() throws Exception {
        // Run both before and after, so neither an earlier test's guard times, cached scan,
        // similar groups nor stored preferences reach this test or the next.
        ClickGuards.forget();
        // A kept result would open the main screen without a scan.
        ImageCleanCacheManage.INSTANCE.clearCachedData();
        // Re-arms the marker, so the first wait below passes only after this test's scan replaces
        // the groups.
        ImageCleanFileCache.INSTANCE.setSimilarGroups(notScanned);
        // Without this removal, a similar_data string left by an earlier run would satisfy the
        // second wait before this scan writes it.
        SPHelper.getInstance().remove("similar_data");
        SPHelper.getInstance().remove("image_move_to_trash_donot_disturb");
    }

    @Test
    public void duplicatePhotoIsFoundCleanedAndMovedToRecycleBin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File original = photo(camera, "IMG_1.png");
        File copy = photo(camera, "IMG_2.png");
        // Only the original's length is checked; the copy is drawn the same way.
        assertTrue(original.length() > 0);
        // As the start command does: native graphics' first JNI use is made on this thread, not on
        // two scan threads at once (which aborts the JVM).
        BitmapFactory.decodeFile("/dev/null");

        // The home tile (mode 10 from notifications) opens the scan.
        Intent homeIntent = new Intent(app, MainActivity.class).putExtra("intent_param_mode", 10);
        // Mode 10 is what makes the home screen start the scan during start-up; the 500 ms idle
        // lets that start happen before the intent is read.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageCleanScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // Built from the very intent the home screen started, so any extras it carries reach the
        // scan.
        ImageCleanScanActivity scan = Robolectric.buildActivity(ImageCleanScanActivity.class, scanIntent).setup().get();
        // The background scans fill the picture cache and the similar groups.
        waitFor("picture cache loaded", () -> ImageCleanFileCache.INSTANCE.getSimilarGroups() != notScanned);
        waitFor("similar pictures parsed", () -> !SPHelper.getInstance().getString("similar_data", "").isEmpty());
        // The scan screen stays at least 3 s, then opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The scan opens the main screen from its background thread, then closes itself there.
        waitFor("main screen opened", () -> shadowOf(app).peekNextStartedActivity() != null
                && scan.isFinishing());
        // The wait only peeks, so the intent is still queued here and is taken now from the
        // application shadow.
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        assertTrue(scan.isFinishing());
        assertEquals(ImageCleanMainActivity.class.getName(), mainIntent.getComponent().getClassName());

        ImageCleanMainActivity main = Robolectric.buildActivity(ImageCleanMainActivity.class, mainIntent).setup().get();
        ViewGroup cards = main.findViewById(R.id.vgContainer);
        ImageCleanItemView duplicates = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            ImageCleanItemView card = (ImageCleanItemView) cards.getChildAt(i);
            // The last card whose getMode() is 1 is taken as the duplicates card; the null check
            // below fails if there is none.
            if (card.getMode() == 1) {
                duplicates = card;
            }
        }
        assertNotNull(duplicates);
        assertEquals(View.VISIBLE, duplicates.getVisibility());
        // One of the two copies is the duplicate, shown with its size.
        assertEquals(1, duplicates.getFiledata().size());
        // Which of the two files is reported as the duplicate is not fixed, so the test follows
        // dup and later derives the kept file from it.
        File dup = duplicates.getFiledata().get(0);
        // Measured now, while the file exists. After the move File.length() returns 0, and the
        // returned delete size must still match this value.
        long dupSize = dup.length();
        assertTrue(dup.getPath().endsWith(".png"));
        TextView info = (TextView) duplicates.getChildAt(1);
        // The card's second child shows the count, two spaces, then the formatted size. For a
        // 1200-byte duplicate that is "1  " followed by CleanUnitUtil.formatSize(1200).
        assertEquals("1  " + CleanUnitUtil.formatSize(dupSize), info.getText().toString());

        duplicates.performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), listIntent.getComponent().getClassName());
        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, listIntent).setup().get();
        layout(list.getWindow().getDecorView());
        RecyclerView grid = list.findViewById(R.id.rvGallery);
        // Read after layout of the decor view: row 0 is the date header and row 1 the one
        // duplicate, whose choose control is pressed next.
        assertEquals("date header + one picture", 2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.iv_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView clean = list.findViewById(R.id.btnClean);
        // The clean button is checked only after the looper is idled, since it becomes enabled in
        // response to the selection.
        assertTrue(clean.isEnabled());

        clean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull("moving to the recycle bin is confirmed first", tip);
        // The duplicate still exists while the dialog is open, so nothing is moved before
        // confirmation.
        assertTrue(dup.exists());
        tip.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The bin name this flow expects is "1:" followed by CleanUtils.encodePath of the
        // duplicate's absolute path, inside the trash folder.
        File inBin = new File(FileConstants.Companion.getTrashDir(), "1:" + CleanUtils.encodePath(dup.getAbsolutePath()));
        // Polled because the move completes after the confirm click returns. Both conditions are
        // required, so a plain delete without a copy in the bin fails.
        waitFor("the duplicate is moved to the recycle bin", () -> !dup.exists() && inBin.exists());
        File kept = dup.equals(original) ? copy : original;
        assertTrue("the other copy is kept", kept.exists());
        // vgClean going GONE is how the list shows it has nothing left to clean.
        waitFor("the list shows it is empty", () -> list.findViewById(R.id.vgClean).getVisibility() == View.GONE);

        // Back on the main screen the card drops the cleaned picture.
        list.onBackPressed();
        // The list's result code and intent are handed to the main screen as the framework would
        // on return. The looper is then idled so the card updates.
        shadowOf(main).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dupSize, shadowOf(list).getResultIntent().getLongExtra("intent_result_image_delete_size", 0));
        // The same card object found earlier is checked, so the main screen must update it in
        // place rather than rebuild the container.
        assertEquals(0, duplicates.getFiledata().size());
        assertEquals(View.GONE, duplicates.getVisibility());
    }

    @Test
    public void galleryReturnsTheSizeDeletedInItsPictureList() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File picture = photo(camera, "IMG_3.png");
        ImageCleanGallery gallery = new ImageCleanGallery();
        // One gallery holding one picture, put into IntentModel. This is the only data the test
        // hands to GalleryListActivity, which is built without an intent.
        gallery.getFiles().add(picture);
        ImageCleanFileData data = new ImageCleanFileData();
        data.getGalleries().add(gallery);
        IntentModel.INSTANCE.setImageCleanData(data);

        GalleryListActivity galleries = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
        layout(galleries.getWindow().getDecorView());
        RecyclerView rows = galleries.findViewById(R.id.rvGallery);
        // Row 0 is the single gallery; pressing it must start the picture list.
        rows.getChildAt(0).performClick();
        Intent listIntent = shadowOf(galleries).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), listIntent.getComponent().getClassName());

        // The picture list returns the picture it cleaned and its size.
        ArrayList<String> cleaned = new ArrayList<>();
        cleaned.add(picture.getAbsolutePath());
        // The picture list's result is simulated directly, so the file is not actually deleted.
        // Only the forwarding of the size is tested.
        shadowOf(galleries).receiveResult(listIntent, Activity.RESULT_OK, new Intent()
                .putExtra("intent_result_image_path", cleaned)
                .putExtra("intent_result_image_delete_size", picture.length()));
        galleries.onBackPressed();
        // After the back press the gallery screen's own result must carry the same delete size,
        // picture.length(), that the list returned.
        assertEquals(picture.length(), shadowOf(galleries).getResultIntent().getLongExtra("intent_result_image_delete_size", 0));
    }
}
