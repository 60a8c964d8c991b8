/*
 * Drives CleanPermissionHelper.showAutoStartCheckDialog under a faked maker and checks where it
 * sends the user. Every test starts as HUAWEI because setup rewrites the static Build.MANUFACTURER
 * by reflection. The Oppo tests overwrite it again before their first activity is built, and the
 * ColorOS case also sets a system property. Each test then idles the paused main looper and reads
 * the next started intent from the Robolectric shadow of the activity; for the overlay it searches
 * the windows the shadow window manager holds. Teardown restores the manufacturer and clears the
 * overlay and click guards, which would otherwise carry into the next test.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.HWAutoStartGuideActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.OppoAutoStartGuideActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.PermissionUserCheckDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Home auto-start banner: check dialog plus the maker guide; Huawei "Got it" opens its startup manager, an Oppo
 * phone with ColorOS's permission manager gets the overlay hint, one without it the app's own Oppo guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoStartGuideTest {

    /**
     * The real Build.MANUFACTURER, saved before setup overwrites it so restoreStatics can put it
     * back; the field is static, so a leftover value would reach later tests.
     */
    private String manufacturer;

    @Before
    public void becomeHuawei() throws Exception {
        // Cleared before each test as well as after, so every test starts from the same guard
        // state whatever ran before it.
        ClickGuards.forget();
        manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
    }

    /** Build.MANUFACTURER, the app's overlay singleton and click guards outlive the test: put them back. */
    @After
    public void restoreStatics() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        // If an Oppo test fails before its close click, the hint stays up in the singleton;
        // dismissing it here keeps isOtherAutoStartPermissionShowing false for the tests that
        // assert it.
        FloatWindow.INSTANCE.dismissOtherAutoStartPermission(RuntimeEnvironment.getApplication());
        ClickGuards.forget();
    }

    @Test
    public void bannerOpensHuaweiGuideAndGotItOpensStartupManager() {
        // A plain FragmentActivity serves as the home screen: the helper is handed it to host the
        // check dialog fragment and to start the guide.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One-element array, so the anonymous callback, which can only capture effectively final
        // locals, can record that onResult ran.
        boolean[] answered = {false};
        // What the home banner's click does.
        CleanPermissionHelper.showAutoStartCheckDialog(home, new CleanPermissionHelper.OnUserCheckCallback() {
            @Override
            public void onResult(boolean allowed) {
                answered[0] = true;
            }

            @Override
            public void onDismissed() {
            }
        });
        // Robolectric's paused looper holds posted work; idling runs the fragment transaction and
        // the guide start before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // The "did you allow it?" dialog is up, and the Huawei guide opens on top of it.
        assertTrue(home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PermissionUserCheckDialog));
        ShadowActivity.IntentForResult guideStart = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(guideStart);
        assertEquals(HWAutoStartGuideActivity.class.getName(), guideStart.intent.getComponent().getClassName());
        // Request code 1112 is expected here and again on the settings intent that the guide
        // starts.
        assertEquals(1112, guideStart.requestCode);

        HWAutoStartGuideActivity guide =
                Robolectric.buildActivity(HWAutoStartGuideActivity.class, guideStart.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String tip = ((TextView) guide.findViewById(R.id.tv_tip1)).getText().toString();
        assertTrue(tip, tip.contains(guide.getString(R.string.Selfstarting_HuaweiGuaidConten3)));

        guide.findViewById(R.id.btn_got).performClick();
        // idleFor advances the looper clock by 600 ms, so work the click posted with a delay also
        // runs; idle() alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ShadowActivity.IntentForResult settings = shadowOf(guide).getNextStartedActivityForResult();
        assertNotNull(settings);
        assertEquals("com.huawei.systemmanager", settings.intent.getComponent().getPackageName());
        assertEquals("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
                settings.intent.getComponent().getClassName());
        assertEquals(1112, settings.requestCode);
        // The guide is expected to finish itself once the settings screen is started.
        assertTrue(guide.isFinishing());
        // The Huawei path shows no overlay over the settings screen; the user has not answered yet.
        assertTrue(!FloatWindow.INSTANCE.isOtherAutoStartPermissionShowing());
        // Opening the settings screen is not expected to call onResult.
        assertTrue(!answered[0]);
    }

    /** An Oppo (permission manager ROM) phone gets the overlay settings with the app's auto-start hint floating over them. */
    @Test
    public void oppoBannerOpensOverlaySettingsWithHintOverlay() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        // Setting ro.build.version.opporom marks the ROM as having the permission manager; the
        // third test leaves it unset and gets the app's own guide instead.
        ShadowSystemProperties.override("ro.build.version.opporom", "V5.2");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null callback is accepted by the helper.
        CleanPermissionHelper.showAutoStartCheckDialog(home, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The package: URI names this app, so the system overlay screen opens on this app's entry.
        assertEquals("package:" + home.getPackageName(), String.valueOf(settings.getData()));

        // The hint only appears once delayed work has run, so the clock is advanced 500 ms before
        // checking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(FloatWindow.INSTANCE.isOtherAutoStartPermissionShowing());
        // The hint is added straight to the window manager, not to the activity's views, so it is
        // searched for among the window roots.
        View hint = findOverlay(R.id.tv_permission_guide);
        assertNotNull(hint);
        assertTrue(((TextView) hint).getText().toString()
                .contains(home.getString(R.string.app_name)));

        // The user closes the hint: it leaves the screen.
        hint.getRootView().findViewById(R.id.iv_permission_guide_close).performClick();
        assertTrue(!FloatWindow.INSTANCE.isOtherAutoStartPermissionShowing());
        // null here shows that the view was removed from the window manager, not just hidden.
        assertNull(findOverlay(R.id.tv_permission_guide));
    }

    /** An Oppo phone whose ROM has no permission manager (no ColorOS version): the banner opens the app's Oppo guide. */
    @Test
    public void oppoWithoutPermissionManagerBannerOpensOppoGuide() {
        // No opporom property is set, so this phone counts as having no permission manager.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanPermissionHelper.showAutoStartCheckDialog(home, null);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult guideStart = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(guideStart);
        assertEquals(OppoAutoStartGuideActivity.class.getName(), guideStart.intent.getComponent().getClassName());
        assertEquals(1112, guideStart.requestCode);
    }

    /**
     * Searches every root view held by Robolectric's shadow window manager and returns the first
     * view with the id, or null when no window has one.
     */
    private static View findOverlay(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
