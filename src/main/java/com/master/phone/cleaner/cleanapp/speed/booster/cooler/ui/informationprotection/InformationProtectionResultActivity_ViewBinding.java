/*
 * Implements ButterKnife's Unbinder for the result activity. The constructor looks up each of the
 * five view fields by id in the source view and casts it to the field's type. unbind clears the
 * target reference first and then nulls every field, so a second call throws
 * IllegalStateException.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection;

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

public class InformationProtectionResultActivity_ViewBinding implements Unbinder {
  private InformationProtectionResultActivity target;

  @UiThread
  public InformationProtectionResultActivity_ViewBinding(InformationProtectionResultActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in that error message.
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
    target.lyAd = Utils.findRequiredViewAsType(source, R.id.ly_ad, "field 'lyAd'", RelativeLayout.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
    target.viewFeatureCard = Utils.findRequiredViewAsType(source, R.id.view_feature_card, "field 'viewFeatureCard'", FeatureCardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationProtectionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any repeat unbind hits the check
    // above.
    this.target = null;

    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.lyAd = null;
    target.layoutAd = null;
    target.viewFeatureCard = null;
  }
}
