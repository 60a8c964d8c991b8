/*
 * Deletes a downloaded file through the downloads clean screen. A 64 KB PDF is written to the
 * downloads folder, and two scan helpers, one over Downloads and one over the Bluetooth folder,
 * are placed in the IntentModel singleton. The screen is then built from the intent a plain
 * activity starts. The test selects all, taps delete, confirms in the dialog found by its tag and
 * waits until the file is gone from disk.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Downloads clean: a file in Downloads is listed under "All", selected, confirmed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadClearChooseActivityTest {

    @Before
    public void allowClicks() {
        // Resets the shared click guard so the first tap is not dropped as a repeat of an earlier
        // test's tap.
        ClickGuards.forget();
    }

    @After
    public void clear() {
        // The helpers live in a process-wide singleton; clearing both keeps them from reaching
        // later tests in the same JVM.
        IntentModel.INSTANCE.setDownloadClearHelper(null);
        IntentModel.INSTANCE.setDownloadClearSecondaryHelper(null);
    }

    /**
     * Polls done up to 500 rounds of 25 ms sleep plus 100 ms of looper time, then asserts with the
     * message what.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Taps as a user does: never within the screen's double-tap guard of the last tap. */
    private static void tap(View v) {
        // Two seconds of looper time come before the click, then tasks the click posted are
        // drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadedFileIsSelectedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = new File(FileConstants.Companion.getDownloadsDir());
        downloads.mkdirs();
        File file = new File(downloads, "manual.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 64 × 1024 = 65,536 zero bytes.
            out.write(new byte[64 * 1024]);
        }

        // Deep clean scans Downloads and the Bluetooth folder (MoreRecommendPresenter.scanDownloadDirs)
        // and hands both results over before opening the screen (DepthCleanActivity.onDownloadClean).
        DownloadClearScanHelper downloadScan = new DownloadClearScanHelper();
        // Each helper scans one folder and is labelled with that folder's name; the second
        // argument is null for both.
        downloadScan.scanPaths(new String[]{FileConstants.Companion.getDownloadsDir()}, null, downloads.getName());
        DownloadClearScanHelper bluetoothScan = new DownloadClearScanHelper();
        bluetoothScan.scanPaths(new String[]{FileConstants.Companion.getBluetoothDir()}, null, "Bluetooth");
        // The Bluetooth results go in as the main helper and the Downloads results as the
        // secondary one.
        IntentModel.INSTANCE.setDownloadClearHelper(bluetoothScan);
        IntentModel.INSTANCE.setDownloadClearSecondaryHelper(downloadScan);
        // A plain Activity starts the screen so that the intent is captured by its shadow and can
        // be read back.
        Activity deepClean = Robolectric.buildActivity(Activity.class).setup().get();
        deepClean.startActivity(new Intent(deepClean, DownloadClearChooseActivity.class));
        Intent intent = shadowOf(deepClean).getNextStartedActivity();

        DownloadClearChooseActivity activity =
                Robolectric.buildActivity(DownloadClearChooseActivity.class, intent).setup().get();
        // Laying out the decor binds the lists before the content layout's visibility is checked.
        layout(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the All tab has the file", activity.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);

        tap(activity.findViewById(R.id.btn_select_all));
        tap(activity.findViewById(R.id.btn_delete));
        // The confirm dialog is looked up by the tag equal to its class's canonical name.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DeleteFileConfirmDialog.class.getCanonicalName());
        assertNotNull("delete is confirmed first", confirm);
        // The file must still exist before confirming, which shows that the delete button alone
        // removes nothing.
        assertTrue(file.exists());
        tap(confirm.getDialog().findViewById(com.android.pelrivik.baseui.R.id.btn_confirm));

        // Deletion finishes only after the confirm tap is processed, so the test polls for the
        // file to disappear rather than checking once.
        waitFor("the file is deleted", () -> !file.exists());
        assertFalse(file.exists());
    }
}
