/*
 * Connects a SecurityIgnoreViewHolder to its card views: the icon, the title, three further texts,
 * the action text and five preview images, all as required lookups that throw if an id is missing
 * or has the wrong type. unbind nulls each of those eleven fields and releases the holder, and a
 * second unbind throws IllegalStateException.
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

public class SecurityIgnoreViewHolder_ViewBinding implements Unbinder {
  private SecurityIgnoreViewHolder target;

  @UiThread
  public SecurityIgnoreViewHolder_ViewBinding(SecurityIgnoreViewHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_bom = Utils.findRequiredViewAsType(source, R.id.tv_bom, "field 'tv_bom'", TextView.class);
    target.tv_bom1 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_bom1, "field 'tv_bom1'", TextView.class);
    target.tv_bom2 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_bom2, "field 'tv_bom2'", TextView.class);
    target.tv_repair = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_repair, "field 'tv_repair'", TextView.class);
    // The five preview images are bound even though bindData fills them only for app-list issues,
    // because every lookup here is required to exist in the layout.
    target.imageView1 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView4, "field 'imageView4'", ImageView.class);
    target.imageView5 = Utils.findRequiredViewAsType(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.imageView5, "field 'imageView5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityIgnoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeated unbind fails on the null check
    // rather than touching the holder again.
    this.target = null;

    // Nulling every view lets the holder drop its references to the row's views once the binding
    // is released.
    target.iv_pic = null;
    target.tv_title = null;
    target.tv_bom = null;
    target.tv_bom1 = null;
    target.tv_bom2 = null;
    target.tv_repair = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.imageView5 = null;
  }
}
