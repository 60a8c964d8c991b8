/*
 * Connects AppSpecialFileCalculateResultDialog to its inflated layout. The constructor looks up
 * the five required views, assigns them to the dialog's fields and routes clicks on the confirm
 * and close buttons to the dialog's onClick. unbind reverses this by clearing the fields and
 * listeners, and it may be called only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialFileCalculateResultDialog_ViewBinding implements Unbinder {
  private AppSpecialFileCalculateResultDialog target;

  private View viewConfirm;

  private View viewClose;

  @UiThread
  public AppSpecialFileCalculateResultDialog_ViewBinding(
      final AppSpecialFileCalculateResultDialog target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tvDesc'", TextView.class);
    // The confirm id comes from the base UI R class while the other ids come from the app's R.
    // This matches the ids the dialog's onClick switches on.
    view = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, com.android.pelrivik.baseui.R.id.btn_confirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread has run its
    // re-enable step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_right_top_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.close_right_top_btn, "field 'mCloseBtn'", ImageView.class);
    viewClose = view;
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
    AppSpecialFileCalculateResultDialog target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvConfirm = null;
    target.mCloseBtn = null;

    // The listeners are removed so the buttons stop calling into the dialog after unbinding.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
