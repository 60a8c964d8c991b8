/*
 * Binds the dialog's views and clicks. The constructor fills the dialog's image and animation
 * fields by id and hooks the yes, no and close views to its click methods, keeping those views so
 * unbind can detach them. unbind can be called once: it clears the dialog's fields and the
 * listeners, and a second call throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class PermissionUserCheckDialog_ViewBinding implements Unbinder {
    /**
     * This is nulled in unbind; a null target is what marks the bindings as already cleared.
     */
    private PermissionUserCheckDialog target;

    private View confirmView;

    private View cancelView;

    private View closeView;

    @UiThread
    public PermissionUserCheckDialog_ViewBinding(final PermissionUserCheckDialog target, View source) {
        this.target = target;

        View view;
        target.mIvGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mIvGuide'", ImageView.class);
        target.mAniView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mAniView'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.tv_yes, "method 'onConfirmClick'");
        confirmView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a rapid double tap calls onConfirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionUserCheckDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvGuide = null;
        target.mAniView = null;

        // Removing the listeners drops the anonymous classes that hold the dialog, so the views no
        // longer reach it.
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
