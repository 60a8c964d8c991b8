/*
 * Exercises the About screen against AppServer, a test server created in startServer before each
 * test and stopped in stopServer afterward. The constructor argument, null or versionData("2.0"),
 * sets what the update check receives. The update tests tap btnUpdate and watch the support
 * fragment manager: SettingLoadingDialog present means the check is running, and an UpdateDialog
 * means a newer version was offered. The policy test fires the first ClickableSpan in the links
 * text and checks that BrowserWebActivity loads the URL from its extrs_url extra.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.SettingLoadingDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** About: the version, the update check against the app server, the policy link in the browser. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    /**
     * One test replaces this instance, and stopServer always stops whichever instance the field
     * holds.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is built before every test, so no test depends on one left by another.
        server = new AppServer(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the first attached UpdateDialog fragment, or null when none is attached.
     */
    private static UpdateDialog updateDialog(AboutActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialog) {
                return (UpdateDialog) fragment;
            }
        }
        return null;
    }

    /**
     * True while any SettingLoadingDialog is attached; the tests read this as the check still
     * running.
     */
    private static boolean checking(AboutActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingLoadingDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUpdateCheckAsksTheServerAndEnds() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tvVersionName);
        assertTrue(version.getText().toString().startsWith("v"));

        List<Fragment> shown = new ArrayList<>();
        // The callback records each fragment as it attaches, so the loading dialog is seen even if
        // it is gone before the test looks. false limits it to this manager's own fragments, not
        // child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                        shown.add(f);
                    }
                }, false);
        activity.findViewById(R.id.btnUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog is the first thing attached after the tap.
        assertTrue("the check is shown running", !shown.isEmpty() && shown.get(0) instanceof SettingLoadingDialog);
        // Waits up to 500 times 50 ms, idling the main looper each time so the server's reply can
        // be handled and the dialog dismissed.
        for (int i = 0; i < 500 && checking(activity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the server answered and the check ended", checking(activity));
        assertNull("the same version offers no update", updateDialog(activity));
    }

    @Test
    public void aNewerVersionIsOfferedInTheUpdateDialog() throws Exception {
        // The default server is stopped before the field is replaced, so @After then stops the new
        // one.
        server.stop();
        server = new AppServer(AppServer.versionData("2.0"));
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        activity.findViewById(R.id.btnUpdate).performClick();
        // The dialog appears only after the reply arrives, so the test polls with the same
        // sleep-and-idle loop.
        for (int i = 0; i < 500 && updateDialog(activity) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UpdateDialog dialog = updateDialog(activity);
        assertNotNull("the newer version is offered", dialog);
        assertFalse(checking(activity));
        TextView content = dialog.requireView().findViewById(R.id.tvUpdateContent);
        // The dialog body comes from the version data the server returned.
        assertEquals("Faster cleaning.", content.getText().toString());
    }

    @Test
    public void thePolicyLinkOpensTheBrowserOnItsPage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView links = activity.findViewById(R.id.tvPolicyAndService);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two links are expected in the text, and the test uses the first one.
        assertEquals(2, spans.length);

        spans[0].onClick(links);
        // The span starts the browser through a context whose start is recorded on the application
        // shadow, which is why it is read there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BrowserWebActivity.class.getName(), started.getComponent().getClassName());

        BrowserWebActivity browser = Robolectric.buildActivity(BrowserWebActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = browser.findViewById(R.id.browser_webview);
        // The shadow WebView records the last URL passed to loadUrl, which has to equal the extra
        // the browser was started with.
        assertEquals(started.getStringExtra("extrs_url"), shadowOf(web).getLastLoadedUrl());
    }
}
