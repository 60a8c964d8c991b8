/*
 * Binds a PermissionConfirmDialog to its view. The confirm button is stored in the dialog's
 * mConfirmBtn and also gets a debounced listener, while the close button gets only a listener.
 * Both listeners call onClick(View), which tells the buttons apart by view id. unbind() clears the
 * field, detaches both listeners and throws if called again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class PermissionConfirmDialog_ViewBinding implements Unbinder {
    private PermissionConfirmDialog target;

    private View confirmButton;
    private View closeButton;

    @UiThread
    public PermissionConfirmDialog_ViewBinding(final PermissionConfirmDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn' and method 'onClick'");
        // The view already found is cast to Button instead of being looked up again. A layout view
        // of another type fails here with a message naming mConfirmBtn.
        target.mConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'", Button.class);
        this.confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_close, "method 'onClick'");
        this.closeButton = view;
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
        PermissionConfirmDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mConfirmBtn = null;

        // Both listeners are detached, so a click after unbind() no longer reaches the dialog.
        this.confirmButton.setOnClickListener(null);
        this.confirmButton = null;
        this.closeButton.setOnClickListener(null);
        this.closeButton = null;
    }
}
