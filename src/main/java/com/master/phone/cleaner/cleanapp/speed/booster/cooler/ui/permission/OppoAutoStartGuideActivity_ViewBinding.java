/*
 * Connects OppoAutoStartGuideActivity to its layout. The tv_tip1 view must exist and be a
 * TextView, and the got-it button calls onGotClick through a debouncing listener that drops a
 * repeat tap. unbind runs once, clearing the field and the listener, and throws on a second call.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class OppoAutoStartGuideActivity_ViewBinding implements Unbinder {
  private OppoAutoStartGuideActivity target;

  private View viewGot;

  @UiThread
  public OppoAutoStartGuideActivity_ViewBinding(final OppoAutoStartGuideActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTip1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_got, "method 'onGotClick'");
    viewGot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and then nulling this.target makes any later unbind see null at the check that
    // follows and throw.
    OppoAutoStartGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip1 = null;

    viewGot.setOnClickListener(null);
    viewGot = null;
  }
}
