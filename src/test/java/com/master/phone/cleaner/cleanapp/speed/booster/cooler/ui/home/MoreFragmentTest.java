/*
 * Walks the language picker on the home screen's second bottom tab from tap to stored value. The
 * first-install flag is set to false before the home screen is built and idled. Then the tab, the
 * language row, the third popup row and the restart dialog's confirm button are pressed in that
 * order, with the main looper idled after every press so posted work runs before the next lookup.
 * The stored user language is read back through LanguageUtil at the end.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.pelrivik.language.LanguageUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RestartDialog;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** More tab: picking a language and confirming the restart stores the language. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /** The app's double-click and dialog guards keep their last times in statics; later tests start a fresh clock. */
    @Before
    @After
    public void forgetGuardTimes() throws Exception {
        ClickGuards.forget();
    }

    @Test
    public void languageChosenOnMoreTabIsStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash has run once before (it clears the first-install flag the language code reads).
        SPHelper.getInstance().putBoolean("is_first_install", false);
        // Built without an intent, so no mode extra applies. 500 ms of looper time lets delayed
        // start-up posts run before the tab is pressed.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Bottom tab "More".
        ViewGroup tabs = home.findViewById(R.id.tab_layout);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View language = home.findViewById(R.id.tv_language);
        assertNotNull(language);
        assertTrue(language.isShown());
        language.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is a PopupWindow, not a view inside the activity, so it is fetched from the
        // application shadow as the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The rows are the children of the first child of the popup's content view. At least three
        // are required so that index 2 exists.
        ViewGroup items = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertTrue(items.getChildCount() > 2);
        // The third row (index 2) is the one whose choice must end as the stored value 2 asserted
        // below.
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found through the activity's fragment manager under a tag equal to its
        // class name. requireView then throws if the dialog has no view, instead of returning
        // null.
        RestartDialog dialog = (RestartDialog) home.getSupportFragmentManager()
                .findFragmentByTag(RestartDialog.class.getName());
        assertNotNull("restart dialog shown", dialog);
        View confirm = dialog.requireView().findViewById(R.id.btnRestartConfirm);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read only after the restart was confirmed, so picking the row without confirming would
        // not be enough to pass.
        assertEquals(2, LanguageUtil.getInstance().getUserLanguage());
    }
}
