/*
 * Finds tv_content in the feedback row and stores it on the holder; unbind nulls it and refuses a
 * second call.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrivik.android.base.R;

public class FeedbackViewHolder_ViewBinding implements Unbinder {
  private FeedbackViewHolder target;

  @UiThread
  public FeedbackViewHolder_ViewBinding(FeedbackViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the layout lacks tv_content or that view is not a TextView.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackViewHolder target = this.target;
    // target also serves as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
