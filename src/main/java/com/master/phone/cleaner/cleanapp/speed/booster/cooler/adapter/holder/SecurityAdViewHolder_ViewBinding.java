/*
 * Attaches the layout_ad container of a SecurityAdViewHolder when constructed and nulls it in
 * unbind. After the first unbind the target is null, so a repeated unbind throws
 * IllegalStateException.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecurityAdViewHolder_ViewBinding implements Unbinder {
  private SecurityAdViewHolder target;

  @UiThread
  public SecurityAdViewHolder_ViewBinding(SecurityAdViewHolder target, View source) {
    this.target = target;

    // Required lookup: the layout must contain a RelativeLayout with id layout_ad, or construction
    // fails.
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityAdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAd = null;
  }
}
