/*
 * Binds ProtectMsgListActivity's recycler view, empty layout and content layout from the given
 * root view, and routes clicks on the clean button to onCleanClick through a debounced listener.
 * The constructor fills the activity's fields, and unbind reverses that by nulling them and
 * detaching the listener; it may run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.protectmsg;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class ProtectMsgListActivity_ViewBinding implements Unbinder {
  private ProtectMsgListActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View viewClean;

  @UiThread
  public ProtectMsgListActivity_ViewBinding(final ProtectMsgListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from source, and the
    // quoted text names the missing field or method in that message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    view = Utils.findRequiredView(source, R.id.btn_clean, "method 'onCleanClick'");
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
              View v) {
        target.onCleanClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtectMsgListActivity target = this.target;
    // A second unbind finds target already null and fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutEmpty = null;
    target.mLayoutContent = null;

    viewClean.setOnClickListener(null);
    viewClean = null;
  }
}
