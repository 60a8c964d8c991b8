/*
 * A fragment listing installed apps with multi-select, size totals and sequential uninstall. Each
 * resume checks permissions; once they are granted the presenter loads apps and calls back
 * showAppList for batches and showAppInfo for single updates. Selection state lives on the AppInfo
 * objects in the adapter, and updateSelectionUi recounts it after every change to set the
 * select-all icon and the uninstall button. onUninstallClick copies the selected apps into a
 * queue, and uninstallNext launches the system delete screen for one app at a time, advancing from
 * onActivityResult until the queue is empty. Static fields expose the package being uninstalled
 * and the clean-result event to other code.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.event.SoftwareCleanResultEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AppManageFragment extends BaseFragment implements AppManageContract.View {

    /**
     * Set while the system uninstall screen for that package is open and moved to lastPackageName
     * when its result returns; both are cleared 500 ms after the queue empties.
     */
    public static String pendingPackageName;
    public static String lastPackageName;
    /**
     * Reset in onCreate. The first finished load creates it without reporting; a later finished
     * load reports it with the current install count.
     */
    public static SoftwareCleanResultEvent cleanResultEvent;

    @BindView(com.android.pelrivik.baseui.R.id.tv_count)
    TextView mTvCount;
    @BindView(com.android.pelrivik.baseui.R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_uninstall)
    Button mBtnUninstall;
    @BindView(com.android.pelrivik.baseui.R.id.iv_title_cb)
    ImageView mIvChooseAll;
    @BindView(com.android.pelrivik.baseui.R.id.layout_content)
    View mLayoutContent;
    @BindView(com.android.pelrivik.baseui.R.id.layout_empty)
    View mLayoutEmpty;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_loading)
    View mLayoutLoading;
    @BindView(com.android.pelrivik.baseui.R.id.ad_layout)
    RelativeLayout layoutAd;

    private AppAdapter adapter;
    private AppManagePresenter presenter;
    /**
     * The app whose uninstall screen was last launched; it is deselected when that screen returns.
     */
    private AppInfo currentApp; //当前正在处理的app
    /**
     * FIFO queue consumed from index 0 by uninstallNext.
     */
    private List<AppInfo> selectedApps = new ArrayList<>(); //需要删除的app列表
    private boolean dataLoaded; //是否加载了数据
    /**
     * Once true, onResume stops reloading, so the list loads once per fragment instance; until
     * then each resume re-checks and shows the dialog again.
     */
    private boolean permissionChecked = false; //是否检查了辅助权限

    @Override
    public void onCreate(Bundle savedInstanceState) {
        cleanResultEvent = null;
        super.onCreate(savedInstanceState);
        presenter = new AppManagePresenter<>(requireContext(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportEvent("SoftwareManagement_UninstallSoftware_Show");
        FloatWindow.INSTANCE.dismissGuideFloat(requireContext());
        FloatWindow.INSTANCE.dismissPermissionViewNow(requireContext(), false);
        // Checking on every resume lets a return from the settings screen, with permissions now
        // granted, trigger the first load.
        checkPermissionAndLoad();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_manage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        requireContext();
        super.onViewCreated(view, savedInstanceState);
        initOther();
        TextView tvEmpty = mLayoutEmpty.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_empty);
        tvEmpty.setText(R.string.Softwaremanagement_Noinstalledapk);
        adapter = new AppAdapter();
        // A row tap and a tap on its iv_choose checkbox both toggle the same item.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleItemSelected(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_choose) {
                    toggleItemSelected(position);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.app_manage_fragment_0134));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // With no item animator, notifyItemChanged redraws a row without the default change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // With no data yet, this yields the unchecked icon and a disabled button showing a zero
        // size.
        updateSelectionUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!dataLoaded) {
            requireContext();
        }
    }

    private void toggleItemSelected(int position) {
        // Guards against a position with no item in the adapter's data.
        AppInfo appInfo = (AppInfo) adapter.getItem(position);
        if (appInfo == null) {
            return;
        }
        appInfo.setSelected(!appInfo.isSelected());
        adapter.notifyItemChanged(position);
        updateSelectionUi();
    }


    @Override
    public void onFirstVisible() {
    }

    @Override
    public void onLazyLoad() {

    }

    private void checkPermissionAndLoad() {
        if (permissionChecked) {
            return;
        }
        // Any missing permission shows the dialog and leaves permissionChecked false, so the next
        // resume checks again.
        if (PermissionUtilKt.getMissingPermissions(requireContext()).size() != 0) {
            showPermissionDialog();
        } else {
            permissionChecked = true;
            presenter.loadApps();
        }
    }

    private void showPermissionDialog() {
        PermissonSingleDialog dialog = new PermissonSingleDialog();
        dialog.setPermission(PermissionUtilKt.getAccessibilityDescription(requireContext()));
        dialog.setOriginId(R.string.PhoneBoost_AccessibilityPermission_Dialoge1);
        if (!getActivity().isFinishing()) {
            dialog.showDialog(getActivity().getSupportFragmentManager());
        }
        // Confirm dismisses the dialog, opens the usage-stats settings, and 500 ms later shows the
        // floating permission guide above that screen.
        dialog.setConfirmClick(() -> {
            dialog.dismiss();
            PermissionsHelper.requestUsageStatsPermission(getActivity(), 0);
            BaseApp.postDelayed(this::hideFloatWindow, 500);
            return null;
        });
    }

    private void hideFloatWindow() {
        FloatWindow.INSTANCE.showPermissionView(requireContext());
    }

    /**
     * Recomputed from adapter data on each change. For example, 3 apps with 2 selected at 10 MB
     * and 5 MB give the partial icon and a 15 MB label. Because selected == 0 is tested first, an
     * empty list shows the unchecked icon rather than the checked one.
     */
    private void updateSelectionUi() {
        List<AppInfo> apps = adapter.getData();
        int total = apps.size();
        int selected = 0;
        long selectedSize = 0L;
        for (AppInfo app : apps) {
            if (app.isSelected()) {
                selected++;
                selectedSize += app.getSize();
            }
        }

        if (selected == 0) {
            mIvChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
        } else if (selected == total) {
            mIvChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
        } else {
            mIvChooseAll.setImageResource(R.drawable.trash_child_item_view_holder_01e9);
        }

        StorageSize storageSize = StorageUtil.convertStorageSize(selectedSize);
        mBtnUninstall.setText(getString(R.string.Softwaremanagement_uninstall, CleanUnitUtil.formatSize(storageSize) + storageSize.sizeUnit));

        // The button is enabled by total selected size, not by count, so selecting only zero-size
        // apps keeps it disabled.
        if (selectedSize > 0) {
            mBtnUninstall.setClickable(true);
            mBtnUninstall.setBackgroundResource(com.cylerix.android.battery.R.drawable.bg_button_clean);
        } else {
            mBtnUninstall.setClickable(false);
            mBtnUninstall.setBackground(getResources().getDrawable(R.drawable.app_manage_fragment_0098));
        }
    }

    @Override
    public void showAppList(@Nullable List<? extends AppInfo> appInfos, long totalAppSize, boolean isFinished, boolean showLastUsed) {
        // Presenter callbacks may arrive after the activity is finishing; the views are not
        // touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mLayoutLoading.setVisibility(View.GONE);
        adapter.setShowLastUsed(showLastUsed);
        showAppList((List) appInfos, totalAppSize);
        // Only the final callback, marked by isFinished, records the install count on the event.
        if (isFinished) {
            boolean isReport = true;
            if (cleanResultEvent == null) {
                isReport = false;
                cleanResultEvent = new SoftwareCleanResultEvent();
            }
            cleanResultEvent.setInstallNum(appInfos != null ? appInfos.size() : 0);

            if (isReport) {
                IGGAgent.getInstance().onEvent(cleanResultEvent);
            }
        }
    }

    private void showAppList(List<AppInfo> list, long totalAppSize) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // For a null or empty list the empty layout is shown and the adapter keeps its previous
        // data.
        if (list == null || list.isEmpty()) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
            adapter.setNewData(list);
        }
        showTotalSize(totalAppSize);
        int total = list != null ? list.size() : 0;
        mTvCount.setText(getString(R.string.Softwaremanagement_installed2, String.valueOf(total)));
        updateSelectionUi();
    }

    @Override
    public void showAppInfo(AppInfo appInfo, long totalAppSize) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        showTotalSize(totalAppSize);
        List<AppInfo> list = this.adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (appInfo == list.get(i)) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void showTotalSize(long totalAppSize) {
        StorageSize storageSize = StorageUtil.convertStorageSize(totalAppSize);
        mTvSize.setText(CleanUnitUtil.formatSize(storageSize) + storageSize.sizeUnit);
    }

    /**
     * Snapshots the selection into the queue and reports the uninstall count and size before any
     * uninstall runs, so they reflect what was attempted, not what was removed.
     */
    @OnClick
    void onUninstallClick() {
        reportEvent("SoftwareManagement_UninstallSoftware_Uninstall_Click");
        selectedApps.clear();
        long size = 0;
        for (AppInfo app : adapter.getData()) {
            if (app.isSelected()) {
                selectedApps.add(app);
                size += app.getSize();
            }
        }
        final SoftwareCleanResultEvent cleanResultEvent = new SoftwareCleanResultEvent();
        cleanResultEvent.setUninstallNum(selectedApps.size());
        IGGAgent.getInstance().onEvent(cleanResultEvent);
        UseReportManager.INSTANCE.addCoolTime(size);

        uninstallNext();
    }

    private void uninstallNext() {
        // An empty queue ends the chain; the static names are cleared after a delay rather than at
        // once.
        if (selectedApps.size() <= 0) {
            // 卸载完成之后的处理
            onNoMoreToUninstall();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingPackageName = null;
                    lastPackageName = null;
                }
            }, 500);
            return;
        }

        // The head of the queue becomes currentApp and its package is published as pending before
        // the system delete screen starts under request code 100.
        currentApp = selectedApps.remove(0);
        pendingPackageName = currentApp.getPackageName();
        Uri packageUri = Uri.parse("package:" + currentApp.getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        try {
            startActivityForResult(uninstallIntent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick
    void chooseAll() {
        // The next state comes from the icon view's selected flag, not from the items, and is
        // applied to every item; updateSelectionUi then resets the image from the actual counts.
        boolean next = !mIvChooseAll.isSelected();
        mIvChooseAll.setSelected(next);
        mIvChooseAll.setImageResource(next ? com.pelrivik.android.base.R.drawable.ic_choose : com.pelrivik.android.base.R.drawable.ic_un_choose);
        for (AppInfo app : adapter.getData()) {
            app.setSelected(next);
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request and result code: currentApp is deselected whether the user
        // confirmed or cancelled, then the queue advances.
        if (currentApp != null) {
            currentApp.setSelected(false);
            adapter.notifyDataSetChanged();
            updateSelectionUi();
        }
        lastPackageName = pendingPackageName;
        pendingPackageName = null;
        uninstallNext();
    }

    //卸载完成
    private void onNoMoreToUninstall() {
    }
}
