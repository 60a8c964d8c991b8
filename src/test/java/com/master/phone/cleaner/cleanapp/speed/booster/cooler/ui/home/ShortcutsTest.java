/*
 * Checks the dynamic shortcuts the home screen publishes after start-up, then follows one of them.
 * It reads the list from ShortcutManager and collects the ids. Then it builds a second home
 * activity from a copy of the junk shortcut's intent, as a launcher would, and expects junk clean
 * to be started from it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/** Home registers the four dynamic shortcuts; the junk shortcut's intent opens junk clean. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void homeRegistersFourShortcutsAndJunkShortcutOpensJunkClean() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Read after the 500 ms idle, so shortcuts added by work posted during start-up are
        // included.
        List<ShortcutInfo> shortcuts = home.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        Set<String> ids = new HashSet<>();
        ShortcutInfo junkShortcut = null;
        for (ShortcutInfo s : shortcuts) {
            ids.add(s.getId());
            if ("Home_JunkFiles".equals(s.getId())) junkShortcut = s;
        }
        // The set check proves which ids exist. The size check adds that none is published twice:
        // a repeated id collapses in the set but counts twice in the list. If the junk id were
        // missing, the set check fails first, so junkShortcut is never null below.
        assertEquals(Set.of("Home_JunkFiles", "Home_PhoneBoost", "CPU_Cooling", "Safety_Detection"), ids);
        assertEquals(4, shortcuts.size());

        // Long-press → junk shortcut: the launcher starts its intent.
        Intent junk = new Intent(junkShortcut.getIntent());
        MainActivity fromShortcut = Robolectric.buildActivity(MainActivity.class, junk).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Read from the second activity's shadow, so the start that counts is the one made by the
        // shortcut launch.
        Intent next = shadowOf(fromShortcut).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(TrashListActivity.class.getName(), next.getComponent().getClassName());
    }
}
