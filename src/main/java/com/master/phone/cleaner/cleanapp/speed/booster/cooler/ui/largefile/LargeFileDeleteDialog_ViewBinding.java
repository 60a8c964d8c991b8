/*
 * Binds LargeFileDeleteDialog's views in the ButterKnife style. The constructor looks up each
 * required view in source, assigns it to the dialog's field, and routes cancel-button clicks to
 * the dialog's onClick. unbind clears those fields and the click listener. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AppSpecialDeleteProgressView;

public class LargeFileDeleteDialog_ViewBinding implements Unbinder {
    private LargeFileDeleteDialog target;

    /**
     * Kept so unbind can detach the click listener from the cancel view.
     */
    private View cancelView;

    @UiThread
    public LargeFileDeleteDialog_ViewBinding(LargeFileDeleteDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
        // type, so the layout must contain all four views.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
        target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tvDesc'", TextView.class);
        view = Utils.findRequiredView(source, com.android.pelrivik.baseui.R.id.btn_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, com.android.pelrivik.baseui.R.id.btn_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
        // on cancel reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LargeFileDeleteDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
