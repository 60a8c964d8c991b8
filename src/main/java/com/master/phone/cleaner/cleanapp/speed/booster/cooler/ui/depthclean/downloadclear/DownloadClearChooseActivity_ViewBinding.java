/*
 * Binds the chooser activity to its layout: given the activity and its root view, it looks up each
 * required view by id, writes it into the activity's fields, and attaches debounced click
 * listeners that forward collect, delete and select-all taps to the activity's onClick. unbind
 * reverses this, nulling the fields and detaching the listeners, and may be called only once per
 * binding.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class DownloadClearChooseActivity_ViewBinding implements Unbinder {
    private DownloadClearChooseActivity target;

    private View collectClickView;
    private View deleteClickView;
    private View selectAllClickView;

    @UiThread
    public DownloadClearChooseActivity_ViewBinding(DownloadClearChooseActivity target, View view) {
        this.target = target;

        // A missing id or a view of the wrong type fails here, during binding, with the quoted
        // field name in the message.
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.vp_view_pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tl_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        View viewCollect = Utils.findRequiredView(view, R.id.btn_collect, "field 'tvBtnCollect' and method 'onClick'");
        target.tvBtnCollect = Utils.castView(viewCollect, R.id.btn_collect, "field 'tvBtnCollect'", TextView.class);
        // The view is kept so unbind can remove its listener after the activity field has been
        // nulled.
        collectClickView = viewCollect;
        viewCollect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View viewDelete = Utils.findRequiredView(view, R.id.btn_delete, "field 'tvBtnDel' and method 'onClick'");
        target.tvBtnDel = Utils.castView(viewDelete, R.id.btn_delete, "field 'tvBtnDel'", TextView.class);
        deleteClickView = viewDelete;
        viewDelete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.lyBottom = Utils.findRequiredViewAsType(view, R.id.bottom_bar, "field 'lyBottom'", ViewGroup.class);
        target.emptyView = Utils.findRequiredView(view, R.id.empty_view, "field 'emptyView'");
        target.mLayoutContent = Utils.findRequiredView(view, R.id.layout_content, "field 'mLayoutContent'");
        // Select-all has only a method binding, so no activity field receives this view.
        View viewAll = Utils.findRequiredView(view, R.id.btn_select_all, "method 'onClick'");
        selectAllClickView = viewAll;
        viewAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadClearChooseActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding is marked used even if a later step fails.
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
        target.tvBtnCollect = null;
        target.tvBtnDel = null;
        target.lyBottom = null;
        target.emptyView = null;
        target.mLayoutContent = null;

        collectClickView.setOnClickListener(null);
        collectClickView = null;
        deleteClickView.setOnClickListener(null);
        deleteClickView = null;
        selectAllClickView.setOnClickListener(null);
        selectAllClickView = null;
    }
}
