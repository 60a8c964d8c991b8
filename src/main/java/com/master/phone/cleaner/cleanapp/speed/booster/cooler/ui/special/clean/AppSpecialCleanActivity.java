/*
 * Shows the results of a scan for cleanable data left by a fixed set of special apps. On start it
 * reports which of those apps are installed, starts the scan animation and asks the presenter to
 * collect. The presenter then calls the update methods to fill in media category sizes, total
 * trash and a per-app list of useless files. Row and button clicks go back to the presenter with a
 * type code. Selection lives in AppSpecialTrash objects that the presenter hands out; the activity
 * reads them back to redraw the clear button and the select-all icon. On resume, preference values
 * drive the arrange section, a one-time guide dialog and the red-dot badges.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.event.SpecialistAppInstallEvent;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppSpecialTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialArrangeGuideDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppSpecialCleanActivity extends BaseActivity implements AppSpecialCleanContract.View {
    @BindView(R.id.scan_view)
    AppSpecialCleanScanView scanView;
    @BindView(R.id.type_pic_layout)
    ViewGroup lyImg;
    @BindView(R.id.type_video_layout)
    ViewGroup lyVideo;
    @BindView(R.id.type_voice_layout)
    ViewGroup lyAudio;
    @BindView(R.id.type_file_layout)
    ViewGroup lyFile;
    @BindView(R.id.type_pic_size)
    TextView tvImgFileType;
    @BindView(R.id.type_video_size)
    TextView tvVideoFileType;
    @BindView(R.id.type_voice_size)
    TextView tvAudioFileType;
    @BindView(R.id.type_file_size)
    TextView tvOhterFileType;

    @BindView(R.id.item_face_size)
    TextView tvReceiveFace;
    @BindView(R.id.trash_total_size)
    TextView tvTrash;

    @BindView(R.id.trash_file_size)
    TextView tvTrashSize;
    @BindView(R.id.trash_text_view)
    TextView tvTrashType;
    @BindView(R.id.item_file_size)
    TextView tvUselessSize;
    @BindView(R.id.tv_freemorespace)
    TextView tvFreemorespace;

    @BindView(R.id.btn_clear)
    TextView tvBtnClear;
    @BindView(R.id.ll_clean)
    ViewGroup vgClean;
    @BindView(R.id.vg_result)
    ScrollView vgResult;

    @BindView(R.id.uselessFileLayout)
    View uselessFileLayout;
    @BindView(R.id.uselessFileSelect)
    ImageView ivUselessFileSelect;
    @BindView(R.id.layout_useless_app_list)
    LinearLayout mLayoutUselessAppList;

    private CommonDialog dialog;
    private AppSpecialCleanContract.Presenter presenter;
    @BindView(R.id.trash_free_size)
    TextView tvRamFreeSize;

    @BindView(R.id.tv_reddot_img)
    TextView mTvReddotImage;
    @BindView(R.id.tv_reddot_video)
    TextView mTvReddotVideo;
    @BindView(R.id.tv_reddot_file)
    TextView mTvReddotFile;
    @BindView(R.id.tv_reddot_voice)
    TextView mTvReddotVoice;

    @BindView(R.id.tv_reddot_img_wide)
    TextView mTvReddotImageWide;
    @BindView(R.id.tv_reddot_video_wide)
    TextView mTvReddotVideoWide;
    @BindView(R.id.tv_reddot_file_wide)
    TextView mTvReddotFileWide;
    @BindView(R.id.tv_reddot_voice_wide)
    TextView mTvReddotVoiceWide;

    @BindView(R.id.view_arrange_top)
    View mViewArrangeTop;
    @BindView(R.id.layout_arrange)
    View mLayoutArrange;

    /**
     * Routes every bound click by view id. Type codes passed to the presenter are 1 picture, 2
     * video, 3 files and 4 voice; openArrange(-1) opens the arrange screen without a category. A
     * fast double tap returns early, so one gesture cannot open two screens or clean twice.
     */
    @OnClick
    void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.type_pic_layout:
                reportEvent("WhatsAppCleaning_ScanResult_Picture_Click");
                presenter.openMediaChoose(1);
                break;
            case R.id.whatsapp_img:
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Picture_Click");
                presenter.openArrange(1);
                break;
            case R.id.type_video_layout:
                reportEvent("WhatsAppCleaning_ScanResult_Video_Click");
                presenter.openMediaChoose(2);
                break;
            case R.id.whatsapp_video:
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Video_Click");
                presenter.openArrange(2);
                break;
            case R.id.type_file_layout:
                reportEvent("WhatsAppCleaning_ScanResult_Files_Click");
                presenter.openMediaChoose(3);
                break;
            case R.id.whatsapp_file:
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Files_Click");
                presenter.openArrange(3);
                break;
            case R.id.type_voice_layout:
                reportEvent("WhatsAppCleaning_ScanResult_Vioce_Click");
                presenter.openMediaChoose(4);
                break;
            case R.id.whatsapp_voice:
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_Vioce_Click");
                presenter.openArrange(4);
                break;
            case R.id.btn_clear:
                reportEvent("WhatsAppCleaning_ScanResult_ButtonCleaning_Click");
                presenter.cleanSelected();
                break;
            case R.id.look_view:
                reportEvent("WhatsAppCleaning_ScanResult_WhatsAppArrangement_View_Click");
                presenter.openArrange(-1);
                break;
            case R.id.uselessFileLayout:
                // Select-all toggle: flips the header icon and copies the new state onto every
                // row's iv_select. Type 0 tells the presenter to update its own selection to
                // match.
                boolean selected = !ivUselessFileSelect.isSelected();
                ivUselessFileSelect.setSelected(selected);
                for (int i = 0; i < mLayoutUselessAppList.getChildCount(); i++) {
                    ((ImageView)mLayoutUselessAppList.getChildAt(i).findViewById(R.id.iv_select)).setSelected(selected);
                }
                presenter.setSelectState(0, selected);
                break;
            default:
                break;
        }
    }

    private static void onGeneralSettingsClick(View view) {

    }

    /**
     * First button of the interrupt-scan dialog: closes the screen and abandons the scan in
     * progress.
     */
    private void onStorageCancelClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_clean;
    }

    @Override
    protected void initPresenter() {
        // The presenter gets the application context and this activity as its view. It is started
        // at once, before anything calls initCollect.
        presenter = new AppSpecialCleanPresenter(getApplicationContext(), this);
        presenter.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColorRes(R.color.color_202635);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.color_202635));
        titleBar.setSubPageTitle(R.string.AppCleaning);
        // The dialog is built once here and reused by onBackPressed, which checks isAdded before
        // showing it.
        dialog = new CommonDialog(getString(R.string.InterruptScanCheckContent),
                getString(R.string.InterruptScan), getString(R.string.Cancel),
                (view) -> onStorageCancelClick(view), (view) -> onGeneralSettingsClick(view));
        uselessFileLayout.findViewById(R.id.layout_useless_app_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initOther() {
        List<String> installedApps = new ArrayList<>();
        // Collects the package names from AppSpecialClean that are installed. They go into a
        // single statistics event, and nothing is sent when the list is empty.
        for (AppSpecialClean item : AppSpecialClean.values()) {
            if (AppInstallReceiver.isInstalledPackage(item.getPkgName())) {
                installedApps.add(item.getPkgName());
            }
        }
        if (!installedApps.isEmpty()) {
            IGGAgent.getInstance().onEvent(new SpecialistAppInstallEvent(installedApps));
        }
        boolean isFirstToAppSpecialClear = SPHelper.getInstance().getBoolean("is_first_to_app_specialclear",
                true);
        // The first visit writes false, so later visits read false and skip the write.
        if (isFirstToAppSpecialClear) {
            SPHelper.getInstance().putBoolean("is_first_to_app_specialclear", false);
        }
        // The animation starts before collection begins, so progress is visible during the scan;
        // onScanComplete later pins it at 100.
        scanView.initScanAnimator();
        reportEvent("WhatsAppCleaning_Scanning_Show");
        presenter.initCollect();
    }

    /**
     * Any data change triggers a full recollect; the value and list arguments are ignored.
     */
    @Override
    public void onDataChanged(int vaule, List<String> list) {
        presenter.initCollect();
    }

    @Override
    public void onResultList(int vaule, List<String> list) {
        super.onResultList(vaule, list);
    }

    @Override
    public void updateTotalSize(long bytes) {
        // The byte count is split into a number and a unit, which go into two separate views. The
        // free-storage line below takes its text from the presenter.
        StorageSize storageSize = CleanUnitUtil.convertToStorageSize(bytes);
        tvTrash.setText(CleanUnitUtil.formatSize(storageSize.sizeValue));
        tvTrashType.setText(storageSize.sizeUnit);
        //剩余空间
        tvRamFreeSize.setText(getString(R.string.WhatsAppCleaning_Result_PhoneStorage, presenter.getStorageSizeText()));
    }

    @Override
    public void notifyDataChanged() {
        // The clear button is refreshed first, so it updates even when the trash list is empty and
        // the header icon is left unchanged.
        long selectedSize = presenter.getSelectedSize();
        updateClearButton(selectedSize);
        List<AppSpecialTrash> list = presenter.getTrashList();
        if (list == null || list.isEmpty()) {
            return;
        }
        //计算是否全部选中，没选中，未选中，半选中
        int selectCount = 0;
        for (AppSpecialTrash item : list) {
            if (item.isSelected()) {
                selectCount++;
            }
        }
        // Three-state header icon. Example with 3 items: 0 selected shows the empty icon; 3
        // selected shows the full icon. With 1 selected, the partial icon shows and the selected
        // flag is false, so the next header tap computes true and selects all.
        if (selectCount == 0) {
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setImageResource(R.drawable.ic_un_choose);
        } else if (selectCount == list.size()) {
            ivUselessFileSelect.setSelected(true);
            ivUselessFileSelect.setImageResource(R.drawable.ic_choose);
        } else {
            // partially selected
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setImageResource(R.drawable.trash_child_item_view_holder_01e9);
        }
    }

    @Override
    public void updateTrashSize(long size) {
        String totalSize = StorageUtil.formatStorageSize(size);
        tvTrashSize.setText(totalSize);
    }

    private void updateClearButton(long selectedTrashSize) {
        // Zero or negative size makes the button unclickable, grey and labelled as having no junk.
        // Its selected flag is true in this state and false when enabled, the opposite of
        // clickable.
        if (selectedTrashSize <= 0) {
            tvBtnClear.setSelected(true);
            tvBtnClear.setClickable(false);
            tvBtnClear.setTextColor(getResources().getColor(R.color.t7));
            tvBtnClear.setText(R.string.WhatsAppCleaning_NonJunkFiles);
            return;
        }

        String totalSizeText = StorageUtil.formatStorageSize(selectedTrashSize);
        tvBtnClear.setSelected(false);
        tvBtnClear.setClickable(true);
        tvBtnClear.setTextColor(getResources().getColor(R.color.white));
        // Locale.ENGLISH fixes the format result for any device locale. The label and the
        // formatted size are joined by one space.
        tvBtnClear.setText(String.format(Locale.ENGLISH, "%s %s",
                getString(R.string.JunkFiles_ResultButtonJunkFiles), totalSizeText));
    }

    @Override
    public void updateScanData(long bytes, List<AppSpecialTrash> trashList) {
        // The result area becomes visible even when nothing was found.
        vgClean.setVisibility(View.VISIBLE);

        String totalSize = StorageUtil.formatStorageSize(bytes);
        tvUselessSize.setText(totalSize);
        // With no useless-file bytes, the select icon is hidden and cleared, the header row stops
        // taking clicks and the app list is removed from layout.
        if (bytes <= 0) {
            ivUselessFileSelect.setSelected(false);
            ivUselessFileSelect.setVisibility(View.INVISIBLE);
            uselessFileLayout.setClickable(false);
            mLayoutUselessAppList.setVisibility(View.GONE);
        } else {
            mLayoutUselessAppList.setVisibility(View.VISIBLE);
            // Old rows are removed before rebuilding, so repeated calls do not duplicate entries.
            // If the list is empty, the container stays visible with no rows.
            mLayoutUselessAppList.removeAllViews();
            if(null == trashList || trashList.isEmpty()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            PackageManager pm = getPackageManager();
            for(AppSpecialTrash trash : trashList) {
                View v = inflater.inflate(R.layout.item_app_special_useless_app_layout, mLayoutUselessAppList, false);
                TextView name = (TextView) v.findViewById(R.id.tv_name);
                name.setText(trash.getAppName());
                TextView size = (TextView) v.findViewById(R.id.tv_size);
                size.setText(StorageUtil.formatStorageSize(trash.getSize()));
                ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
                try {
                    // getApplicationInfo throws for a package that is not installed. The exception
                    // is caught and printed, and the row keeps the icon from its layout.
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(trash.getPkgName(), PackageManager.GET_META_DATA);
                    if(null != applicationInfo) {
                        Drawable draw = applicationInfo.loadIcon(pm);
                        if (null != draw) {
                            iv.setImageDrawable(draw);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView ivSelect = (ImageView) v.findViewById(R.id.iv_select);
                ivSelect.setSelected(trash.isSelected());
                // A row tap flips both the trash object's flag and the checkbox, then recomputes
                // the button and header from presenter.getTrashList. For the header to reflect the
                // tap, these must be the same objects the presenter returns.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ivSelect.isSelected()) {
                            trash.setSelected(false);
                            ivSelect.setSelected(false);
                        } else {
                            trash.setSelected(true);
                            ivSelect.setSelected(true);
                        }
                        notifyDataChanged();
                    }
                });
                mLayoutUselessAppList.addView(v);
            }
        }
    }

    @Override
    public void updateImageSize(long value) {
        // Each category setter formats its own size and then rechecks whether the free-more-space
        // label should hide.
        tvImgFileType.setText(CleanUnitUtil.formatSize(value));
        udpateFreeMoreSpace();
    }

    @Override
    public void updateVideoSize(long value) {
        tvVideoFileType.setText(CleanUnitUtil.formatSize(value));
        udpateFreeMoreSpace();
    }

    @Override
    public void updateOtherFileSize(long value) {
        tvOhterFileType.setText(CleanUnitUtil.formatSize(value));
        udpateFreeMoreSpace();
    }

    @Override
    public void updateAudioSize(long value) {
        tvAudioFileType.setText(CleanUnitUtil.formatSize(value));
        udpateFreeMoreSpace();
    }

    private void udpateFreeMoreSpace() {
        // Reads the visibility of the four category rows as it currently stands. The label is
        // hidden only when all four are GONE, and this method never shows it again.
        boolean noDataInList = lyImg.getVisibility() == View.GONE
                && lyVideo.getVisibility() == View.GONE
                && lyFile.getVisibility() == View.GONE
                && lyAudio.getVisibility() == View.GONE;

        if (noDataInList) {
            tvFreemorespace.setVisibility(View.GONE);
        }
    }

    @Override
    public RxBaseActivity getRxActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the arrange or media screens show up when the
        // user returns.
        updateArrangeState();
        refreshRedDots();
    }

    private void updateArrangeState() {
        // The default is true, so the arrange section shows unless false has been stored.
        boolean isCollected_from_clear = SPHelper.getInstance().getBoolean("whatsapp_has_collected_from_clear",
                true);
        if (isCollected_from_clear) {
            mViewArrangeTop.setVisibility(View.VISIBLE);
            mLayoutArrange.setVisibility(View.VISIBLE);
        } else {
            mViewArrangeTop.setVisibility(View.GONE);
            mLayoutArrange.setVisibility(View.GONE);
        }

        boolean needShowArrangeGuide = SPHelper.getInstance().getBoolean("whatsapp_need_show_arrange_guide", false);
        if (needShowArrangeGuide) {
            // The flag is cleared before the post, so the guide shows at most once per stored
            // true.
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_guide", false);
            // Posting delays the scroll and dialog until after onResume returns. isFinishing is
            // checked again because the activity may be closing by the time the runnable runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    vgResult.fullScroll(View.FOCUS_DOWN);
                    if (!isFinishing()) {
                        new AppSpecialArrangeGuideDialog().showDialog(getSupportFragmentManager());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK removes the selected trash; cancelled or other
        // results leave the data as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            presenter.removeSelectedTrash();
        }
    }

    @Override
    public void onBackPressed() {
        // While the scan view is visible, back asks for confirmation instead of leaving. Once the
        // dialog is added, or when the scan view is hidden, default back handling applies.
        if (scanView.getVisibility() == View.VISIBLE && !dialog.isAdded()) {
            if (!isFinishing()) {
                dialog.show(getSupportFragmentManager(), className);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onScanComplete() {
        // Forces the animation to 100 so it ends full, whatever progress it last showed.
        scanView.setProgress(100f);
        reportEvent("WhatsAppCleaning_ScanResult_Show");
    }

    private void updateRedDot(int newCount, TextView mTvReddot, TextView mTvReddotWide) {
        // Counts above 9 use the wide badge and hide the narrow one; 1 to 9 use the narrow badge.
        // Zero or negative hides both. For example, 12 shows "12" wide, 5 shows "5" narrow and 0
        // shows nothing.
        if (newCount > 9) {
            mTvReddot.setVisibility(View.GONE);
            mTvReddotWide.setText(String.valueOf(newCount));
            mTvReddotWide.setVisibility(View.VISIBLE);
        } else if (newCount > 0) {
            mTvReddotWide.setVisibility(View.GONE);
            mTvReddot.setText(String.valueOf(newCount));
            mTvReddot.setVisibility(View.VISIBLE);
        } else {
            mTvReddot.setVisibility(View.GONE);
            mTvReddotWide.setVisibility(View.GONE);
        }
    }

    private void refreshRedDots() {
        // Each category's new-item count is read from preferences, defaults to 0 when absent, and
        // is paired with its narrow and wide badge.
        int nIamgeNewCount = SPHelper.getInstance().getInt("whatsapp_arrange_image_new_count", 0);
        updateRedDot(nIamgeNewCount, mTvReddotImage, mTvReddotImageWide);

        int nVideoNewCount = SPHelper.getInstance().getInt("whatsapp_arrange_video_new_count", 0);
        updateRedDot(nVideoNewCount, mTvReddotVideo, mTvReddotVideoWide);

        int nFileNewCount = SPHelper.getInstance().getInt("whatsapp_arrange_file_new_count", 0);
        updateRedDot(nFileNewCount, mTvReddotFile, mTvReddotFileWide);

        int nVoiceNewCount = SPHelper.getInstance().getInt("whatsapp_arrange_voice_new_count", 0);
        updateRedDot(nVoiceNewCount, mTvReddotVoice, mTvReddotVoiceWide);
    }
}
