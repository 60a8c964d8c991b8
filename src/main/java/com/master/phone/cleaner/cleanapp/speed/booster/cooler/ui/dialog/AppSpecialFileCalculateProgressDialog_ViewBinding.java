/*
 * Binds the dialog's views and its cancel click for the view-injection library: the constructor
 * looks up and casts the five views and sends debounced cancel clicks to onClick, and unbind
 * clears them all.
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AppSpecialDeleteProgressView;

public class AppSpecialFileCalculateProgressDialog_ViewBinding implements Unbinder {
    private AppSpecialFileCalculateProgressDialog target;

    private View cancelView;

    @UiThread
    public AppSpecialFileCalculateProgressDialog_ViewBinding(AppSpecialFileCalculateProgressDialog target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tvDesc'", TextView.class);

        cancelView = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(cancelView, com.android.pelrivik.baseui.R.id.btn_cancel, "field 'tvCancel'", TextView.class);
        // The debouncing listener drops rapid repeat clicks, so cancel runs once per tap.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second unbind throws, because target is set to null on the first call; the click listener
     * is also detached so the view no longer refers to the dialog.
     */
    @CallSuper
    @Override
    public void unbind() {
        AppSpecialFileCalculateProgressDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBar = null;
        target.tvDeleteNum = null;
        target.tvTotalNum = null;
        target.tvDesc = null;
        target.tvCancel = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
