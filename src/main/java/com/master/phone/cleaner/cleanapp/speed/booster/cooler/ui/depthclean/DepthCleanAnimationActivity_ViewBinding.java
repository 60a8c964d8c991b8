/*
 * Binds DepthCleanAnimationActivity's five view fields to views found by id in a given root and
 * clears them on unbind. The constructor fails fast if any required view is missing or has the
 * wrong type.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class DepthCleanAnimationActivity_ViewBinding implements Unbinder {
    private DepthCleanAnimationActivity target;

    /**
     * Must run on the UI thread. findRequiredViewAsType throws if an id is absent or the view is
     * not of the given class, and the quoted field name appears in that error.
     */
    @UiThread
    public DepthCleanAnimationActivity_ViewBinding(DepthCleanAnimationActivity target, View source) {
        this.target = target;
        target.mFanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'mFanView'", ImageView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tvCleanedSize, "field 'tvCleanedSize'", TextView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'tvUnit'", TextView.class);
        target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
        target.mRlAnim = Utils.findRequiredViewAsType(source, R.id.rotate_view, "field 'mRlAnim'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        DepthCleanAnimationActivity target = this.target;
        // Clearing target makes a second unbind throw instead of silently nulling the fields
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The five fields are nulled so the activity no longer holds the views, which the
        // activity's own null checks rely on.
        this.target = null;
        target.mFanView = null;
        target.tvCleanedSize = null;
        target.tvUnit = null;
        target.mLayoutMain = null;
        target.mRlAnim = null;
    }
}
