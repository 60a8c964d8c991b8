/*
 * Attaches the dialog's onClick to the required confirm button and removes that listener again in
 * unbind, which throws if called twice. No view fields are set on the dialog, so only the button
 * reference is kept.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class AppSpecialNotInstallDialog_ViewBinding implements Unbinder {
  private AppSpecialNotInstallDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialNotInstallDialog_ViewBinding(final AppSpecialNotInstallDialog target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws if the inflated layout has no btn_confirm view.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
