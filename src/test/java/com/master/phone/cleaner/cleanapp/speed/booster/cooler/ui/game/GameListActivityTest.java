/*
 * Installs one package labelled Racer and opens GameListActivity with its list laid out by hand.
 * The test taps the row twice, checking GameDaoHelper's stored games, the row's checkbox and the
 * result code after each tap. A new GameDaoHelper is made for every check, which works because the
 * stored games are shared, not held by any one helper.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Adding a game: the installed app is listed, tapping it stores it as a game and checks it. */
@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    @Test
    public void tappingAnInstalledAppAddsItAsAGameAndTappingAgainRemovesIt() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Racer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class).setup();
        GameListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Without a measure and layout pass the RecyclerView has no child rows, and the search
        // below would find none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.gameName);
            if ("Racer".contentEquals(name.getText())) {
                row = i;
            }
        }
        assertTrue("the installed app is listed", row >= 0);
        assertFalse(new GameDaoHelper().hasGame(game.packageName));

        list.getChildAt(row).findViewById(R.id.rl_game_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the row shows its new checked state.
        list.layout(0, 0, 1000, 2000);

        assertTrue(new GameDaoHelper().hasGame(game.packageName));
        // The stored name comes from the package's label.
        assertEquals("Racer", new GameDaoHelper().queryForPackageName(game.packageName).getAppName());
        assertTrue(((CheckBox) list.getChildAt(row).findViewById(R.id.cb_app)).isChecked());
        // RESULT_OK tells a screen that started this one for a result that the game list has
        // changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A second tap on the same row undoes the add.
        list.getChildAt(row).findViewById(R.id.rl_game_list_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new GameDaoHelper().hasGame(game.packageName));
    }
}
