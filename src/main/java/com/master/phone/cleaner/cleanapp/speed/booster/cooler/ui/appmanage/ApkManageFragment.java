/*
 * Builds the presenter and the expandable adapter in initView and shows the loading view. onResume
 * then starts one scan, once storage may be read. The presenter answers through the contract
 * methods, which switch among the loading, empty and content views and refresh the delete button.
 * Check events go from the adapter to the presenter, and the whole list is redrawn after each one.
 * The loaded flag keeps the scan to one per fragment instance.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.LargeFileCleanExpandAdapter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;

import java.util.List;

/**
 * The APK page of the app manager: APK files on the storage grouped into installed and not
 * installed. Tapping a file offers to install it, the check boxes choose files and the delete
 * button removes the chosen ones.
 */
public class ApkManageFragment extends BaseFragment implements ApkManageContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_delete)
    Button mBtnDelete;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_loading)
    View mLayoutLoading;
    @BindView(R.id.layout_empty)
    View mLayoutEmpty;
    @BindView(R.id.layout_apk_ad)
    RelativeLayout layoutAd;

    private ApkManagePresenter presenter;
    private LargeFileCleanExpandAdapter adapter;
    private boolean loaded;

    @Override
    public int getLayoutId() {
        return com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.layout.fragment_apk_manage;
    }

    @Override
    protected void initView(View view, android.os.Bundle savedInstanceState) {
        // The presenter exists only from here on, which is why onStoragePermissionGranted checks
        // it for null.
        presenter = new ApkManagePresenter(requireContext(), this);
        adapter = new LargeFileCleanExpandAdapter();
        adapter.setGroupCheckListener((groupPosition, isChecked, group) -> {
            // The list is redrawn after the presenter has handled the change, so the rows show
            // whatever state the presenter left.
            presenter.onGroupChecked(groupPosition, isChecked, group);
            adapter.notifyDataSetChanged();
        });
        adapter.setChildCheckListener((groupPosition, childPosition, isChecked, group, child) -> {
            // The child's own flag is set before the presenter is told, so the presenter reads the
            // new value.
            child.setSelect(isChecked);
            presenter.onChildChecked(groupPosition, childPosition, isChecked, group, child);
            adapter.notifyDataSetChanged();
        });
        adapter.setChildClickListener((groupPosition, childPosition, isChecked, group, child) -> {
            // Only files with APK details open the dialog; tapping any other file does nothing.
            if (child.getApkInfo() != null) {
                new ApkViewDetailDialog(requireContext(), child.getApkInfo(),
                        v -> presenter.installApk(child.getPath())).show();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(adapter);
        // A size of 0 disables the delete button and shows the plain label until something is
        // selected.
        updateSelectedSize(0L);
        // The page starts in the loading state. showGroups or onStoragePermissionDenied replaces
        // it.
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first scan, coming back to this page, for example from another screen, does
        // not scan again.
        if (loaded) {
            return;
        }
        if (presenter.hasStoragePermission()) {
            onStoragePermissionGranted();
        } else {
            presenter.requestStoragePermission(getRationaleListener());
        }
    }

    /** Storage may be read: the APK files are scanned once. */
    public void onStoragePermissionGranted() {
        // Returns early when called before initView or a second time, for example from both
        // onResume and a permission result.
        if (loaded || presenter == null) {
            return;
        }
        loaded = true;
        presenter.loadApkList();
    }

    /** Without storage nothing can be listed. */
    public void onStoragePermissionDenied() {
        // The views are null until they are bound, and then this call does nothing.
        if (mLayoutLoading == null) {
            return;
        }
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    @OnClick
    void onDeleteClick() {
        // The button is disabled at once, so a second tap cannot open a second dialog.
        // updateSelectedSize turns it back on when the selected size is positive.
        mBtnDelete.setEnabled(false);
        presenter.showDeleteDialog();
    }

    @Override
    public BaseActivity getBaseActivity() {
        // getActivity returns null while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void showGroups(List<TrashGroup> groups, int installedCount, int uninstalledCount) {
        // The counts are not shown here; only the groups reach the list.
        mLayoutLoading.setVisibility(View.GONE);
        updateGroups(groups);
    }

    @Override
    public void updateGroups(List<TrashGroup> groups) {
        // A null list and an empty list both show the empty view, and the adapter still receives
        // the null or empty list.
        boolean empty = groups == null || groups.isEmpty();
        mLayoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mLayoutContent.setVisibility(empty ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setData(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSelectedSize(long selectedSize) {
        // For example, 0 bytes leaves the button disabled with the plain label, while 2048 bytes
        // enables it with CleanUnitUtil's formatted size in the text.
        mBtnDelete.setEnabled(selectedSize > 0);
        mBtnDelete.setText(selectedSize > 0
                ? getString(R.string.DeepScan_Delete_Botton, CleanUnitUtil.formatSize(selectedSize))
                : getString(R.string.WhatsAppCleaning_Time_Delete));
    }

    @Override
    public void onDeleteFinished() {
        // Redraws from the adapter's current data only. New groups arrive through updateGroups.
        adapter.notifyDataSetChanged();
    }
}
