/*
 * Attaches the icon, the text and the top divider of a SecurityTitleViewHolder to its header
 * layout and nulls them again in unbind, which throws IllegalStateException if it is called twice.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class SecurityTitleViewHolder_ViewBinding implements Unbinder {
  private SecurityTitleViewHolder target;

  @UiThread
  public SecurityTitleViewHolder_ViewBinding(SecurityTitleViewHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // The divider is stored as a plain View, so this lookup only checks that the id exists and
    // needs no type cast.
    target.v_line_top = Utils.findRequiredView(source, R.id.v_line_top, "field 'v_line_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Releasing the target before nulling the fields is what makes a second unbind fail.
    this.target = null;

    target.iv_pic = null;
    target.tv_content = null;
    target.v_line_top = null;
  }
}
