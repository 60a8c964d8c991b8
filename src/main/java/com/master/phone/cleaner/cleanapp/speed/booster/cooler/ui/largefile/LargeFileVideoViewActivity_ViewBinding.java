/*
 * Binds a LargeFileVideoViewActivity to its layout. The constructor finds six views and stores
 * them in the activity's fields. On the collect, function and delete buttons, it also sets
 * debounced click listeners that forward to target.onClick. It keeps those three button views so
 * that unbind can remove their listeners after clearing the activity's fields.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class LargeFileVideoViewActivity_ViewBinding implements Unbinder {
  private LargeFileVideoViewActivity target;

  /**
   * These three fields keep the clickable views so that unbind can remove their listeners even
   * after the activity's fields are set to null.
   */
  private View viewBtnCollect;

  private View viewFuncBtn;

  private View viewBtnDelete;

  @UiThread
  public LargeFileVideoViewActivity_ViewBinding(final LargeFileVideoViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
    // The view is found untyped first and then cast. The untyped view is kept for the listener,
    // and the cast value goes to the field.
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'tvLeftCalculate' and method 'onClick'");
    target.tvLeftCalculate = Utils.castView(view, R.id.btn_collect, "field 'tvLeftCalculate'", TextView.class);
    viewBtnCollect = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, which
    // only forwards the view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.funcBtn, "field 'ivVideoFunc' and method 'onClick'");
    target.ivVideoFunc = Utils.castView(view, R.id.funcBtn, "field 'ivVideoFunc'", ImageView.class);
    viewFuncBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.progressTime, "field 'videoTime'", TextView.class);
    target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.progressTimeTotal, "field 'videoTimeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileVideoViewActivity target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.tvLeftCalculate = null;
    target.ivVideoFunc = null;
    target.mBtnDelete = null;
    target.videoTime = null;
    target.videoTimeTotal = null;

    // Removing the listeners ensures the buttons no longer hold references to the activity.
    viewBtnCollect.setOnClickListener(null);
    viewBtnCollect = null;
    viewFuncBtn.setOnClickListener(null);
    viewFuncBtn = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
