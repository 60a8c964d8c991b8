/*
 * Attaches the ad container of a FlowAppAdViewHolder to its layout_ad view in the constructor and
 * detaches it in unbind. The binding keeps its holder until unbind, and a second unbind throws
 * IllegalStateException because the target reference has already been cleared.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FlowAppAdViewHolder_ViewBinding implements Unbinder {
  private FlowAppAdViewHolder target;

  @UiThread
  public FlowAppAdViewHolder_ViewBinding(FlowAppAdViewHolder target, View source) {
    this.target = target;

    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowAppAdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAd = null;
  }
}
