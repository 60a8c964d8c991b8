/*
 * Connects a FlowAppInfoViewHolder to the icon, name, size and progress views of its row layout,
 * and disconnects them on unbind. Each lookup is required, so a missing id or a view of the wrong
 * type fails when the binding is built rather than later when bindData runs.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class FlowAppInfoViewHolder_ViewBinding implements Unbinder {
  private FlowAppInfoViewHolder target;

  @UiThread
  public FlowAppInfoViewHolder_ViewBinding(FlowAppInfoViewHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_apk_name = Utils.findRequiredViewAsType(source, R.id.tv_apk_name, "field 'tv_apk_name'", TextView.class);
    target.tv_apk_size = Utils.findRequiredViewAsType(source, R.id.tv_apk_size, "field 'tv_apk_size'", TextView.class);
    target.progress_bar_flow = Utils.findRequiredViewAsType(source, R.id.progress_bar_flow, "field 'progress_bar_flow'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowAppInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any further unbind call throw instead of nulling fields on a
    // holder it no longer owns.
    this.target = null;

    target.iv_pic = null;
    target.tv_apk_name = null;
    target.tv_apk_size = null;
    target.progress_bar_flow = null;
  }
}
