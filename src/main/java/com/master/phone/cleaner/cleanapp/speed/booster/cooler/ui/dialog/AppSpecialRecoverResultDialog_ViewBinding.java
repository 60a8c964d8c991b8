/*
 * Fills the dialog's description field from the layout and forwards confirm-button clicks to its
 * onClick through a debouncing listener. unbind clears the field and the listener, and it fails if
 * called a second time.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialRecoverResultDialog_ViewBinding implements Unbinder {
  private AppSpecialRecoverResultDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialRecoverResultDialog_ViewBinding(final AppSpecialRecoverResultDialog target,
      View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tvDesc'", TextView.class);
    // The confirm id is taken from the base UI R class, the same one the dialog's onClick compares
    // against.
    view = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_confirm, "method 'onClick'");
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
    AppSpecialRecoverResultDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
