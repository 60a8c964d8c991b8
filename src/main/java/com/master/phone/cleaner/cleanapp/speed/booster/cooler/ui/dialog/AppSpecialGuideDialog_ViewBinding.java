/*
 * Wires AppSpecialGuideDialog to its layout. It looks up five required views into the dialog's
 * fields and attaches listeners so the step-one click area calls startStep2 and the got-it area
 * calls gotit. unbind clears the fields and both listeners, and it may run only once.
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class AppSpecialGuideDialog_ViewBinding implements Unbinder {
  private AppSpecialGuideDialog target;

  private View viewClickStep1;

  private View viewClickGotit;

  @UiThread
  public AppSpecialGuideDialog_ViewBinding(final AppSpecialGuideDialog target, View source) {
    this.target = target;

    View view;
    target.mLayoutStep1 = Utils.findRequiredView(source, R.id.layout_step1, "field 'mLayoutStep1'");
    target.mStep1AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);
    target.mLayoutStep2 = Utils.findRequiredView(source, R.id.layout_step2, "field 'mLayoutStep2'");
    target.mStep2AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step2, "field 'mStep2AniView'", GuideRevealView.class);
    target.mTvNextStep1 = Utils.findRequiredViewAsType(source, R.id.tv_next_step1, "field 'mTvNextStep1'", TextView.class);
    // The two click areas are not stored in dialog fields. They are kept here only so their
    // listeners can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.view_click_step1, "method 'startStep2'");
    viewClickStep1 = view;
    // The debouncing listener ignores a second click until the main thread re-enables it, so one
    // quick double tap does not run startStep2 twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startStep2();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_click_gotit, "method 'gotit'");
    viewClickGotit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialGuideDialog target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutStep1 = null;
    target.mStep1AniView = null;
    target.mLayoutStep2 = null;
    target.mStep2AniView = null;
    target.mTvNextStep1 = null;

    viewClickStep1.setOnClickListener(null);
    viewClickStep1 = null;
    viewClickGotit.setOnClickListener(null);
    viewClickGotit = null;
  }
}
