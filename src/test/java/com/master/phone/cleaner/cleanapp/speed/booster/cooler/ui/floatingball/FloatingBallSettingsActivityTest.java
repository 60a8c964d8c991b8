/*
 * Drives the floating-ball settings screen from the home screen's More tab under Robolectric. The
 * overlay permission decides whether the permission rows or the ball switches are shown, and
 * turning the switches on brings up the ball and its dialog. The state involved is shared across
 * tests: ClickGuards' last click times, FloatWindow.INSTANCE's ball and dialog windows, and
 * SPHelper's preferences. That is why the hooks clear the guards and tear down any ball after each
 * run. The order of steps matters: the service runs and its ball is dismissed before the home
 * screen opens, and the permission changes only while the screen is stopped.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.floatingball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Floating ball from the More tab: without overlay permission only the permission rows and Open show; once
 * granted only the switches show, and switching the ball on (on every screen) shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallSettingsActivityTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    /**
     * dismissFloatingBall(null) takes down the ball, but the dialog is a separate window and has
     * to be closed on its own; the null check covers runs where no dialog was ever created.
     */
    @After
    public void removeBall() {
        FloatWindow.INSTANCE.dismissFloatingBall(null);
        if (FloatWindow.INSTANCE.getFloatingBallDialogView() != null) {
            FloatWindow.INSTANCE.getFloatingBallDialogView().dismiss();
        }
    }

    @Test
    public void permissionStateThenSwitchingBallOnShowsIt() {
        // With no overlay permission, the screen first opens in its permission state.
        ShadowSettings.setCanDrawOverlays(false);
        // No Wi-Fi networks around (the service's background jobs read the scan list).
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
        // The ball switch starts off, so the true read at the end can only come from the clicks
        // below.
        SPHelper.getInstance().putBoolean("open_float_ball_switch", false);
        // The home screen starts the keep-alive service, which puts the ball up.
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        // Starting the service may put the ball up. Dismissing it here lets the null check after
        // resume prove that permission alone does not show the ball.
        FloatWindow.INSTANCE.dismissFloatingBall(null);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the home screen's delayed main-thread work before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(1).performClick();   // bottom tab "More"
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_home_ball).performClick();
        // The click only records the start request. Building the screen from this intent gives it
        // exactly what the More tab sent.
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(FloatingBallSettingsActivity.class.getName(), more.getComponent().getClassName());

        // The controller is kept so the test can later stop and restart the same screen instance.
        ActivityController<FloatingBallSettingsActivity> controller =
                Robolectric.buildActivity(FloatingBallSettingsActivity.class, more).setup();
        FloatingBallSettingsActivity screen = controller.get();
        // No overlay permission yet: the permission rows, not the switches.
        assertTrue(screen.findViewById(R.id.switch_alertWin).isShown());
        assertTrue(screen.findViewById(R.id.btnOpen).isShown());
        assertFalse(screen.findViewById(R.id.ivBallShow).isShown());

        // The user allows it in settings and comes back: the switches, not the permission rows.
        controller.pause().stop();
        // The permission flips while the screen is stopped. The restart, start and resume below
        // are what make the screen pick up the new value.
        ShadowSettings.setCanDrawOverlays(true);
        controller.restart().start().resume();
        assertTrue(screen.findViewById(R.id.ivBallShow).isShown());
        assertFalse(screen.findViewById(R.id.btnOpen).isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSettings).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPermission).getVisibility());
        assertNull(FloatWindow.INSTANCE.getFloatingBallView());

        screen.findViewById(R.id.ivBallShow).performClick();      // ball on (desktop only)
        screen.findViewById(R.id.ivOnlyDesktop).performClick();   // show on every screen
        // Gives the screen's posted work 1.1 s of main-looper time to show the ball before the
        // preferences and window are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertTrue(SPHelper.getInstance().getBoolean("open_float_ball_switch", false));
        // The read defaults to true, so false here can only be what the second click wrote.
        assertFalse(SPHelper.getInstance().getBoolean("open_float_ball_only_desk", true));
        assertNotNull(FloatWindow.INSTANCE.getFloatingBallView());
        assertTrue(FloatWindow.INSTANCE.getFloatingBallView().isShowing());

        // The ball's dialog shows the temperature of the last battery broadcast (36 °C at 90 %).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        // Sticky broadcasts reach receivers through the main looper, so it is idled before the
        // ball is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        FloatWindow.INSTANCE.getFloatingBallView().performClick();
        TextView temperature = FloatWindow.INSTANCE.getFloatingBallDialogView().findViewById(R.id.tvFloatCpuTemp);
        // EXTRA_TEMPERATURE is in tenths of a degree, so the 360 sent above is shown as "36°".
        assertEquals("36°", temperature.getText().toString());
    }
}
