/*
 * View binder for AppDetailViewHolder: the constructor looks up tv_title and tv_bom in the row
 * view and stores them on the holder, failing if either id is missing or has the wrong type;
 * unbind clears them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppDetailViewHolder_ViewBinding implements Unbinder {
  private AppDetailViewHolder target;

  @UiThread
  public AppDetailViewHolder_ViewBinding(AppDetailViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_bom = Utils.findRequiredViewAsType(source, R.id.tv_bom, "field 'tv_bom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailViewHolder target = this.target;
    // unbind may run once only; a second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_bom = null;
  }
}
