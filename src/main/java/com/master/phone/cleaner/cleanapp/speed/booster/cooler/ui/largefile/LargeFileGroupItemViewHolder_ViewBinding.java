/*
 * Connects a LargeFileGroupItemViewHolder to the views of its row. The constructor finds the icon,
 * type name, total size and select-all views under the given root and stores them in the holder's
 * fields. unbind sets those fields back to null, so the holder no longer refers to the row's
 * views.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class LargeFileGroupItemViewHolder_ViewBinding implements Unbinder {
  private LargeFileGroupItemViewHolder target;

  @UiThread
  public LargeFileGroupItemViewHolder_ViewBinding(LargeFileGroupItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view has a different class,
    // and the error message names the field.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'mIvIcon'", ImageView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
    target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'mChooseAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileGroupItemViewHolder target = this.target;
    // The first unbind sets target to null, so a second call fails here; each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.tvTypeName = null;
    target.tvTotalSize = null;
    target.mChooseAll = null;
  }
}
