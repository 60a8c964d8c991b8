/*
 * Static helpers the screen tests call in order: usage access is granted before a screen that
 * checks it is built, and openFromHome gives the intent a home tile starts. layout sizes a view so
 * that lists bind their rows, and waitFor polls a condition while the main looper advances.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps the screen tests share: giving the app usage access, pressing a home tile, laying a view
 * out at phone size, and waiting for background work.
 */
public final class Screens {

    private Screens() {
    }

    /** Gives the app usage access, as a user does in the system settings. */
    public static void allowUsageAccess() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Opens home, presses the tile with id tileId a moment later, and gives the screen it starts. */
    public static Intent openFromHome(int tileId) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second of looper time lets home's delayed work run before the tile is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(tileId).performClick();
        // This is null if the press started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Measures and lays the view out at 1080 x 1920, so lists bind their rows. */
    public static void layout(View v) {
        // EXACTLY specs force 1080 by 1920 pixels, whatever size the view asks for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Lets background work and the main looper run (about ten seconds at most) until done holds. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds each sleep 25 ms of real time (10 s in all) and advance the looper 50
        // ms, so up to 20 s of app time passes. The loop stops as soon as done holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The message what names the condition when it never held.
        assertTrue(what, done.getAsBoolean());
    }
}
