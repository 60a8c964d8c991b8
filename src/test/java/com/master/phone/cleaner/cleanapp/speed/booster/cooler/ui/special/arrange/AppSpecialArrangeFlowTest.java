/*
 * Walks the chat-app media arrange flow. Each test installs com.whatsapp, announces it with
 * ACTION_PACKAGE_ADDED, and wipes its media and the collect directory. It then writes zero-filled
 * files of known size into paths from Constants. AppSpecialCollectChecker.checkCollectFiles
 * decides the entry screen: the scan screen when nothing is backed up, the arrange screen once a
 * file is in SPECIAL_COLLECT_IMAGE_DIR. Taps hand media to AppSpecialMediaChooseActivity through
 * the IntentModel singleton plus an int type extra; the third test posts a delete command on RxBus
 * and checks the deleted note is no longer handed over.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.expand.BaseExpandableAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialMediaChooseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectChecker;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.RxBus;

import org.junit.After;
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
import java.util.function.BooleanSupplier;

/**
 * Chat-app media arrange: with WhatsApp installed and nothing backed up yet, the home entry opens
 * the arrange scan, which lists the received pictures, videos and voice notes by type with their
 * sizes; tapping the pictures opens them for choosing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSpecialArrangeFlowTest {

    @Before
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @After
    public void clear() {
        // IntentModel.INSTANCE outlives a single test, so its list is cleared to keep a later test
        // from reading media handed over here.
        IntentModel.INSTANCE.setMediaList(null);
    }

    /**
     * Polls up to 500 passes of a 25 ms sleep plus 100 ms of looper time. Unlike the other files'
     * helpers, it then asserts the condition, failing with the given message.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Taps as a user does: never within the screens' double-tap guard of the last tap, and lets
     * ButterKnife's click debounce re-enable itself before the test ends.
     */
    private static void tap(View v) {
        // Two seconds of looper time move the clock past any guard from the previous tap.
        // performClick returns true only when a click listener ran, so the assert proves the view
        // was wired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(v.performClick());
        // Idling runs the work the click posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, which ends the recursion, and the ignored delete
     * result makes a missing path harmless.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /**
     * Creates the directory when needed and asserts that it exists, then writes that many zero
     * bytes. The file length then equals bytes, for example 120 * 1024 = 122880, which the
     * screens' size labels are compared against.
     */
    private static File write(String dir, String name, int bytes) throws Exception {
        File d = new File(dir);
        assertTrue(d.isDirectory() || d.mkdirs());
        File file = new File(d, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** WhatsApp is installed and announced; no received or backed-up media from earlier tests. */
    private static Application installWhatsAppWithNoMedia() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.whatsapp";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The broadcast tells install receivers about the package, and idling delivers it before
        // the screens are built.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        shadowOf(Looper.getMainLooper()).idle();
        deleteTree(new File(Constants.EXTERNAL_STORAGE_PATH, "WhatsApp"));
        deleteTree(new File(Constants.EXTERNAL_STORAGE_PATH, "Android/media/com.whatsapp"));
        // Removing the collect directory makes checkCollectFiles false until a test writes a
        // backed-up file into it.
        deleteTree(new File(Constants.SPECIAL_COLLECT_DIR));
        return app;
    }

    @Test
    public void arrangeScanListsTheReceivedMediaByType() throws Exception {
        Application app = installWhatsAppWithNoMedia();
        // The three files sit under different roots and have distinct sizes (120, 700 and 30 KiB),
        // so each size label can only match its own file.
        File picture = write(Constants.APP_PATH_WHATSAPP_INT_MED_IMG, "IMG-1.jpg", 120 * 1024);
        File video = write(Constants.APP_PATH_WHATSAPP_EXT_MED_VID, "VID-1.mp4", 700 * 1024);
        File voice = write(Constants.APP_SPECIAL_PATH + "/WhatsApp Audio", "AUD-1.opus", 30 * 1024);

        // Home "view" entry (MainPresenter.openAppSpecialArrange): with no backed-up files the
        // arrange scan opens with a plain intent.
        assertFalse(AppSpecialCollectChecker.getInstance().checkCollectFiles());
        // The scan screen is built with the same plain intent the home entry uses when nothing is
        // backed up.
        AppSpecialArrangeScanActivity scan = Robolectric.buildActivity(AppSpecialArrangeScanActivity.class,
                new Intent(app, AppSpecialArrangeScanActivity.class)).setup().get();
        TextView imageSize = scan.findViewById(R.id.tv_image_size);
        // The expected text comes from the same CleanUnitUtil.formatSize call the screen is
        // compared with, so the test does not fix a unit format.
        String imageText = CleanUnitUtil.formatSize(picture.length());
        waitFor("the scan lists the pictures", () -> imageText.equals(imageSize.getText().toString()));
        // The content layout is checked after the image size label has already been filled.
        waitFor("the result is shown", () -> scan.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scan.findViewById(R.id.emptyView).getVisibility());
        assertEquals(CleanUnitUtil.formatSize(video.length()),
                ((TextView) scan.findViewById(R.id.tv_video_size)).getText().toString());
        assertEquals(CleanUnitUtil.formatSize(voice.length()),
                ((TextView) scan.findViewById(R.id.tv_voice_size)).getText().toString());
        // No document file was written, so its group stays GONE.
        assertEquals("no documents were received", View.GONE, scan.findViewById(R.id.layout_file).getVisibility());

        // The pictures open for choosing, with the received picture handed over.
        tap(scan.findViewById(R.id.layout_image));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppSpecialMediaChooseActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 is returned when the extra is absent, so this also proves the extra was
        // set.
        assertEquals(1, next.getIntExtra("intent_app_special_file_type", 0));
        // The media list travels through the IntentModel singleton, not through intent extras.
        List<Media> handed = IntentModel.INSTANCE.getMediaList();
        assertEquals(1, handed.size());
        assertEquals(picture.getPath(), handed.get(0).path);
    }

    @Test
    public void afterABackupTheArrangeScreenListsTheReceivedMediaAndOpensThemByType() throws Exception {
        Application app = installWhatsAppWithNoMedia();
        File picture = write(Constants.APP_PATH_WHATSAPP_INT_MED_IMG, "IMG-2.jpg", 90 * 1024);
        // The note is inside a month subfolder, so the arrange screen must look below the Voice
        // Notes folder.
        File voice = write(Constants.APP_SPECIAL_PATH + "/WhatsApp Voice Notes/202612", "PTT-1.opus", 20 * 1024);
        // One picture was backed up earlier, so the home "view" entry (MainPresenter.openAppSpecialArrange)
        // opens the arrange screen itself with a plain intent.
        write(Constants.SPECIAL_COLLECT_IMAGE_DIR, "IMG-0.jpg", 10 * 1024);
        assertTrue(AppSpecialCollectChecker.getInstance().checkCollectFiles());

        AppSpecialArrangeActivity arrange = Robolectric.buildActivity(AppSpecialArrangeActivity.class,
                new Intent(app, AppSpecialArrangeActivity.class)).setup().get();
        // The recycler id comes from the base library's R class, not the app's.
        RecyclerView list = arrange.findViewById(com.pelrivik.android.base.R.id.recyclerView);
        waitFor("the received media are listed", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, arrange.findViewById(R.id.emptyView).getVisibility());
        List<String> listed = new ArrayList<>();
        // getItems holds more than one kind of entry; only AppSpecialTimeExpandItemInfo entries
        // carry Media children.
        for (Object item : ((BaseExpandableAdapter) list.getAdapter()).getItems()) {
            if (item instanceof AppSpecialTimeExpandItemInfo) {
                for (Media m : ((AppSpecialTimeExpandItemInfo) item).getChildren()) {
                    listed.add(m.path);
                }
            }
        }
        // The listed paths are used as the failure message, so a miss shows what was found.
        assertTrue(listed.toString(), listed.contains(picture.getPath()));
        assertTrue(listed.toString(), listed.contains(voice.getPath()));

        // The voice tile opens the chooser with the voice note only.
        tap(arrange.findViewById(R.id.whatsapp_voice));
        Intent next = shadowOf(arrange).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppSpecialMediaChooseActivity.class.getName(), next.getComponent().getClassName());
        // The voice tile sets type 4, where the picture tile in the scan test set 1.
        assertEquals(4, next.getIntExtra("intent_app_special_file_type", 0));
        List<Media> handed = IntentModel.INSTANCE.getMediaList();
        assertEquals(1, handed.size());
        assertEquals(voice.getPath(), handed.get(0).path);
    }

    @Test
    public void aVoiceNoteDeletedInTheViewerIsNoLongerHandedToTheChooser() throws Exception {
        Application app = installWhatsAppWithNoMedia();
        File voice = write(Constants.APP_SPECIAL_PATH + "/WhatsApp Voice Notes/202612", "PTT-2.opus", 20 * 1024);
        write(Constants.SPECIAL_COLLECT_IMAGE_DIR, "IMG-0.jpg", 10 * 1024);

        AppSpecialArrangeActivity arrange = Robolectric.buildActivity(AppSpecialArrangeActivity.class,
                new Intent(app, AppSpecialArrangeActivity.class)).setup().get();
        RecyclerView list = arrange.findViewById(com.pelrivik.android.base.R.id.recyclerView);
        waitFor("the voice note is listed", () -> list.getAdapter().getItemCount() > 0);
        // Only one file was written, so the first item is taken as the group holding it and its
        // first child as that note.
        Media listed = ((AppSpecialTimeExpandItemInfo) ((BaseExpandableAdapter) list.getAdapter()).getItems().get(0))
                .getChildren().get(0);
        assertEquals(voice.getPath(), listed.path);

        // The viewer deletes it and says so.
        RxBus.getDefault().post(new AppSpecialFileCalculateCommand(listed, true));
        // Idling delivers the RxBus command on the main thread before the next tap.
        shadowOf(Looper.getMainLooper()).idle();

        tap(arrange.findViewById(R.id.whatsapp_voice));
        // The tap still starts the chooser (tap asserts the click ran), but the handed list is now
        // empty.
        assertEquals(0, IntentModel.INSTANCE.getMediaList().size());
    }
}
