/*
 * Implements ButterKnife's Unbinder for the large-file row holder. The constructor looks up all
 * six view fields by id in the row view, and unbind clears the target reference first and then
 * nulls each field, so a second call throws IllegalStateException.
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

public class LargeFileChildItemViewHolder_ViewBinding implements Unbinder {
  private LargeFileChildItemViewHolder target;

  @UiThread
  public LargeFileChildItemViewHolder_ViewBinding(LargeFileChildItemViewHolder target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.item_file_icon, "field 'mIvIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvTotalSize'", TextView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'mCheckView'", ImageView.class);
    target.mTvAddiInfo = Utils.findRequiredViewAsType(source, R.id.tv_addi_info, "field 'mTvAddiInfo'", TextView.class);
    // This field is declared as a plain View, so it is looked up without a type cast.
    target.itemFileTitle = Utils.findRequiredView(source, R.id.item_file_title, "field 'itemFileTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileChildItemViewHolder target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.tvName = null;
    target.tvTotalSize = null;
    target.mCheckView = null;
    target.mTvAddiInfo = null;
    target.itemFileTitle = null;
  }
}
