/*
 * Connects DepthCleanResultActivity to its layout: the constructor looks up five views by id in
 * the source view, casts each to its field type and stores it in the activity, and it fails when a
 * view is absent. unbind clears the same five fields and the target, so a later unbind throws, and
 * views must be bound before any of the activity's code touches them.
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;

public class DepthCleanResultActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared.
     */
    private DepthCleanResultActivity target;

    @UiThread
    public DepthCleanResultActivity_ViewBinding(DepthCleanResultActivity target, View source) {
        this.target = target;

        target.featureCardView = Utils.findRequiredViewAsType(source, R.id.view_card, "field 'featureCardView'", FeatureCardView.class);
        target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
        target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        target.layoutAd = Utils.findRequiredViewAsType(source, R.id.ly_ads, "field 'layoutAd'", RelativeLayout.class);
        target.lyAd = Utils.findRequiredViewAsType(source, R.id.ly_ad, "field 'lyAd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DepthCleanResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.featureCardView = null;
        target.ivCleanIcon = null;
        target.tvCleanedSize = null;
        target.layoutAd = null;
        target.lyAd = null;
    }
}
