/*
 * Binds the guide dialog's two view fields from the inflated root and wires the "got it" view's
 * clicks to the dialog's gotit(). unbind() clears both fields and the listener and can run only
 * once per binding.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class NotificationCleanGuideDialog_ViewBinding implements Unbinder {
  private NotificationCleanGuideDialog target;

  private View viewClickGotit;

  @UiThread
  public NotificationCleanGuideDialog_ViewBinding(final NotificationCleanGuideDialog target,
      View source) {
    this.target = target;

    View view;
    target.mLayoutStep1 = Utils.findRequiredView(source, R.id.layout_step1, "field 'mLayoutStep1'");
    target.mStep1AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);
    // A missing id makes findRequiredView throw, so the layout must contain view_click_gotit as
    // well as both bound fields.
    view = Utils.findRequiredView(source, R.id.view_click_gotit, "method 'gotit'");
    viewClickGotit = view;
    // The debouncing listener drops a second click that arrives before the first one's dispatch
    // has finished, so gotit() is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanGuideDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before clearing fields is what makes a second unbind() hit the exception
    // above.
    this.target = null;

    target.mLayoutStep1 = null;
    target.mStep1AniView = null;

    // Removing the listener drops the anonymous class's reference to the dialog so the view cannot
    // keep it alive.
    viewClickGotit.setOnClickListener(null);
    viewClickGotit = null;
  }
}
