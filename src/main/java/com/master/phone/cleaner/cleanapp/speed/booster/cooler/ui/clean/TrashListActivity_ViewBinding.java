/*
 * Connects a TrashListActivity to its inflated layout. The constructor looks up each view in
 * source by resource id, casts it to the field's declared type and stores it on the activity. It
 * then wires clicks on the btn_func view to the activity's onClick through a debouncing listener.
 * unbind undoes all of this by nulling every field and detaching the click listener, and the
 * target field doubles as the flag that unbind has not run yet.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Butter Knife binding for TrashListActivity: fills its @BindView fields by their numeric ids and
 * sends clicks on the function button to onClick. unbind may run only once.
 */
public class TrashListActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set in the constructor and cleared by unbind, so a null here
     * means the bindings are already gone.
     */
    private TrashListActivity target;

    /**
     * Holds the view that got the click listener so unbind can remove it. It comes from btn_func,
     * a different id from the func_button view stored in funcButton.
     */
    private View view7f0a0316;

    /**
     * Runs on the main thread. Each findRequired call throws if source has no view with that id or
     * the view is of another type, so a layout change that drops or retypes a view fails here at
     * bind time rather than later as a null.
     */
    @UiThread
    public TrashListActivity_ViewBinding(TrashListActivity target, View source) {
        this.target = target;

        View view;
        // The string argument only names the field in the error message when a lookup fails, for
        // example "field 'mItemRam'".
        target.mItemRam = Utils.findRequiredViewAsType(source, R.id.item_ram, "field 'mItemRam'", RelativeLayout.class);
        target.funcButton = Utils.findRequiredViewAsType(source, R.id.func_button, "field 'funcButton'", TextView.class);
        target.mTvChooseSizeFloat = Utils.findRequiredViewAsType(source, R.id.trash_choose_size_float, "field 'mTvChooseSizeFloat'", TextView.class);
        target.mScanCacheLoading = Utils.findRequiredViewAsType(source, R.id.scan_cache_loading, "field 'mScanCacheLoading'", ProgressBar.class);
        target.mScanUninstallLoading = Utils.findRequiredViewAsType(source, R.id.scan_uninstall_loading, "field 'mScanUninstallLoading'", ProgressBar.class);
        target.mScanAdLoading = Utils.findRequiredViewAsType(source, R.id.scan_ad_loading, "field 'mScanAdLoading'", ProgressBar.class);
        target.mScanApkLoading = Utils.findRequiredViewAsType(source, R.id.scan_apk_loading, "field 'mScanApkLoading'", ProgressBar.class);
        target.mScanRamLoading = Utils.findRequiredViewAsType(source, R.id.scan_ram_loading, "field 'mScanRamLoading'", ProgressBar.class);
        target.mScanLargeFilesLoading = Utils.findRequiredViewAsType(source, R.id.scan_large_files_loading, "field 'mScanLargeFilesLoading'", ProgressBar.class);
        target.mScanCacheCompleted = Utils.findRequiredViewAsType(source, R.id.scan_cache_completed, "field 'mScanCacheCompleted'", ImageView.class);
        target.mScanUninstallCompleted = Utils.findRequiredViewAsType(source, R.id.scan_uninstall_completed, "field 'mScanUninstallCompleted'", ImageView.class);
        target.mScanAdCompleted = Utils.findRequiredViewAsType(source, R.id.scan_ad_completed, "field 'mScanAdCompleted'", ImageView.class);
        target.mScanApkCompleted = Utils.findRequiredViewAsType(source, R.id.scan_apk_completed, "field 'mScanApkCompleted'", ImageView.class);
        target.mScanRamCompleted = Utils.findRequiredViewAsType(source, R.id.scan_ram_completed, "field 'mScanRamCompleted'", ImageView.class);
        target.mScanLargeFilesCompleted = Utils.findRequiredViewAsType(source, R.id.scan_large_files_completed, "field 'mScanLargeFilesCompleted'", ImageView.class);
        target.mScanPath = Utils.findRequiredViewAsType(source, R.id.tv_scan_path, "field 'mScanPath'", TextView.class);
        target.mTvFuncLoading = Utils.findRequiredViewAsType(source, R.id.tv_func_loading, "field 'mTvFuncLoading'", TextView.class);
        // mLayoutFunc and mLayoutTopInfo are bound as plain View, so no type is checked for them.
        target.mLayoutFunc = Utils.findRequiredView(source, R.id.layout_func, "field 'mLayoutFunc'");
        target.lyScanItemList = Utils.findRequiredViewAsType(source, R.id.scan_item_list, "field 'lyScanItemList'", ViewGroup.class);
        target.lyTrashSize = Utils.findRequiredViewAsType(source, R.id.layout_trash_size, "field 'lyTrashSize'", ViewGroup.class);
        target.permissionDesc = Utils.findRequiredViewAsType(source, R.id.permission_desc, "field 'permissionDesc'", TextView.class);
        target.permissionIcon = Utils.findRequiredViewAsType(source, R.id.permission_icon, "field 'permissionIcon'", ImageView.class);
        target.tvPermissionHint = Utils.findRequiredViewAsType(source, R.id.tv_permission_hint, "field 'tvPermissionHint'", TextView.class);
        target.trashDiscoverStr = Utils.findRequiredViewAsType(source, R.id.trash_discover_str, "field 'trashDiscoverStr'", TextView.class);
        target.trashSizeType = Utils.findRequiredViewAsType(source, R.id.trash_size_type, "field 'trashSizeType'", TextView.class);
        target.trashSizeView = Utils.findRequiredViewAsType(source, R.id.trash_size, "field 'trashSizeView'", TextView.class);
        target.mLayoutMain = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mLayoutMain'", ViewGroup.class);
        target.mLayoutTopInfo = Utils.findRequiredView(source, R.id.layout_top_info, "field 'mLayoutTopInfo'");
        target.trashRecyclerView = Utils.findRequiredViewAsType(source, R.id.trash_recycler_view, "field 'trashRecyclerView'", RecyclerView.class);
        target.lyTopHead = Utils.findRequiredViewAsType(source, R.id.top_head, "field 'lyTopHead'", ViewGroup.class);
        target.tvChooseSize = Utils.findRequiredViewAsType(source, R.id.tv_choose_size, "field 'tvChooseSize'", TextView.class);
        // The description names the method rather than a field, since this view is looked up only
        // to carry the click and no activity field receives it.
        view = Utils.findRequiredView(source, R.id.btn_func, "method 'onClick'");
        view7f0a0316 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread has handled
        // the previous one, so a quick double tap does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed through, so onClick can tell by its id which view
                // fired.
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and then cleared before the activity's fields, so a
        // second call finds null and throws instead of clearing twice.
        TrashListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field drops the activity's references into the view tree; any later use of
        // these fields throws NullPointerException.
        target.mItemRam = null;
        target.funcButton = null;
        target.mTvChooseSizeFloat = null;
        target.mScanCacheLoading = null;
        target.mScanUninstallLoading = null;
        target.mScanAdLoading = null;
        target.mScanApkLoading = null;
        target.mScanRamLoading = null;
        target.mScanLargeFilesLoading = null;
        target.mScanCacheCompleted = null;
        target.mScanUninstallCompleted = null;
        target.mScanAdCompleted = null;
        target.mScanApkCompleted = null;
        target.mScanRamCompleted = null;
        target.mScanLargeFilesCompleted = null;
        target.mScanPath = null;
        target.mTvFuncLoading = null;
        target.mLayoutFunc = null;
        target.lyScanItemList = null;
        target.lyTrashSize = null;
        target.permissionDesc = null;
        target.permissionIcon = null;
        target.tvPermissionHint = null;
        target.trashDiscoverStr = null;
        target.trashSizeType = null;
        target.trashSizeView = null;
        target.mLayoutMain = null;
        target.mLayoutTopInfo = null;
        target.trashRecyclerView = null;
        target.lyTopHead = null;
        target.tvChooseSize = null;

        // The anonymous listener captures target, so removing it stops the view from keeping the
        // activity reachable after unbind.
        view7f0a0316.setOnClickListener(null);
        view7f0a0316 = null;
    }
}
