/*
 * Binds the activity's annotated view fields and routes clicks on the collect, function and delete
 * views to its onClick. The constructor finds each required view by id, casts it to the field's
 * type, and keeps the three clickable views. unbind clears every field and listener. It can run
 * only once, because a second call throws IllegalStateException.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialMediaViewActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private AppSpecialMediaViewActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View collectButton;
    private View funcButton;
    private View deleteButton;

    @UiThread
    public AppSpecialMediaViewActivity_ViewBinding(AppSpecialMediaViewActivity target, View source) {
        this.target = target;

        // ButterKnife fails here if the id is missing from the layout or the view has the wrong
        // type. The description string names the field in that error.
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivPhoto'", ImageView.class);
        View collectView = Utils.findRequiredView(source, R.id.btn_collect, "field 'tvLeftCalculate' and method 'onClick'");
        target.tvLeftCalculate = Utils.castView(collectView, R.id.btn_collect, "field 'tvLeftCalculate'", TextView.class);
        collectButton = collectView;
        // The debouncing listener suppresses clicks that arrive in quick succession and forwards
        // the rest to onClick. onClick then branches on the view id, so all three views share one
        // handler.
        collectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View funcView = Utils.findRequiredView(source, R.id.funcBtn, "field 'ivVideoFunc' and method 'onClick'");
        target.ivVideoFunc = Utils.castView(funcView, R.id.funcBtn, "field 'ivVideoFunc'", ImageView.class);
        funcButton = funcView;
        funcView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View deleteView = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onClick'");
        target.mBtnDelete = Utils.castView(deleteView, R.id.btn_delete, "field 'mBtnDelete'", TextView.class);
        deleteButton = deleteView;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // These two progress text views are bound but get no listener.
        target.videoTime = Utils.findRequiredViewAsType(source, R.id.progressTime, "field 'videoTime'", TextView.class);
        target.videoTimeTotal = Utils.findRequiredViewAsType(source, R.id.progressTimeTotal, "field 'videoTimeTotal'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialMediaViewActivity target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivPhoto = null;
        target.tvLeftCalculate = null;
        target.ivVideoFunc = null;
        target.mBtnDelete = null;
        target.videoTime = null;
        target.videoTimeTotal = null;

        // Listeners are removed from the kept views so they no longer call into the activity.
        collectButton.setOnClickListener(null);
        collectButton = null;
        funcButton.setOnClickListener(null);
        funcButton = null;
        deleteButton.setOnClickListener(null);
        deleteButton = null;
    }
}
