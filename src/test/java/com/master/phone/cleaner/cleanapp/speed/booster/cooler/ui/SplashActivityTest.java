/*
 * Runs the splash screen under Robolectric, first with the consent flag unset and then with it
 * set. The splash does a background wait before showing anything, so both tests loop on real
 * sleeps plus simulated-clock idles until the button appears or a start is recorded. Without
 * consent, Start stays disabled until the box is ticked, and clicking it saves the consent and
 * opens home. With consent already saved, home opens and the button is never inflated.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The first start's consent: Start works only once the box is ticked, and a later start skips it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    /** Lets the splash's background wait end and its result reach the main thread. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 60 rounds, for about six seconds at most. Each round sleeps 100 ms of real time
        // and then advances the main looper 100 ms, so both background threads and delayed
        // main-thread posts get to run.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void consentMustBeTickedBeforeStartOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.start_btn) != null);
        Button start = splash.findViewById(R.id.start_btn);
        CheckBox agreed = splash.findViewById(R.id.agreed_btn);
        assertNotNull(start);

        // Unticked, the button takes no touches, so the consent stays.
        assertFalse(start.isEnabled());
        // Nothing has started yet, and the consent key is still unset at this point.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SPHelper.getInstance().getBoolean("is_agreed_privacy_policy", false));

        agreed.setChecked(true);
        assertTrue(start.isEnabled());
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SPHelper.getInstance().getBoolean("is_agreed_privacy_policy", false));
    }

    @Test
    public void laterStartSkipsConsent() throws Exception {
        SPHelper.getInstance().putBoolean("is_agreed_privacy_policy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A later start never inflates the consent button, so the lookup returns null.
        assertNull(splash.findViewById(R.id.start_btn));
    }
}
