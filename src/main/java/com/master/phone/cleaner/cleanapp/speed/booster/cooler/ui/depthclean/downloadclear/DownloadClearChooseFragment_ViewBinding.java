/*
 * Connects the fragment's two views from an inflated layout and clears them again. The constructor
 * looks up the recycler view and the empty view by id and stores them in the fragment's fields.
 * unbind sets those fields and its own target to null, so a second call throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class DownloadClearChooseFragment_ViewBinding implements Unbinder {

    private DownloadClearChooseFragment target;

    @UiThread
    public DownloadClearChooseFragment_ViewBinding(DownloadClearChooseFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view is not a RecyclerView,
        // and it puts the quoted field name in the error message.
        target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycler_view, "field 'fileRecyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        DownloadClearChooseFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.fileRecyclerView = null;
            target.emptyView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
