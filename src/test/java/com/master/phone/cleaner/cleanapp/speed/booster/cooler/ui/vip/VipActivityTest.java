/*
 * Opens the VIP page as a non-member, taps buy and waits for the plan dialog to list the plan
 * served by PlanServer. It then taps that plan and checks that the purchase ends unpaid: the user
 * is still not VIP, the dialog is still open and the buy button still shows. The server is started
 * fresh before each test and stopped after it, and click guards are cleared so taps count.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ClickGuards;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.VipBuyDialog;
import com.pelrivik.android.base.common.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP page: the plans come from the app server, buying one goes to the billing stand-in,
 * which answers unpaid, so the user stays not VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void allowClicks() {
        ClickGuards.forget();
    }

    private PlanServer server;

    @Before
    public void startServer() throws Exception {
        server = new PlanServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans the activity's top-level fragments and returns the first VipBuyDialog, or null when
     * none is attached; it is used both to find the dialog and to prove it stayed open.
     */
    private static VipBuyDialog buyDialog(VipActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VipBuyDialog) {
                return (VipBuyDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void buyingAPlanAnswersUnpaidAndTheUserStaysNotVip() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.tv_vip_status);
        // The page must start in the not-member state.
        assertEquals(activity.getString(R.string.vip_view_not_member), status.getText().toString());

        activity.findViewById(R.id.btn_vip_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VipBuyDialog dialog = buyDialog(activity);
        assertTrue("the plan dialog opens", dialog != null);

        // The plans arrive from the server on a background thread.
        View plan = null;
        // Polls up to 500 times, 50 ms apart (about 25 s), until the dialog's view exists and its
        // first plan row is visible.
        for (int i = 0; i < 500 && (plan == null || plan.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            plan = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.rl_item_1);
        }
        assertEquals("the server's plan is listed", View.VISIBLE, plan.getVisibility());

        // Tapping the plan starts a purchase, and draining the looper lets the unpaid answer
        // arrive before the checks.
        plan.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserHelper.isVip());
        assertTrue("the plan dialog stays open for another try", buyDialog(activity) != null);
        assertFalse(activity.findViewById(R.id.vipview) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_vip_buy).getVisibility());
    }
}
