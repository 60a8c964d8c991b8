/*
 * Walks game boost from its home tile. A package with a launcher activity is installed, added as a
 * game through the add cell and the game list screen, then tapped. The boost animation screen
 * stops background apps and launches the game, and finally the title bar layout and the shortcut
 * menu are checked. cell() lays out the decor view on every call so the grid has children to
 * search. The game list's result is handed back to the boost screen with receiveResult, because
 * each screen is built separately. Click guards are cleared before the test and again before the
 * cell tap, so quick successive clicks are not ignored.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game;

import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.openFromHome;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.allowUsageAccess;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.layout;
import static com.master.phone.cleaner.cleanapp.speed.booster.cooler.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.widget.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Game boost from the home tile: an installed game is added through the add cell, shows as a
 * cell, and tapping it boosts and starts the game; the title bar's button creates the shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAccelerateFlowTest {

    /**
     * Also the package expected to be stopped as a background app during the boost.
     */
    private static final String GAME = "com.example.racer";

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    /** The grid cell showing the name, or null. */
    private static View cell(GameAccelerateActivity screen, String name) {
        layout(screen.getWindow().getDecorView());
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.gameName);
            if (name.contentEquals(label.getText())) {
                return grid.getChildAt(i).findViewById(R.id.rl_game_item);
            }
        }
        return null;
    }

    @Test
    public void addedGameIsListedAndTappingItBoostsAndStartsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowUsageAccess();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        // This label is the "Racer" text that both lists are searched for.
        game.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName launcher = new ComponentName(GAME, GAME + ".Main");
        // The MAIN/LAUNCHER filter gives the game a launch target, which is the component expected
        // in the started intent later.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);

        // The home tile opens game boost.
        Intent boostIntent = openFromHome(R.id.tv_game_accelerate);
        assertEquals(GameAccelerateActivity.class.getName(), boostIntent.getComponent().getClassName());
        GameAccelerateActivity boost = Robolectric.buildActivity(GameAccelerateActivity.class, boostIntent)
                .setup().get();
        waitFor("the add cell is shown", () -> cell(boost, app.getString(
                com.android.pelrivik.baseui.R.string.GameAcceleration_AddGame)) != null);
        assertEquals("my games and more games", 2,
                ((TabLayout) boost.findViewById(R.id.tabLayout)).getTabCount());

        // Add cell → the installed apps → the game.
        cell(boost, app.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_AddGame)).performClick();
        // The list is started for a result, which is how the chosen game gets back to the boost
        // screen.
        ShadowActivity.IntentForResult listIntent = shadowOf(boost).getNextStartedActivityForResult();
        assertEquals(GameListActivity.class.getName(), listIntent.intent.getComponent().getClassName());
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, listIntent.intent).setup().get();
        layout(list.getWindow().getDecorView());
        RecyclerView apps = list.findViewById(R.id.recyclerview);
        View racer = null;
        for (int i = 0; i < apps.getChildCount(); i++) {
            if ("Racer".contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.gameName)).getText())) {
                racer = apps.getChildAt(i).findViewById(R.id.rl_game_list_item);
            }
        }
        assertNotNull("the installed game is offered", racer);
        racer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back press finishes the list. The result code and intent it set are then passed to the
        // boost screen by hand.
        list.onBackPressed();
        shadowOf(boost).receiveResult(listIntent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor("the game has its cell", () -> cell(boost, "Racer") != null);

        // Tapping the cell boosts and then starts the game.
        ClickGuards.forget();
        cell(boost, "Racer").performClick();
        Intent animIntent = shadowOf(boost).getNextStartedActivity();
        assertEquals(GameAccelelrateAnimalActivity.class.getName(), animIntent.getComponent().getClassName());
        GameAccelelrateAnimalActivity anim = Robolectric.buildActivity(GameAccelelrateAnimalActivity.class, animIntent)
                .setup().get();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's background package records the last package passed to
        // killBackgroundProcesses.
        assertEquals("background apps are stopped", GAME, shadowOf(am).getBackgroundPackage());
        // Four seconds of main-looper time lets the animation finish before the game is launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(anim).getNextStartedActivity();
        assertNotNull("the game is started", started);
        assertEquals(launcher, started.getComponent());
        assertTrue(anim.isFinishing());

        // The title bar is on screen above the page; its button offers the shortcut.
        TitleBarView bar = TitleBarView.find(boost.getWindow().getDecorView());
        assertTrue(bar.isShown());
        View page = boost.findViewById(R.id.viewPager);
        int[] barAt = new int[2];
        int[] pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        page.getLocationInWindow(pageAt);
        // Window coordinates: the bar's bottom edge must not pass the page's top edge.
        assertTrue("the bar is above the page", barAt[1] + bar.getHeight() <= pageAt[1]);
        bar.getRightBtn().performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The popup's list is laid out by hand so its rows exist to be searched.
        layout(menu.getContentView());
        RecyclerView items = menu.getContentView().findViewById(R.id.recyclerview);
        View shortcut = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = items.getChildAt(i).findViewById(R.id.tv_name);
            if (app.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_CreateShortcut)
                    .contentEquals(text.getText())) {
                shortcut = items.getChildAt(i);
            }
        }
        assertNotNull("the menu offers the shortcut", shortcut);
        shortcut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pinned shortcut's id is "game_accelerate_id".
        assertEquals("game_accelerate_id",
                app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
    }
}
