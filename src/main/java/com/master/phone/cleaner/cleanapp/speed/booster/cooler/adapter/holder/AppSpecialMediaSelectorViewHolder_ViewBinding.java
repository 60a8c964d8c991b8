/*
 * Binds the media tile's image, video icon, duration text and checkbox onto the holder by id, each
 * required and type-checked; unbind nulls them so the holder keeps no views after release.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialMediaSelectorViewHolder_ViewBinding implements Unbinder {
  private AppSpecialMediaSelectorViewHolder target;

  @UiThread
  public AppSpecialMediaSelectorViewHolder_ViewBinding(AppSpecialMediaSelectorViewHolder target,
      View source) {
    // target is kept so unbind can clear the same holder's fields later.
    this.target = target;

    target.mediaImg = Utils.findRequiredViewAsType(source, R.id.item_media, "field 'mediaImg'", ImageView.class);
    target.videoIcon = Utils.findRequiredViewAsType(source, R.id.item_video_icon, "field 'videoIcon'", ImageView.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.item_video_time, "field 'videoTime'", TextView.class);
    target.selectIt = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'selectIt'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaSelectorViewHolder target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImg = null;
    target.videoIcon = null;
    target.videoTime = null;
    target.selectIt = null;
  }
}
