/*
 * Attaches the four views of a dangerous-permission row to the holder, each found by id and cast
 * to its declared type, and clears them again on unbind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class DangerousPermissionsViewHolder_ViewBinding implements Unbinder {
  private DangerousPermissionsViewHolder target;

  @UiThread
  public DangerousPermissionsViewHolder_ViewBinding(DangerousPermissionsViewHolder target,
      View source) {
    this.target = target;

    // These ids come from the same R class the holder imports, so both refer to the same views.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_apk_name = Utils.findRequiredViewAsType(source, R.id.tv_apk_name, "field 'tv_apk_name'", TextView.class);
    target.tv_apk_size = Utils.findRequiredViewAsType(source, R.id.tv_apk_size, "field 'tv_apk_size'", TextView.class);
    target.tv_competition = Utils.findRequiredViewAsType(source, R.id.tv_competition, "field 'tv_competition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DangerousPermissionsViewHolder target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_apk_name = null;
    target.tv_apk_size = null;
    target.tv_competition = null;
  }
}
