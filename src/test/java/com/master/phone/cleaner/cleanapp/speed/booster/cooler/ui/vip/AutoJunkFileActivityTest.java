/*
 * Checks that the auto junk clean screen gates its switch on VIP status. A non-VIP tap opens the
 * VIP offer and stores nothing. A server-reported level makes the user VIP until its expiry
 * passes. A VIP user needs both storage permissions before the setting is stored. Each test gets a
 * fresh PlanServer from @Before, which the offer dialog loads its plan from, and @After stops it
 * and clears the VIP flag so no state leaks into the next test. Screens are opened through open(),
 * which lays out the pager first.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.VipBuyDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetDataUtilKt;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Auto junk clean: the switch needs VIP; without it the VIP offer opens and nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class AutoJunkFileActivityTest {

    @Before
    public void allowClicks() {
        // Clears remembered tap times so a tap from an earlier test cannot land inside the
        // double-tap guard.
        ClickGuards.forget();
    }

    /**
     * Created anew for every test and stopped in stop(); giveLevel changes what it reports about
     * the user.
     */
    private PlanServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlanServer();
    }

    @After
    public void stop() {
        // The VIP flag outlives the activity, so it is cleared before the next test runs.
        UserHelper.setVip(false);
        server.stop();
    }

    /**
     * Gives the pager a fixed 1080 by 1920 size and lays it out, then drains the main looper so
     * work posted during layout is done before the test reads views.
     */
    private static AutoJunkFileActivity open() {
        AutoJunkFileActivity activity = Robolectric.buildActivity(AutoJunkFileActivity.class).setup().get();
        View pager = activity.findViewById(R.id.viewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Notes every VIP offer the screen opens, even one that closes again at once. */
    private static List<Fragment> watchOffers(AutoJunkFileActivity activity) {
        // The callback fires on attach, so a dialog that is dismissed right after still lands in
        // the list; passing true also reports fragments attached to child fragment managers.
        List<Fragment> offers = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                        if (f instanceof VipBuyDialog) {
                            offers.add(f);
                        }
                    }
                }, true);
        return offers;
    }

    @Test
    public void switchingOnWithoutVipOffersVipAndTheSwitchStaysOff() throws Exception {
        AutoJunkFileActivity activity = open();
        CheckBox set = activity.findViewById(R.id.cb_set);
        List<Fragment> offers = watchOffers(activity);

        // Idling after the click runs its handlers and any posted work on the main looper before
        // the assertions.
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The box is unchecked again, the auto_junk_file preference still reads false (its default
        // when absent), and the tap alone must not have made the user VIP.
        assertFalse(set.isChecked());
        assertFalse(SPHelper.getInstance().getBoolean("auto_junk_file", false));
        assertFalse(UserHelper.isVip());
        assertTrue("the VIP offer opens", !offers.isEmpty());
        // The offer lists the server's plan (loaded on a background thread).
        View plan = null;
        // Polls up to 500 times, 50 ms apart (about 25 s), until the first plan row is visible. It
        // reads the first recorded offer's view, which is null until the dialog's view exists.
        for (int i = 0; i < 500 && (plan == null || plan.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            View root = offers.get(0).getView();
            plan = root == null ? null : root.findViewById(R.id.rl_item_1);
        }
        assertEquals(View.VISIBLE, plan.getVisibility());
    }

    /** Asks the server for the user's level, as the purchase flow does, until the screen shows it. */
    private static void checkLoginUntil(AutoJunkFileActivity activity, boolean vip) throws Exception {
        // Starts the login check, then polls up to 500 times, 50 ms apart, for as long as whether
        // tv_vip is GONE still differs from vip. It asserts nothing, so the caller checks the
        // outcome.
        NetDataUtilKt.checkLogin();
        View offer = activity.findViewById(R.id.tv_vip);
        for (int i = 0; i < 500 && (offer.getVisibility() == View.GONE) != vip; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theServersLevelMakesTheUserVipUntilItExpires() throws Exception {
        AutoJunkFileActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vip).getVisibility());

        // 86,400,000 ms is one day, so this level expires a day from now and the user must become
        // VIP.
        server.giveLevel(1, System.currentTimeMillis() + 86_400_000L);
        checkLoginUntil(activity, true);
        assertTrue(UserHelper.isVip());
        assertEquals("the VIP offer goes", View.GONE, activity.findViewById(R.id.tv_vip).getVisibility());

        // The same level with an expiry a day in the past must end VIP and bring the offer back.
        server.giveLevel(1, System.currentTimeMillis() - 86_400_000L);
        checkLoginUntil(activity, false);
        assertFalse(UserHelper.isVip());
        assertEquals("the VIP offer is back", View.VISIBLE, activity.findViewById(R.id.tv_vip).getVisibility());
    }

    @Test
    public void aVipUserWithStorageAccessTurnsTheDailyCleanOn() {
        // Both storage permissions and VIP are set before the screen starts, so the switch can be
        // turned on at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserHelper.setVip(true);
        // 3 * 1024 * 1024 = 3,145,728 bytes is stored as the cleaned size. The report must show it
        // as 3 with unit MB, and the regex strips a point followed by zeros at the end, so 3.0 or
        // 3.00 both read 3.
        SPHelper.getInstance().putLong("auto_junk_file_size", 3L * 1024 * 1024);
        AutoJunkFileActivity activity = open();
        CheckBox set = activity.findViewById(R.id.cb_set);
        List<Fragment> offers = watchOffers(activity);
        // The report page shows the stored cleaned size in its own unit.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString()
                .replaceAll("\\.0+$", ""));
        assertEquals("MB", ((TextView) activity.findViewById(R.id.tv_unit)).getText().toString());

        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(set.isChecked());
        assertTrue(SPHelper.getInstance().getBoolean("auto_junk_file", false));
        // A VIP user must get no VIP offer.
        assertTrue(offers.isEmpty());
    }

    @Test
    public void aVipUserGrantingOnlyOneStoragePermissionLeavesTheDailyCleanOff() {
        // Only the read permission is granted, so write is still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserHelper.setVip(true);
        AutoJunkFileActivity activity = open();
        List<String> granted = new ArrayList<>();
        granted.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Calls the permission callback directly, with request code 0 and only the read
        // permission. With write still missing, the setting must stay false.
        activity.onPermissionsGranted(0, granted);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SPHelper.getInstance().getBoolean("auto_junk_file", false));
    }
}
