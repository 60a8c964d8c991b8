/*
 * Drives the home screen under Robolectric with both storage permissions granted and the
 * click-guard times reset before every test. Each test builds the activity through start, which
 * also lets half a second of main-looper time pass. It then checks which activity the home screen
 * started, read from the activity's shadow, either after a tile press, after a real touch
 * sequence, or straight from a launch extra.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.LargeFileCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Home: its tiles show, a tile press opens its screen, a finger tap on the menu button opens settings, and a junk-clean launch opens junk clean. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Run before every test, so guard times left by an earlier test do not carry into this one.
     */
    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Before
    public void grantStorage() {
        // Granted on the application shadow before any activity is built, so every test starts
        // with both permissions already held.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. The 500 ms idle then runs
        // main-looper tasks posted with delays up to that long, so started intents and shown views
        // are in place before the caller looks.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return home;
    }

    @Test
    public void tilesShowAndLargeFileTileOpensLargeFileClean() {
        MainActivity home = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View largeFile = home.findViewById(R.id.layout_large_file);
        assertNotNull(largeFile);
        assertTrue(largeFile.isShown());
        assertTrue(home.findViewById(R.id.layout_image_clean).isShown());

        // Both tiles must be on screen before the press. The started intent is checked by class
        // name only, so extras it carries are not part of this test.
        largeFile.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LargeFileCleanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fingerTapOnMenuButtonOpensSettings() {
        MainActivity home = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View menu = home.findViewById(R.id.menu);
        int[] at = new int[2];
        menu.getLocationInWindow(at);
        // The tap point is the centre of the menu button in window coordinates: its window
        // position plus half its size. For example, a button 96 px wide whose left edge is at x
        // 900 is tapped at x 948.
        float x = at[0] + menu.getWidth() / 2f;
        float y = at[1] + menu.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Down and up go through the decor view, 50 ms apart, so they take the real touch dispatch
        // path to the button instead of calling performClick. A view that swallows touches on the
        // way would make this test fail.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A click from a touch-up is posted to the looper rather than run inline, so the looper is
        // idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void junkCleanModeOpensJunkClean() {
        // The mode extra 4 alone makes the home screen start junk clean during start-up, with no
        // click. Because start already idled the looper, that intent is waiting on the shadow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("intent_param_mode", 4);
        MainActivity home = start(intent);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TrashListActivity.class.getName(), next.getComponent().getClassName());
    }
}
