package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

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
    private TrashListActivity target;

    private View view7f0a0316;

    @UiThread
    public TrashListActivity_ViewBinding(TrashListActivity target, View source) {
        this.target = target;

        View view;
        target.mItemRam = Utils.findRequiredViewAsType(source, 2131362689, "field 'mItemRam'", RelativeLayout.class);
        target.funcButton = Utils.findRequiredViewAsType(source, 2131361872, "field 'funcButton'", TextView.class);
        target.mTvChooseSizeFloat = Utils.findRequiredViewAsType(source, 2131362724, "field 'mTvChooseSizeFloat'", TextView.class);
        target.mScanCacheLoading = Utils.findRequiredViewAsType(source, 2131361908, "field 'mScanCacheLoading'", ProgressBar.class);
        target.mScanUninstallLoading = Utils.findRequiredViewAsType(source, 2131361919, "field 'mScanUninstallLoading'", ProgressBar.class);
        target.mScanAdLoading = Utils.findRequiredViewAsType(source, 2131361879, "field 'mScanAdLoading'", ProgressBar.class);
        target.mScanApkLoading = Utils.findRequiredViewAsType(source, 2131361878, "field 'mScanApkLoading'", ProgressBar.class);
        target.mScanRamLoading = Utils.findRequiredViewAsType(source, 2131361916, "field 'mScanRamLoading'", ProgressBar.class);
        target.mScanLargeFilesLoading = Utils.findRequiredViewAsType(source, 2131361913, "field 'mScanLargeFilesLoading'", ProgressBar.class);
        target.mScanCacheCompleted = Utils.findRequiredViewAsType(source, 2131361906, "field 'mScanCacheCompleted'", ImageView.class);
        target.mScanUninstallCompleted = Utils.findRequiredViewAsType(source, 2131361915, "field 'mScanUninstallCompleted'", ImageView.class);
        target.mScanAdCompleted = Utils.findRequiredViewAsType(source, 2131361877, "field 'mScanAdCompleted'", ImageView.class);
        target.mScanApkCompleted = Utils.findRequiredViewAsType(source, 2131361876, "field 'mScanApkCompleted'", ImageView.class);
        target.mScanRamCompleted = Utils.findRequiredViewAsType(source, 2131361914, "field 'mScanRamCompleted'", ImageView.class);
        target.mScanLargeFilesCompleted = Utils.findRequiredViewAsType(source, 2131361911, "field 'mScanLargeFilesCompleted'", ImageView.class);
        target.mScanPath = Utils.findRequiredViewAsType(source, 2131361931, "field 'mScanPath'", TextView.class);
        target.mTvFuncLoading = Utils.findRequiredViewAsType(source, 2131361929, "field 'mTvFuncLoading'", TextView.class);
        target.mLayoutFunc = Utils.findRequiredView(source, 2131361892, "field 'mLayoutFunc'");
        target.lyScanItemList = Utils.findRequiredViewAsType(source, 2131361907, "field 'lyScanItemList'", ViewGroup.class);
        target.lyTrashSize = Utils.findRequiredViewAsType(source, 2131361895, "field 'lyTrashSize'", ViewGroup.class);
        target.permissionDesc = Utils.findRequiredViewAsType(source, 2131361847, "field 'permissionDesc'", TextView.class);
        target.permissionIcon = Utils.findRequiredViewAsType(source, 2131361848, "field 'permissionIcon'", ImageView.class);
        target.tvPermissionHint = Utils.findRequiredViewAsType(source, 2131362572, "field 'tvPermissionHint'", TextView.class);
        target.trashDiscoverStr = Utils.findRequiredViewAsType(source, 2131362640, "field 'trashDiscoverStr'", TextView.class);
        target.trashSizeType = Utils.findRequiredViewAsType(source, 2131362710, "field 'trashSizeType'", TextView.class);
        target.trashSizeView = Utils.findRequiredViewAsType(source, 2131361925, "field 'trashSizeView'", TextView.class);
        target.mLayoutMain = Utils.findRequiredViewAsType(source, 2131361937, "field 'mLayoutMain'", ViewGroup.class);
        target.mLayoutTopInfo = Utils.findRequiredView(source, 2131361935, "field 'mLayoutTopInfo'");
        target.trashRecyclerView = Utils.findRequiredViewAsType(source, 2131362725, "field 'trashRecyclerView'", RecyclerView.class);
        target.lyTopHead = Utils.findRequiredViewAsType(source, 2131361930, "field 'lyTopHead'", ViewGroup.class);
        target.tvChooseSize = Utils.findRequiredViewAsType(source, 2131362723, "field 'tvChooseSize'", TextView.class);
        view = Utils.findRequiredView(source, 2131362582, "method 'onClick'");
        view7f0a0316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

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

        view7f0a0316.setOnClickListener(null);
        view7f0a0316 = null;
    }
}
