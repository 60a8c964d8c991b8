package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection.InformationProtectionResultActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip.AutoJunkFileReportFragment;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens of different kinds inflate their layouts and find the views they bind, of the right types. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void activityBindsItsViewsThroughButterKnife() {
        InformationProtectionResultActivity activity =
                Robolectric.buildActivity(InformationProtectionResultActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tv_cleaned_size) instanceof TextView);
        assertTrue(activity.findViewById(R.id.layout_ad) instanceof RelativeLayout);
    }

    @Test
    public void dialogInflatesItsLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeleteFileConfirmDialog dialog = new DeleteFileConfirmDialog();
        dialog.show(host.getSupportFragmentManager(), "delete");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertTrue(shown.isShowing());
        assertTrue(shown.findViewById(R.id.dialog_title) instanceof TextView);
        assertTrue(shown.findViewById(R.id.dialog_title_desc) instanceof TextView);
    }

    @Test
    public void fragmentInflatesItsLayoutAndShowsTheStoredFigures() {
        SPHelper.getInstance().putLong("auto_junk_file_size", 3L * 1024 * 1024);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AutoJunkFileReportFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView size = host.findViewById(R.id.tv_size);
        TextView unit = host.findViewById(R.id.tv_unit);
        assertEquals("3", size.getText().toString().replaceAll("\\.0+$", ""));
        assertEquals("MB", unit.getText().toString());
    }
}
