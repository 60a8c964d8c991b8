/*
 * Binds MainActivity's tab layout, pager, bottom mask and divider to their views by ID, and clears
 * those fields again on unbind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * Each required lookup throws with the field's name when the view is missing, and the typed
 * lookups also check the view's class, so a layout without these IDs fails at bind time.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", CommonTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIvBottomMask = Utils.findRequiredViewAsType(source, R.id.iv_bottom_mask, "field 'mIvBottomMask'", ImageView.class);
        target.mBottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mIvBottomMask = null;
        target.mBottomDivider = null;
    }
}
