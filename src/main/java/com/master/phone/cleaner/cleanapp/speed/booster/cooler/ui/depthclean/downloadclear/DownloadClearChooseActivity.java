/*
 * Hosts the download-clean chooser: five tabs, each a DownloadClearChooseFragment, shown in a
 * ViewPager with a sliding tab strip. Once storage permission is held, ensureLoadingDialog reads
 * scan results from the IntentModel helpers, copies them per tab and hands each fragment its list
 * through setChooseData. The bottom bar is shared by all tabs: its collect (share), delete and
 * select-all clicks go to the fragment of the current tab, and fragments call updateBottomButtons
 * back to restyle it. The dataLoaded flag makes data go out once, either from initData or from
 * onResume after permission is granted later.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialGuideDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionConfirmDialog;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseActivity extends BaseActivity {

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tl_tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vp_view_pager)
    ViewPager mViewPager;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_collect)
    TextView tvBtnCollect;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_delete)
    TextView tvBtnDel;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.bottom_bar)
    ViewGroup lyBottom;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_content)
    View mLayoutContent;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.empty_view)
    View emptyView;

    /**
     * Built in initView with one fragment per tab title, so fragment index equals tab position;
     * ensureLoadingDialog, onClick and the page listener all index this list directly.
     */
    private List<DownloadClearChooseFragment> fragments;

    private MyPagerAdapter pagerAdapter;
    /**
     * Set at the start of ensureLoadingDialog; onResume checks it so the scan results are handed
     * to the fragments only once.
     */
    private boolean dataLoaded;

    /**
     * The order of these titles fixes each tab's index, and the five entries set the fragment
     * count; the switch cases on 0 to 4 and the fragments.get(0..4) calls in ensureLoadingDialog
     * assume this exact length and order.
     */
    private final int[] tabTitleIds = new int[]{
            R.string.DeepScan_DownLoad_Clear_All,
            R.string.DeepScan_DownLoad_Clear_Media,
            R.string.DeepScan_DownLoad_Clear_File,
            R.string.DeepScan_DownLoad_Clear_BT,
            R.string.DeepScan_DownLoad_Clear_Other};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_clear_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        // The main title is left empty; ensureLoadingDialog fills the sub-title once data is
        // loaded.
        titleBar.setPageTitle("");
        tvBtnCollect.setSelected(false);
        tvBtnDel.setSelected(false);

        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitleIds.length; i++) {
            DownloadClearChooseFragment fragment = new DownloadClearChooseFragment();
            Bundle bundle = new Bundle();
            // Type is always 0 and the index is the tab position; the fragment reads both in
            // onActivityCreated as dataType and tabIndex for its presenter.
            bundle.putInt("extra_by_type", 0);
            bundle.putInt("extra_by_index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        List<String> titles = new ArrayList<>();
        for (int titleId : tabTitleIds) {
            titles.add(getString(titleId));
        }
        String[] arrays = new String[titles.size()];
        titles.toArray(arrays);
        // Titles are passed in the same order as the fragments, so getCurrentTab() can be used as
        // an index into fragments.
        mTabLayout.setViewPager(mViewPager, arrays);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // The bottom bar is shared, so the newly shown fragment re-applies its own last
                // selection state; tab 0 has no show event in the switch below.
                fragments.get(index).onTabSelected();
                switch (index) {
                    case 1:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Media_Show");
                        break;
                    case 2:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Files_Show");
                        break;
                    case 3:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_BlueTeeth_Show");
                        break;
                    case 4:
                        reportEvent("DeepScan_MoreRecommendation_DownClean_Others_Show");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initData() {
        // With permission the data is handed out at once; without it a confirm dialog asks, and
        // the load then happens in onResume once permission is present and dataLoaded is still
        // false.
        if (hasStoragePermission()) {
            ensureLoadingDialog();
        } else {
            // Showing a dialog on a finishing activity is skipped.
            if (!isFinishing()) {
                PermissionConfirmDialog permisionConfirmDialog = new PermissionConfirmDialog(view -> onGeneralSettingsClick(view));
                permisionConfirmDialog.showDialog(getSupportFragmentManager());
            }
        }
    }

    private void onGeneralSettingsClick(View view) {
        // The clicked view is not used; only the permission request runs.
        requestStoragePermission(createRationaleListener());
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasStoragePermission()) {
            // Only reached when initData did not load, which is the path where permission arrived
            // after the confirm dialog, so the RecommendDataCommand below is posted only on that
            // path.
            if (!dataLoaded) {
                ensureLoadingDialog();
                // The command carries the secondary helper's total size and is sent only when that
                // helper exists.
                if (IntentModel.INSTANCE.getDownloadClearSecondaryHelper() != null) {
                    RxBus.getDefault().post(new RecommendDataCommand(4, IntentModel.INSTANCE.getDownloadClearSecondaryHelper().getTotalSize(), 0, true));
                }
            }
        }
    }

    // 根据Intent的值显示 UI，并把扫描结果分发给各个 tab
    private void ensureLoadingDialog() {
        // Set first so a later onResume does not hand the data out again.
        dataLoaded = true;
        Intent intent = getIntent();
        boolean fromZq = intent.getBooleanExtra("is_zq", false);
        boolean fromClear = intent.getBooleanExtra("extra_from_clear", false);
        int specialFileType = intent.getIntExtra("intent_app_special_file_type", 0);
        // Fixed at 1, so updateCollectButton always takes the share branch here and the backup
        // guide dialog is not shown from this path.
        int arrangeMode = 1;
        updateCollectButton(arrangeMode);
        boolean arrangeForNoArrange = intent.getBooleanExtra("intent_app_special_to_arrange_child_for_no_arrange", false);
        titleBar.setSubPageTitle(R.string.DeepScan_More_Download_Clean);
        DownloadClearScanHelper helper = IntentModel.INSTANCE.getDownloadClearSecondaryHelper();
        DownloadClearScanHelper mainHelper = IntentModel.INSTANCE.getDownloadClearHelper();
        // With no secondary helper a new DownloadClearScanHelper is used so the getters below have
        // an object to call; the main helper has no such fallback.
        if (helper == null) {
            helper = new DownloadClearScanHelper();
        }
        List<Media> allMedia = helper.getAllMedia();
        List<Media> primaryMedia = helper.getPicVideoAudioMedia();
        List<Media> fileMedia = helper.getMediaList(5);
        List<Media> otherAllMedia = mainHelper.getAllMedia();
        List<Media> btMedia = helper.getMediaList(3);
        TextView tvEmpty = emptyView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_empty);
        ImageView imgEmpty = emptyView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.image);
        imgEmpty.setImageResource(R.drawable.download_clear_choose_activity_02e0);
        tvEmpty.setText(R.string.WhatsAppArrangement_NoneCollection);
        // The whole content area (tabs and pager) gives way to the empty view only when both the
        // all list and the picture/video/audio list are empty.
        if (allMedia.isEmpty() && primaryMedia.isEmpty()) {
            showEmptyView(true);
        }
        // Each tab gets its own list of clone() results, so tabs do not share list objects; by
        // index, tab 3 receives the main helper's full list and tab 4 the secondary helper's
        // getMediaList(3).
        fragments.get(0).setChooseData(copyMediaList(allMedia), fromZq, fromClear, specialFileType, arrangeMode);
        fragments.get(1).setChooseData(copyMediaList(primaryMedia), fromZq, fromClear, specialFileType, arrangeMode);
        fragments.get(2).setChooseData(copyMediaList(fileMedia), fromZq, fromClear, specialFileType, arrangeMode);
        fragments.get(3).setChooseData(copyMediaList(otherAllMedia), fromZq, fromClear, specialFileType, arrangeMode);
        fragments.get(4).setChooseData(copyMediaList(btMedia), fromZq, fromClear, specialFileType, arrangeMode);
    }

    /**
     * Returns null, not an empty list, for null or empty input; the fragment treats both the same
     * and shows its empty view.
     */
    private List<Media> copyMediaList(List<Media> source) {
        List<Media> target = null;
        if (source != null && !source.isEmpty()) {
            target = new ArrayList<>();
            // If clone throws partway, the exception is printed and the items cloned so far are
            // returned.
            try {
                for (Media media : source) {
                    target.add((Media) media.clone());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    /**
     * Mode 0 labels the button Backup and mode 1 Share; any other value leaves the button as it
     * was.
     */
    public void updateCollectButton(int arrangeMode) {
        if (arrangeMode == 0) {//Need backup
            // The preference flag is cleared before the isFinishing check, so the guide dialog is
            // offered at most once even if this call is skipped for a finishing activity.
            if (SPHelper.getInstance().getBoolean("is_first_to_app_special_manager", true)) {
                SPHelper.getInstance().putBoolean("is_first_to_app_special_manager", false);
                if (!isFinishing()) {
                    AppSpecialGuideDialog appSpecialGuideDialog = new AppSpecialGuideDialog();
                    appSpecialGuideDialog.showDialog(getSupportFragmentManager());
                }
            }
            tvBtnCollect.setText(getString(R.string.WhatsAppCleaning_Backup));
            tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0427, 0, 0);
        } else if (arrangeMode == 1) {//Need share
            tvBtnCollect.setText(getString(R.string.Sidebar_Share));
            tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0429, 0, 0);
        }
    }

    public void showEmptyView(boolean show) {
        if (show) {
            mLayoutContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The state comes from the fragment's updateBottomBar, 0, 1 or 2; the collect icon is picked
     * by comparing the button's current label with the Backup and Share strings, so
     * updateCollectButton must have set the label first.
     */
    public void updateBottomButtons(int state) {
        tvBtnCollect.setClickable(true);
        // Any state above 0 gets colour t1, otherwise t4; for example state 2 gives t1 text while
        // the collect button still becomes unclickable below.
        int textColor = state > 0 ? this.getResources().getColor(com.pelrivik.android.base.R.color.t1) : this.getResources().getColor(com.pelrivik.android.base.R.color.t4);
        // State 0 disables the collect button and uses the first icon set for both buttons.
        if (state == 0) {
            tvBtnCollect.setClickable(false);

            if (getString(R.string.WhatsAppCleaning_Backup).equals(tvBtnCollect.getText().toString().trim())) {
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_022b, 0, 0);
            } else if (getString(R.string.Sidebar_Share).equals(tvBtnCollect.getText().toString().trim())) {
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0247, 0, 0);
            }
            tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0243, 0, 0);
        } else if (state == 1) {
            if (getString(R.string.WhatsAppCleaning_Backup).equals(tvBtnCollect.getText().toString().trim())) {
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_022a, 0, 0);
            } else if (getString(R.string.Sidebar_Share).equals(tvBtnCollect.getText().toString().trim())) {
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0246, 0, 0);
            }
            tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0242, 0, 0);
        } else if (state == 2) {
            tvBtnCollect.setClickable(false);
            if (getString(R.string.WhatsAppCleaning_Backup).equals(tvBtnCollect.getText().toString().trim())) {
                tvBtnCollect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_022c, 0, 0);
            } else if (getString(R.string.Sidebar_Share).equals(tvBtnCollect.getText().toString().trim())) {

            }

            tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.download_clear_choose_activity_0242, 0, 0);
        }
        tvBtnCollect.setTextColor(textColor);
        tvBtnDel.setTextColor(textColor);
    }

    /**
     * No ids are listed here; the binding class attaches this method to the collect, delete and
     * select-all buttons.
     */
    @OnClick
    void onClick(View view) {
        // A second guard on top of the binding's debouncing listener: rapid repeat clicks return
        // before any fragment action or event.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // The action always goes to the fragment of the tab currently shown.
        DownloadClearChooseFragment chooseFragment = fragments.get(mTabLayout.getCurrentTab());
        switch (view.getId()) {
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_collect:
                chooseFragment.shareSelected();
                reportTabEvent("DeepScan_MoreRecommendation_DownClean_All_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Share_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Share_Click");
                break;
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_delete:
                chooseFragment.deleteSelected();
                reportTabEvent("DeepScan_MoreRecommendation_DownClean_All_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_Delete_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_Delete_Click");
                break;
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_select_all:
                chooseFragment.selectAll();
                reportTabEvent("DeepScan_MoreRecommendation_DownClean_All_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Media_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Files_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_BlueTeeth_SelectAll_Click",
                        "DeepScan_MoreRecommendation_DownClean_Others_SelectAll_Click");
                break;
        }

    }

    /**
     * Picks one of five event names by current tab, in the same order as tabTitleIds; a tab
     * outside 0 to 4 reports nothing.
     */
    private void reportTabEvent(String allEvent, String midMediaEvent,
                                String otherMediaEvent,
                                String downloadEvent, String otherEvent) {
        switch (mTabLayout.getCurrentTab()) {
            case 0:
                reportEvent(allEvent);
                break;
            case 1:
                reportEvent(midMediaEvent);
                break;
            case 2:
                reportEvent(otherMediaEvent);
                break;
            case 3:
                reportEvent(downloadEvent);
                break;
            case 4:
                reportEvent(otherEvent);
                break;
        }
    }

    /**
     * The literal 1 is passed as the adapter's behavior argument in place of the named constant,
     * which is why the WrongConstant lint check is suppressed.
     */
    @SuppressLint("WrongConstant")
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in initView, which are the instances ensureLoadingDialog
            // feeds through setChooseData.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Both read and write access must be held for this to return true.
     */
    private boolean hasStoragePermission() {
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return PermissionsHelper.hasPermissions(this, PERMISSIONS);
    }

    private void requestStoragePermission(RationaleListener rationaleListener) {
        PermissionsHelper.requestPermissions(this, rationaleListener, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
