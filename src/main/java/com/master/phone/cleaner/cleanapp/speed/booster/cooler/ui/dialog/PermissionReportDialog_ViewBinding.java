/*
 * Binds a PermissionReportDialog to its view. It fills the dialog's two labels and two check boxes
 * from the layout by id and type. It gives the confirm and cancel buttons debounced listeners that
 * both call onClickView(View), where the view id picks the action. unbind() nulls those four
 * fields and detaches both listeners, so the dialog's row-styling methods must not run after it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class PermissionReportDialog_ViewBinding implements Unbinder {
    private PermissionReportDialog target;

    private View confirmButton;
    private View cancelButton;

    @UiThread
    public PermissionReportDialog_ViewBinding(final PermissionReportDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout change fails at bind time instead of later in onResume().
        target.tvBg = Utils.findRequiredViewAsType(source, R.id.tv_content_bg, "field 'tvBg'", TextView.class);
        target.checkBg = Utils.findRequiredViewAsType(source, R.id.check_bg, "field 'checkBg'", CheckBox.class);
        target.tvUsage = Utils.findRequiredViewAsType(source, R.id.tv_usage_stata, "field 'tvUsage'", TextView.class);
        target.checkUsage = Utils.findRequiredViewAsType(source, R.id.check_usage, "field 'checkUsage'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'onClickView'");
        this.confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClickView'");
        this.cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the target to a local and nulling the field first makes a repeated unbind()
        // throw.
        PermissionReportDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvBg = null;
        target.checkBg = null;
        target.tvUsage = null;
        target.checkUsage = null;

        this.confirmButton.setOnClickListener(null);
        this.confirmButton = null;
        this.cancelButton.setOnClickListener(null);
        this.cancelButton = null;
    }
}
