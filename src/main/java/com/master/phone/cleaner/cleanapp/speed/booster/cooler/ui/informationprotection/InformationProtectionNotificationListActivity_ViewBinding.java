/*
 * Connects the activity's three view fields and its clean button click to views in the inflated
 * layout, and undoes that on unbind. The constructor does all binding at once, while unbind clears
 * it and can run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

/**
 * Holds the target and the clean button so unbind can clear both.
 */
public class InformationProtectionNotificationListActivity_ViewBinding implements Unbinder {
    private InformationProtectionNotificationListActivity target;

    private View view;

    @UiThread
    public InformationProtectionNotificationListActivity_ViewBinding(InformationProtectionNotificationListActivity target,
                                                                     View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has the wrong type, so the activity
        // can assume these fields are non-null once bound.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
        target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
        view = Utils.findRequiredView(source, R.id.btn_clean, "method 'onCleanClick'");
        // The debouncing listener ignores rapid repeated taps before calling onCleanClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickNone$$Injected) {
                target.onCleanClick(clickNone$$Injected);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InformationProtectionNotificationListActivity target = this.target;
        // A second call throws, because the target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLayoutEmpty = null;
        target.mLayoutContent = null;

        // Removing the listener drops the button's reference to the activity.
        view.setOnClickListener(null);
        view = null;
    }
}
