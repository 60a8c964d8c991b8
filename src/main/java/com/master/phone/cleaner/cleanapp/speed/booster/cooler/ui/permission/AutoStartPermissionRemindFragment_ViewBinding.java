/*
 * Connects AutoStartPermissionRemindFragment to its inflated view. The card view and the TextView
 * are looked up and must exist, and three click targets are wired: the main area and the close
 * icon call close, and the card's bottom area calls toOpenSetting. unbind clears these once and
 * throws if called again.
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

public class AutoStartPermissionRemindFragment_ViewBinding implements Unbinder {
  private AutoStartPermissionRemindFragment target;

  private View viewLayoutMain;

  private View viewLayoutRemindBottom;

  private View viewClose;

  @UiThread
  public AutoStartPermissionRemindFragment_ViewBinding(final AutoStartPermissionRemindFragment target,
      View source) {
    this.target = target;

    View view;
    target.mLayoutRemind = Utils.findRequiredView(source, R.id.layout_remind, "field 'mLayoutRemind'");
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_main, "method 'close'");
    viewLayoutMain = view;
    // A quick second tap is dropped until the first click's posted re-enable runs, so close does
    // not start two fly-out animations from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_remind_bottom, "method 'toOpenSetting'");
    viewLayoutRemindBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOpenSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoStartPermissionRemindFragment target = this.target;
    // this.target is nulled before the clearing below, so a repeated unbind reaches this check and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRemind = null;
    target.mTvContent = null;

    // Listeners go before the references, so the views stop holding the fragment through them.
    viewLayoutMain.setOnClickListener(null);
    viewLayoutMain = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewLayoutRemindBottom.setOnClickListener(null);
    viewLayoutRemindBottom = null;
  }
}
