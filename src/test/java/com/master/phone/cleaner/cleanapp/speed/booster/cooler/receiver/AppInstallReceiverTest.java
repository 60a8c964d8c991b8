/*
 * Drives the install path end to end. A fake APK is written to Downloads under the storage root,
 * the package manager is told which package that file holds and that the package is now installed,
 * and a package-added broadcast is sent. The receiver must match the APK to the new package and
 * start the notice dialog with the file path. The test then runs that dialog, presses its clean
 * button and checks the file is gone. Background work is awaited by polling, with short real
 * sleeps between main-looper idles.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppInstallNoticeDialog;
import com.pelrivik.android.base.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/** Install notice: after an app is installed, its APK left in Downloads is offered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    /**
     * Used both as the archive's package name and in the package-added URI, so the receiver can
     * match the two.
     */
    private static final String PKG = "com.example.notes";

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Test
    public void installingAnAppOffersToDeleteItsApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front because the receiver must find and delete a
        // file in shared storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 10 a receiver may open a screen only with "display over other apps".
        ShadowSettings.setCanDrawOverlays(true);
        // The receiver searches the storage root the app fixed at start.
        File dir = new File(Constants.STORAGE_ROOT_PATH, "Download");
        // mkdirs returns false when the folder already exists; the write below is what fails if it
        // could not be created.
        dir.mkdirs();
        File apk = new File(dir, "notes-1.2.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 300 KiB of zeros gives the file a non-zero size; its content is never parsed because
            // the archive info is supplied below.
            out.write(new byte[300 * 1024]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // Maps this exact path to the PackageInfo, so reading the file yields package
        // com.example.notes with the label Notes.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);

        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));

        Intent offer = null;
        // Idles first, then checks; it sleeps 25 ms only when nothing has started yet, for up to
        // 500 rounds, about 12.5 seconds.
        for (int i = 0; i < 500 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            offer = shadowOf(app).getNextStartedActivity();
            if (offer == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("an install notice opens", offer);
        assertEquals(AppInstallNoticeDialog.class.getName(), offer.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), offer.getStringExtra("extra_trash_path"));

        ActivityController<AppInstallNoticeDialog> controller =
                Robolectric.buildActivity(AppInstallNoticeDialog.class, offer).setup();
        AppInstallNoticeDialog notice = controller.get();
        String text = ((TextView) notice.findViewById(R.id.tv_clean_notice)).getText().toString();
        assertTrue(text, text.contains("Notes"));
        assertTrue(apk.exists());

        // The click starts the deletion; the loop waits until the dialog is finishing, and only
        // then is the file checked.
        notice.findViewById(R.id.tv_clean).performClick();
        for (int i = 0; i < 500 && !notice.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(notice.isFinishing());
        assertFalse("the APK is deleted", apk.exists());
    }
}
