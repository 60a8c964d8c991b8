/*
 * Connects TrashCleanResultActivity's five view fields to views found by id in the given root, and
 * clears them again on unbind. findRequiredViewAsType fails when a view is missing or has the
 * wrong type, so the layout must hold all five ids. unbind nulls the target first and throws
 * IllegalStateException on a second call, so each binding is cleared once; afterwards the
 * activity's view fields are null, which its null checks guard against.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;

public class TrashCleanResultActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards, which marks the bindings as cleared.
     */
    private TrashCleanResultActivity target;

    @UiThread
    public TrashCleanResultActivity_ViewBinding(TrashCleanResultActivity target, View source) {
        this.target = target;

        target.featureCardView = Utils.findRequiredViewAsType(source, R.id.view_card, "field 'featureCardView'", FeatureCardView.class);
        target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
        target.lyAd = Utils.findRequiredViewAsType(source, R.id.layout_billing_ad, "field 'lyAd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashCleanResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.featureCardView = null;
        target.ivCleanIcon = null;
        target.tvCleanedSize = null;
        target.layoutAd = null;
        target.lyAd = null;
    }
}
