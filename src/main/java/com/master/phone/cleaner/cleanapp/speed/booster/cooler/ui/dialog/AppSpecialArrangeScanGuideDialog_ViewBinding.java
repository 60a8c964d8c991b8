/*
 * Binds the scan guide dialog's root layout, step-one layout and reveal view into its fields, and
 * wires a debounced click on view_click_gotit to gotit. unbind clears those fields and detaches
 * the listener, and it may run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class AppSpecialArrangeScanGuideDialog_ViewBinding implements Unbinder {
    private AppSpecialArrangeScanGuideDialog target;
    /**
     * Kept so that unbind can remove the click listener.
     */
    private View gotitView;

    @UiThread
    public AppSpecialArrangeScanGuideDialog_ViewBinding(AppSpecialArrangeScanGuideDialog build, View holder) {
        this.target = build;
        build.mRelativeLayout = Utils.findRequiredViewAsType(holder, R.id.rl_app_special_arrange_scan_guide_dialog, "field 'mRelativeLayout'", RelativeLayout.class);
        // findRequiredView throws when the ID is absent, and the quoted text names the field in
        // that error.
        build.mLayoutStep1 = Utils.findRequiredView(holder, R.id.layout_step1, "field 'mLayoutStep1'");
        build.mStep1AniView = Utils.findRequiredViewAsType(holder, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);
        View view = Utils.findRequiredView(holder, R.id.view_click_gotit, "method 'gotit'");
        this.gotitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                build.gotit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialArrangeScanGuideDialog build = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (build == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        build.mRelativeLayout = null;
        build.mLayoutStep1 = null;
        build.mStep1AniView = null;
        // The listener is removed before the reference is dropped, so the view no longer calls
        // gotit.
        this.gotitView.setOnClickListener(null);
        this.gotitView = null;
    }
}
