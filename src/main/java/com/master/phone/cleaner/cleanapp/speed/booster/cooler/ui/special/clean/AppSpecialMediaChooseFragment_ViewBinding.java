/*
 * Connects the fragment's RecyclerView field to the inflated layout and clears it again. The
 * constructor finds file_recycler_view under source and assigns it to the target, failing when the
 * view is missing or has another type; unbind clears the field and may run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialMediaChooseFragment_ViewBinding implements Unbinder {
  private AppSpecialMediaChooseFragment target;
  @UiThread
  public AppSpecialMediaChooseFragment_ViewBinding(AppSpecialMediaChooseFragment target,
      View source) {
    this.target = target;
    target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycler_view, "field 'fileRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialMediaChooseFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.fileRecyclerView = null;
  }
}
