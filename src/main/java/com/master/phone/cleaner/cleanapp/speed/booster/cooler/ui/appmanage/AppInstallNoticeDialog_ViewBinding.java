/*
 * Connects the dialog's view fields and click handlers to a source view and undoes this in unbind.
 * The constructor looks up each view by id with the required-view helpers, which fail when a view
 * is missing or of the wrong type, and keeps the three clickable views so their listeners can be
 * detached later. Clicks go through debouncing listeners to onLayoutNoLongerRemindClick, onCancel
 * and onClean.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppInstallNoticeDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private AppInstallNoticeDialog target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewCancel;

  private View viewClean;

  private View viewNoLongerRemind;

  @UiThread
  public AppInstallNoticeDialog_ViewBinding(final AppInstallNoticeDialog target, View source) {
    this.target = target;

    View view;
    target.mIvNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'mIvNotice'", ImageView.class);
    target.mTvCleanNotice = Utils.findRequiredViewAsType(source, R.id.tv_clean_notice, "field 'mTvCleanNotice'", TextView.class);
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
    // This view is both a bound field and a click target, so it is stored in two places.
    view = Utils.findRequiredView(source, R.id.layout_no_longer_remind, "field 'mLayoutNoLongerRemind' and method 'onLayoutNoLongerRemindClick'");
    target.mLayoutNoLongerRemind = view;
    viewNoLongerRemind = view;
    // Debouncing listeners filter rapid repeated taps, so onClean cannot start a second deletion
    // from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutNoLongerRemindClick();
      }
    });
    target.mIvNoLongerRemind = Utils.findRequiredViewAsType(source, R.id.iv_no_longer_remind, "field 'mIvNoLongerRemind'", ImageView.class);
    target.mTvNoLongerRemind = Utils.findRequiredViewAsType(source, R.id.tv_no_longer_remind, "field 'mTvNoLongerRemind'", TextView.class);
    // Cancel and clean are bound only for their clicks and have no field on the dialog.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean, "method 'onClean'");
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClean();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppInstallNoticeDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNotice = null;
    target.mTvCleanNotice = null;
    target.mIvAppIcon = null;
    target.mLayoutNoLongerRemind = null;
    target.mIvNoLongerRemind = null;
    target.mTvNoLongerRemind = null;

    // Detaching listeners drops the anonymous classes' hold on the dialog.
    viewNoLongerRemind.setOnClickListener(null);
    viewNoLongerRemind = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
  }
}
