package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppManageActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DepthCleanDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Deep clean (home tile): a forgotten chat video is found by the scan and shown with its size; its
 * group links to the video screen; choosing the group and cleaning deletes the file on the cleaning
 * screen, and the result screen shows the freed size. A screenshot is listed in its group, the
 * More tab's links show what they found, and its APK link opens the app manager's APK page.
 */
@RunWith(RobolectricTestRunner.class)
public class DepthCleanActivityTest {

    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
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

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The view with id {@code id} whose row (its parent) holds a TextView {@code textId} showing {@code text}. */
    private static View find(View root, int id, int textId, String text) {
        layout(root);
        List<View> candidates = new ArrayList<>();
        collect(root, id, candidates);
        for (View c : candidates) {
            List<View> texts = new ArrayList<>();
            collect((View) c.getParent(), textId, texts);
            for (View t : texts) {
                if (t instanceof TextView && text.contentEquals(((TextView) t).getText())) {
                    return c;
                }
            }
        }
        return null;
    }

    private static void emptyStorage(Application app) {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Files earlier tests of this JVM left on shared storage would be found too.
        for (File root : new File[] {new File(Constants.EXTERNAL_STORAGE_PATH), Environment.getExternalStorageDirectory()}) {
            File[] children = root.listFiles();
            for (File c : children == null ? new File[0] : children) {
                deleteTree(c);
            }
        }
    }

    private static String sizeText(long bytes) {
        com.pelrivik.android.base.utils.model.StorageSize s = StorageUtil.convertStorageSize(bytes);
        return CleanUnitUtil.formatSize(s) + s.sizeUnit;
    }

    @Test
    public void aForgottenVideoIsFoundChosenCleanedAndTheFreedSizeShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        emptyStorage(app);
        // The scan reads the chat app's media folder (IntelligentPresenter.startSpecialScan).
        File dir = new File(Constants.APP_SPECIAL_PATH, "WhatsApp Animated Gifs");
        assertTrue(dir.mkdirs());
        File video = new File(dir, "party.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[300 * 1024]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(90_000, 0));
        String videoSize = sizeText(video.length());

        // Home tile: MainFragment.openDepthClean starts the screen with a plain intent.
        ActivityController<DepthCleanActivity> controller = Robolectric.buildActivity(
                DepthCleanActivity.class, new Intent(app, DepthCleanActivity.class)).setup();
        DepthCleanActivity deep = controller.get();
        View decor = deep.getWindow().getDecorView();
        waitFor("the scan finishes", () -> deep.findViewById(R.id.layout_func).getVisibility() == View.VISIBLE);

        // Header: found size; the video group with its size, nothing chosen yet.
        TextView trashSize = deep.findViewById(R.id.trash_size);
        TextView trashUnit = deep.findViewById(R.id.trash_size_type);
        waitFor("header shows the found size",
                () -> videoSize.equals(trashSize.getText().toString() + trashUnit.getText()));
        String videoTitle = deep.getString(com.android.pelrivik.baseui.R.string.DeepScan_Video_Clean);
        View videoGroup = find(decor, R.id.group, R.id.tvType, videoTitle);
        assertNotNull("the video group is listed", videoGroup);
        View row = (View) videoGroup.getParent();
        assertEquals("0B/" + videoSize, ((TextView) one(row, R.id.tvSize)).getText().toString());

        // The group opens the video screen with the found video. (That screen cannot be created
        // yet: the base runs initListeners before initData, and it sets its adapter in initData.)
        tap(videoGroup);
        Intent next = shadowOf(deep).getNextStartedActivity();
        assertEquals(DepthCleanVideoOrVoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), IntentModel.INSTANCE.getVideoList().get(0).path);
        // The category screen opens on the list it was handed.
        DepthCleanVideoOrVoiceActivity videos =
                Robolectric.buildActivity(DepthCleanVideoOrVoiceActivity.class, next).setup().get();
        assertTrue(((RecyclerView) videos.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        videos.finish();

        // Choose the group, clean, confirm.
        tap(one(row, R.id.choose_all));
        row = (View) find(decor, R.id.group, R.id.tvType, videoTitle).getParent();
        assertEquals(videoSize + "/" + videoSize, ((TextView) one(row, R.id.tvSize)).getText().toString());
        TextView button = deep.findViewById(R.id.func_button);
        assertTrue(button.getText().toString(), button.getText().toString().endsWith(" " + videoSize));
        tap(deep.findViewById(R.id.layout_func));
        DepthCleanDialog confirm = null;
        for (Fragment f : deep.getSupportFragmentManager().getFragments()) {
            if (f instanceof DepthCleanDialog) {
                confirm = (DepthCleanDialog) f;
            }
        }
        assertNotNull("cleaning is confirmed first", confirm);
        assertTrue(video.exists());
        tap(confirm.getDialog().findViewById(R.id.btn_confirm));
        Intent anim = shadowOf(deep).getNextStartedActivity();
        assertEquals(DepthCleanAnimationActivity.class.getName(), anim.getComponent().getClassName());
        controller.pause().stop().destroy();

        // The cleaning screen deletes the file, then opens the result with the freed size.
        ActivityController<DepthCleanAnimationActivity> animController =
                Robolectric.buildActivity(DepthCleanAnimationActivity.class, anim).setup();
        DepthCleanAnimationActivity cleaning = animController.get();
        waitFor("the video is deleted", () -> !video.exists());
        waitFor("the result opens", () -> shadowOf(cleaning).peekNextStartedActivity() != null);
        Intent result = shadowOf(cleaning).getNextStartedActivity();
        animController.pause().stop().destroy();
        assertEquals(DepthCleanResultActivity.class.getName(), result.getComponent().getClassName());
        // Junk, boost, cool-down and battery were just used, so the card names the chat-app clean.
        for (String lastUse : new String[] {"last_scanning_time", "accelerate_time", "cpu_time", "battery_time"}) {
            SPHelper.getInstance().putLong(lastUse, System.currentTimeMillis());
        }
        DepthCleanResultActivity done = Robolectric.buildActivity(DepthCleanResultActivity.class, result).setup().get();
        TextView cleaned = done.findViewById(R.id.tv_cleaned_size);
        assertTrue(cleaned.getText().toString(), cleaned.getText().toString().startsWith(videoSize));
        assertFalse(video.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FeatureCardView card = done.findViewById(R.id.view_card);
        assertEquals(4, card.getMode());
        assertEquals(done.getString(R.string.AppCleaning), ((TextView) card.getChildAt(0)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenshotIsListedInItsGroupAndLinksShowTheirSizes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        emptyStorage(app);
        // A sharp (not blurred) screenshot where the system keeps them.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        assertTrue(dir.mkdirs());
        File shot = new File(dir, "Screenshot_1.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 90; x++) {
                bitmap.setPixel(x, y, (x / 3 + y / 5) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String shotSize = sizeText(shot.length());
        File movie = new File(Environment.getExternalStorageDirectory(), "Movies/trip.mkv");
        assertTrue(movie.getParentFile().mkdirs());
        try (RandomAccessFile out = new RandomAccessFile(movie, "rw")) {
            out.setLength(120L * 1024 * 1024);
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/notes.apk");
        assertTrue(apk.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[200 * 1024]);
        }
        // As the start command does: native graphics' first JNI use is made on this thread.
        BitmapFactory.decodeFile("/dev/null");

        DepthCleanActivity deep = Robolectric.buildActivity(
                DepthCleanActivity.class, new Intent(app, DepthCleanActivity.class)).setup().get();
        waitFor("the scan finishes", () -> deep.findViewById(R.id.layout_func).getVisibility() == View.VISIBLE);
        View group = find(deep.getWindow().getDecorView(), R.id.group, R.id.tvType,
                deep.getString(com.android.pelrivik.baseui.R.string.DeepScan_Screenshot_Clean));
        assertNotNull("the screenshot group is listed", group);
        View row = (View) group.getParent();
        assertEquals("0B/" + shotSize, ((TextView) one(row, R.id.tvSize)).getText().toString());
        // Under its header the group lists the screenshot.
        RecyclerView rows = (RecyclerView) row.getParent();
        assertEquals("header, hint and the screenshot", 3, rows.getChildCount());
        IntelligentInfo shown = (IntelligentInfo) ((IntelligentAdapter) rows.getAdapter()).getItemByPosition(2);
        assertEquals(shot, shown.getData());

        // The More tab links to large-file clean with the number and size it found.
        tap(deep.findViewById(R.id.tabBtn2));
        String found = "Found 1 large files, " + sizeText(movie.length());
        waitFor("the large-file link shows " + found,
                () -> find(deep.getWindow().getDecorView(), R.id.tvBtn, R.id.tvName, found) != null);
        // The APK link opens the app manager on its APK page.
        allowUsageAccess();
        String apkTitle = deep.getString(com.android.pelrivik.baseui.R.string.DeepScan_APK_Clean);
        waitFor("the APK link is shown",
                () -> find(deep.getWindow().getDecorView(), R.id.tvBtn, R.id.tvTitle, apkTitle) != null);
        tap(find(deep.getWindow().getDecorView(), R.id.tvBtn, R.id.tvTitle, apkTitle));
        Intent manage = shadowOf(deep).getNextStartedActivity();
        AppManageActivity manager = Robolectric.buildActivity(AppManageActivity.class, manage).setup().get();
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private static View one(View row, int id) {
        List<View> found = new ArrayList<>();
        collect(row, id, found);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
