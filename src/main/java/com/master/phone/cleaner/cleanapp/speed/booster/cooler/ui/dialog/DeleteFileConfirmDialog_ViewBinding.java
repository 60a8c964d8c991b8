/*
 * Wires a DeleteFileConfirmDialog to its inflated layout. The constructor finds the title and
 * subtitle text views and stores them in the dialog's fields. It then gives the confirm and cancel
 * buttons debounced click listeners, and both forward to the dialog's single onClick(View).
 * unbind() undoes this once by nulling the dialog fields and detaching both listeners, and a
 * second call throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class DeleteFileConfirmDialog_ViewBinding implements Unbinder {
    private DeleteFileConfirmDialog target;

    /**
     * Kept only so unbind() can detach its listener. The two button ids come from the baseui
     * library's R, while the title ids come from the app's R.
     */
    private View confirmButton;
    private View cancelButton;

    @UiThread
    public DeleteFileConfirmDialog_ViewBinding(final DeleteFileConfirmDialog target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'tvTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title_desc, "field 'tvSubTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_confirm, "method 'onClick'");
        this.confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_cancel, "method 'onClick'");
        this.cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteFileConfirmDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before anything else, so any later unbind() hits the null check
        // and throws instead of detaching listeners twice.
        this.target = null;

        target.tvTitle = null;
        target.tvSubTitle = null;

        this.confirmButton.setOnClickListener(null);
        this.confirmButton = null;
        this.cancelButton.setOnClickListener(null);
        this.cancelButton = null;
    }
}
