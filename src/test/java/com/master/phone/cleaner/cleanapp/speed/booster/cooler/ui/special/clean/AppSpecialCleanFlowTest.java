package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Chat-app media clean: with WhatsApp installed, the scan shows the received picture's size; the
 * user opens the pictures, chooses the picture and deletes it; the clean button opens the result,
 * which shows the freed size.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSpecialCleanFlowTest {

    @Before
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Taps as a user does: never within the screens' double-tap guard of the last tap. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findById(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private static File write(File dir, String name, int bytes) throws Exception {
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void pictureIsChosenAndDeletedThenCleanOpensTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.whatsapp";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.whatsapp";
        pi.applicationInfo.name = "WhatsApp";
        shadowOf(app.getPackageManager()).installPackage(pi);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        shadowOf(Looper.getMainLooper()).idle();

        // Received media from earlier tests of this JVM would be found too.
        deleteTree(new File(Constants.EXTERNAL_STORAGE_PATH, "WhatsApp"));
        deleteTree(new File(Constants.EXTERNAL_STORAGE_PATH, "Android/media/com.whatsapp"));
        deleteTree(new File(Constants.SPECIAL_COLLECT_DIR));
        File picture = write(new File(Constants.APP_PATH_WHATSAPP_INT_MED_IMG), "IMG-1.jpg", 200 * 1024);
        File video = write(new File(Constants.APP_PATH_WHATSAPP_INT_MED_VID), "VID-1.mp4", 500 * 1024);
        File voice = write(new File(Constants.APP_SPECIAL_PATH, "WhatsApp Audio"), "AUD-1.mp3", 30 * 1024);
        File document = write(new File(Constants.APP_SPECIAL_PATH, "WhatsApp Documents"), "DOC-1.pdf", 70 * 1024);

        // Home tile (MainFragment.openAppSpecialClean): a plain intent once WhatsApp is installed.
        ActivityController<AppSpecialCleanActivity> controller = Robolectric.buildActivity(
                AppSpecialCleanActivity.class, new Intent(app, AppSpecialCleanActivity.class)).setup();
        AppSpecialCleanActivity clean = controller.get();
        TextView pictureSize = clean.findViewById(R.id.type_pic_size);
        TextView videoSize = clean.findViewById(R.id.type_video_size);
        String pictureText = CleanUnitUtil.formatSize(picture.length());
        waitFor("the scan shows the picture size", () -> pictureText.equals(pictureSize.getText().toString()));
        assertEquals(CleanUnitUtil.formatSize(video.length()), videoSize.getText().toString());
        // Voice and other files each show their own size.
        assertEquals(CleanUnitUtil.formatSize(voice.length()),
                ((TextView) clean.findViewById(R.id.type_voice_size)).getText().toString());
        assertEquals(CleanUnitUtil.formatSize(document.length()),
                ((TextView) clean.findViewById(R.id.type_file_size)).getText().toString());

        // Open the pictures.
        tap(clean.findViewById(R.id.type_pic_layout));
        Intent chooseIntent = shadowOf(clean).getNextStartedActivity();
        assertEquals(AppSpecialMediaChooseActivity.class.getName(), chooseIntent.getComponent().getClassName());
        controller.pause().stop();
        AppSpecialMediaChooseActivity choose =
                Robolectric.buildActivity(AppSpecialMediaChooseActivity.class, chooseIntent).setup().get();
        View decor = choose.getWindow().getDecorView();
        layout(decor);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = choose.findViewById(R.id.btn_delete);
        assertFalse("nothing chosen yet", delete.isEnabled());

        // Choose the picture and delete it.
        View check = findById(decor, R.id.item_select_media);
        assertNotNull("the picture is listed", check);
        tap(check);
        assertTrue("delete is offered once a file is chosen", delete.isEnabled());
        tap(delete);
        DialogFragment confirm = (DialogFragment) choose.getSupportFragmentManager()
                .findFragmentByTag(DeleteFileConfirmDialog.class.getCanonicalName());
        assertNotNull("delete is confirmed first", confirm);
        assertTrue(picture.exists());
        tap(confirm.getDialog().findViewById(com.android.pelrivik.baseui.R.id.btn_confirm));
        waitFor("the picture is deleted", () -> !picture.exists());
        assertTrue("the video is kept", video.exists());

        // Back on the scan result the pictures count nothing, and the clean button opens the result.
        controller.start().resume();
        String none = CleanUnitUtil.formatSize(0);
        waitFor("the deleted picture no longer counts", () -> none.equals(pictureSize.getText().toString()));
        TextView button = clean.findViewById(R.id.btn_clear);
        String label = clean.getString(R.string.JunkFiles_ResultButtonJunkFiles) + " ";
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(label));
        String offered = button.getText().toString().substring(label.length());
        tap(button);
        Intent resultIntent = shadowOf(clean).getNextStartedActivity();
        assertNotNull("the result screen opens", resultIntent);
        assertEquals(AppSpecialCleanResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // The result screen counts down, then shows the freed size the clean button offered.
        AppSpecialCleanResultActivity result =
                Robolectric.buildActivity(AppSpecialCleanResultActivity.class, resultIntent).setup().get();
        TextView freed = result.findViewById(R.id.tv_cleanresult);
        String expected = result.getString(R.string.WhatsAppCleaning_CleaningResult) + " " + offered;
        waitFor("the result shows " + expected, () -> expected.equals(freed.getText().toString()));
    }
}
