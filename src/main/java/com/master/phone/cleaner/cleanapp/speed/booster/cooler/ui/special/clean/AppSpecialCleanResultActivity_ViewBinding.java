/*
 * Connects the activity's view fields to the views in its layout. The constructor looks up each id
 * in the given root view and assigns the view to the matching field. unbind clears the same fields
 * and the target, so the activity must not touch those views afterwards.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;

public class AppSpecialCleanResultActivity_ViewBinding implements Unbinder {
  private AppSpecialCleanResultActivity target;

  @UiThread
  public AppSpecialCleanResultActivity_ViewBinding(AppSpecialCleanResultActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or the view has
    // another type, so a layout lacking any of these ids cannot bind.
    target.vgClean = Utils.findRequiredViewAsType(source, R.id.vg_clean, "field 'vgClean'", ViewGroup.class);
    target.vgResult = Utils.findRequiredViewAsType(source, R.id.vg_result, "field 'vgResult'", ViewGroup.class);
    target.mFanView = Utils.findRequiredViewAsType(source, R.id.fan_view, "field 'mFanView'", ImageView.class);
    target.lyTrashSize = Utils.findRequiredViewAsType(source, R.id.trashSizeLayout, "field 'lyTrashSize'", ViewGroup.class);
    target.tvTrashSize = Utils.findRequiredViewAsType(source, R.id.textSize, "field 'tvTrashSize'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'tvUnit'", TextView.class);
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.cleanIcon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanResult = Utils.findRequiredViewAsType(source, R.id.tv_cleanresult, "field 'tvCleanResult'", TextView.class);
    target.vgRecommend = Utils.findRequiredViewAsType(source, R.id.view_recommend, "field 'vgRecommend'", FeatureCardView.class);
    target.mFanLayout = Utils.findRequiredViewAsType(source, R.id.fanView, "field 'mFanLayout'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    // mLayoutContent is a plain View, so only the view's presence is checked, not its type.
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.lyAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'lyAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialCleanResultActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgClean = null;
    target.vgResult = null;
    target.mFanView = null;
    target.lyTrashSize = null;
    target.tvTrashSize = null;
    target.tvUnit = null;
    target.ivCleanIcon = null;
    target.tvCleanResult = null;
    target.vgRecommend = null;
    target.mFanLayout = null;
    target.mScrollView = null;
    target.mLayoutContent = null;
    target.lyAd = null;
  }
}
