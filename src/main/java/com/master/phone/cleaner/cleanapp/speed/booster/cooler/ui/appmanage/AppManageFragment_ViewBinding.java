/*
 * Binds the app-management screen's views into an AppManageFragment's fields and wires click
 * handlers for choose-all and uninstall. unbind releases all of them again. The constructor must
 * run once with the fragment's root view before the fragment reads these fields. unbind must run
 * at most once afterwards.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.R;

public class AppManageFragment_ViewBinding implements Unbinder {

    /**
     * Target whose fields are filled. unbind sets it to null, so a second unbind fails at once.
     */
    private AppManageFragment fragment;

    /**
     * Kept only so unbind can remove the click listeners set on these two views.
     */
    private View chooseAllView;
    private View uninstallView;

    /**
     * Each lookup searches the given root view, so the layout must contain every id here. The
     * quoted description names the field in the error raised when a required view is absent.
     */
    @UiThread
    public AppManageFragment_ViewBinding(final AppManageFragment fragment, View view) {
        this.fragment = fragment;
        fragment.mTvCount = Utils.findRequiredViewAsType(view, com.android.pelrivik.baseui.R.id.tv_count, "field 'mTvCount'", TextView.class);
        fragment.mTvSize = Utils.findRequiredViewAsType(view, com.android.pelrivik.baseui.R.id.tv_size, "field 'mTvSize'", TextView.class);
        // One lookup serves both the field and the click handler, so the plain find is followed by
        // a separate cast.
        View chooseAllView = Utils.findRequiredView(view, com.android.pelrivik.baseui.R.id.iv_title_cb, "field 'mIvChooseAll' and method 'chooseAll'");
         fragment.mIvChooseAll = Utils.castView(chooseAllView,
                com.android.pelrivik.baseui.R.id.iv_title_cb, "field 'mIvChooseAll'", ImageView.class);
        this.chooseAllView = chooseAllView;
        // A debouncing listener collapses rapid repeat taps into a single chooseAll call.
        chooseAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.chooseAll();
            }
        });
        fragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        // This id and layout_loading come from the app's own resource class; the others come from
        // the base UI library's.
        View uninstallView = Utils.findRequiredView(view, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_uninstall,
                "field 'mBtnUninstall' and method 'onUninstallClick'");
        fragment.mBtnUninstall = Utils.castView(uninstallView,
                com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_uninstall, "field 'mBtnUninstall'", Button.class);
        this.uninstallView = uninstallView;
        // The same debouncing applies here, so a double tap does not fire onUninstallClick twice.
        uninstallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onUninstallClick();
            }
        });
        fragment.mLayoutContent = Utils.findRequiredView(view, com.android.pelrivik.baseui.R.id.layout_content, "field 'mLayoutContent'");
        fragment.mLayoutLoading = Utils.findRequiredView(view, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_loading,
                "field 'mLayoutLoading'");
        fragment.mLayoutEmpty = Utils.findRequiredView(view, com.android.pelrivik.baseui.R.id.layout_empty, "field 'mLayoutEmpty'");
        fragment.layoutAd = Utils.findRequiredViewAsType(view, com.android.pelrivik.baseui.R.id.ad_layout, "field 'layoutAd'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing the field first makes unbind one-shot: a second call finds null and
        // throws.
        AppManageFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.mTvCount = null;
        fragment.mTvSize = null;
        fragment.mIvChooseAll = null;
        fragment.mRecyclerView = null;
        fragment.mBtnUninstall = null;
        fragment.mLayoutContent = null;
        fragment.mLayoutLoading = null;
        fragment.mLayoutEmpty = null;
        fragment.layoutAd = null;

        // Removing the listeners stops the views from holding the anonymous classes, which capture
        // the fragment.
        this.chooseAllView.setOnClickListener(null);
        this.chooseAllView = null;
        this.uninstallView.setOnClickListener(null);
        this.uninstallView = null;
    }
}
