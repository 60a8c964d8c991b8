/*
 * Binds AppSpecialArrangeActivity's shortcut row, divider lines, recent title, recycler view and
 * empty view from the root view, and sends clicks on the four shortcut views to the activity's
 * onClick through debounced listeners. Each clickable view is also kept in a field so that unbind
 * can later detach its listener. unbind clears the activity's fields and the listeners, and it may
 * run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialArrangeActivity_ViewBinding implements Unbinder {
  private AppSpecialArrangeActivity target;

  /**
   * These four listener holders exist only for unbind; the shortcut views themselves are not
   * stored on the activity.
   */
  private View viewImage;

  private View viewVideo;

  private View viewFile;

  private View viewVoice;

  @UiThread
  public AppSpecialArrangeActivity_ViewBinding(final AppSpecialArrangeActivity target, View source
  ) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException when an id is
    // missing from source, and the AsType form also fails if the view is not of the given class.
    target.lyChildFunc = Utils.findRequiredViewAsType(source, R.id.whatsappChildLayout, "field 'lyChildFunc'", ViewGroup.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.tvRecentTitle = Utils.findRequiredViewAsType(source, R.id.recentTitle, "field 'tvRecentTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.pelrivik.android.base.R.id.recyclerView, "field 'recyclerView'",
        RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.whatsapp_img, "method 'onClick'");
    viewImage = view;
    // All four shortcuts share one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_video, "method 'onClick'");
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_file, "method 'onClick'");
    viewFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp_voice, "method 'onClick'");
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialArrangeActivity target = this.target;
    // A second unbind finds target null and fails here rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyChildFunc = null;
    target.line1 = null;
    target.line2 = null;
    target.tvRecentTitle = null;
    target.recyclerView = null;
    target.emptyView = null;

    // Detaching the listeners drops their references to the activity, which each one captured as
    // target.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewFile.setOnClickListener(null);
    viewFile = null;
    viewVoice.setOnClickListener(null);
    viewVoice = null;
  }
}
