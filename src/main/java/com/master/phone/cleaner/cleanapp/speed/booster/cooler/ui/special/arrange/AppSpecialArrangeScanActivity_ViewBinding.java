/*
 * Binds AppSpecialArrangeScanActivity's animation view, content layout, the four type sections
 * with their size labels, the image and video thumbnail rows, and the empty view from the root
 * view. Each of the four section layouts is stored on the activity and also given a debounced
 * listener that calls its onClick, which compares the clicked view against those stored fields.
 * unbind clears every bound field and detaches the four listeners, and it may run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialArrangeScanActivity_ViewBinding implements Unbinder {
  private AppSpecialArrangeScanActivity target;

  /**
   * These are separate references to the section views, kept so unbind can still detach the
   * listeners after it nulls the activity's fields.
   */
  private View viewImage;

  private View viewVideo;

  private View viewFile;

  private View viewVoice;

  @UiThread
  public AppSpecialArrangeScanActivity_ViewBinding(final AppSpecialArrangeScanActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view is not of the given class, and the quoted text names the field in that message.
    target.mScanAniView = Utils.findRequiredViewAsType(source, R.id.scan_ani_view, "field 'mScanAniView'", AppSpecialArrangeScanAniView.class);
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    // One view feeds both the field and the listener, and onClick depends on this, since it
    // identifies the section by comparing the clicked view with this stored field.
    view = Utils.findRequiredView(source, R.id.layout_image, "field 'mLayoutImage' and method 'onClick'");
    target.mLayoutImage = view;
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    target.mLayoutImageList = Utils.findRequiredViewAsType(source, R.id.layout_image_list, "field 'mLayoutImageList'", ViewGroup.class);
    target.mTvImageSize = Utils.findRequiredViewAsType(source, R.id.tv_image_size, "field 'mTvImageSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_video, "field 'mLayoutVideo' and method 'onClick'");
    target.mLayoutVideo = view;
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    target.mLayoutVideoList = Utils.findRequiredViewAsType(source, R.id.layout_video_list, "field 'mLayoutVideoList'", ViewGroup.class);
    target.mTvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'mTvVideoSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_file, "field 'mLayoutFile' and method 'onClick'");
    target.mLayoutFile = view;
    viewFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    target.mTvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'mTvFileSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_voice, "field 'mLayoutVoice' and method 'onClick'");
    target.mLayoutVoice = view;
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onClick(v);
      }
    });
    target.mTvVoiceSize = Utils.findRequiredViewAsType(source, R.id.tv_voice_size, "field 'mTvVoiceSize'", TextView.class);
    // A missing id throws at its own lookup, so the fields after it stay unset.
    target.mEmptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialArrangeScanActivity target = this.target;
    // A second unbind finds target null and fails here instead of working on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScanAniView = null;
    target.mLayoutContent = null;
    target.mLayoutImage = null;
    target.mLayoutImageList = null;
    target.mTvImageSize = null;
    target.mLayoutVideo = null;
    target.mLayoutVideoList = null;
    target.mTvVideoSize = null;
    target.mLayoutFile = null;
    target.mTvFileSize = null;
    target.mLayoutVoice = null;
    target.mTvVoiceSize = null;
    target.mEmptyView = null;

    // Detaching the listeners releases the reference to the activity that each of them captured.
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
