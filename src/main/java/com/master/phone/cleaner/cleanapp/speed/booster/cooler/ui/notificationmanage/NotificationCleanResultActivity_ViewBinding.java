/*
 * Binds the result activity's icon, text and two ad containers from the inflated root. unbind()
 * nulls them and may be called only once per binding.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class NotificationCleanResultActivity_ViewBinding implements Unbinder {
  private NotificationCleanResultActivity target;

  @UiThread
  public NotificationCleanResultActivity_ViewBinding(NotificationCleanResultActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // each field is non-null after construction.
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.clean_text, "field 'tvCleanedSize'", TextView.class);
    target.lyAd = Utils.findRequiredViewAsType(source, R.id.clean_notification_lyNative, "field 'lyAd'", RelativeLayout.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanResultActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a repeated unbind() fails at the check above instead of nulling
    // fields twice.
    this.target = null;

    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.lyAd = null;
    target.layoutAd = null;
  }
}
