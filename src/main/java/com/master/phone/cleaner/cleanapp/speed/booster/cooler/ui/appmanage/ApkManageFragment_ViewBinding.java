/*
 * Puts the views of the fragment's layout into ApkManageFragment's fields and sends delete-button
 * clicks to its onDeleteClick, then undoes all of this in unbind. The constructor looks up each
 * view in the source view and fails if a required view is absent. It keeps the delete button so
 * unbind can detach the listener it set. unbind may run once only: after it clears target, a
 * second call throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class ApkManageFragment_ViewBinding implements Unbinder {
   private ApkManageFragment target;
   /**
    * Kept only so unbind can remove the click listener it attached.
    */
   private View deleteButtonView;

   @UiThread
   public ApkManageFragment_ViewBinding(final ApkManageFragment target, View source) {
      this.target = target;
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      // View IDs come from two R classes, the base UI library's and the app's own. The description
      // string names the field and method in the error raised when the view is missing.
      View view = Utils.findRequiredView(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_delete, "field 'mBtnDelete' and method 'onDeleteClick'");
      target.mBtnDelete = Utils.castView(view, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_delete, "field 'mBtnDelete'", Button.class);
      this.deleteButtonView = view;
      // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so quick double taps do
      // not run onDeleteClick twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onDeleteClick();
         }
      });
      target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
      target.mLayoutLoading = Utils.findRequiredView(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_loading, "field 'mLayoutLoading'");
      target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
      target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_apk_ad, "field 'layoutAd'", RelativeLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      ApkManageFragment target = this.target;
      // target also marks the bound state: null means unbind has already run.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mRecyclerView = null;
         target.mBtnDelete = null;
         target.mLayoutContent = null;
         target.mLayoutLoading = null;
         target.mLayoutEmpty = null;
         target.layoutAd = null;
         // Removing the listener drops the anonymous class's reference to the fragment, so the
         // button no longer holds it.
         this.deleteButtonView.setOnClickListener(null);
         this.deleteButtonView = null;
      }
   }
}
