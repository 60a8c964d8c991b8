/*
 * Shows the result of a backup (type 0) or a failed recovery (type 1) for a list of media items.
 * newInstance stores the type and the list in the arguments, and onViewCreated reads them back to
 * fill the icon and texts. For the failure case it reports a show event when created. When the
 * confirm button is pressed, it reports a click event, opens an
 * AppSpecialFileCalculateProgressDialog to export the same list, and passes that dialog's
 * completion on to the caller's CompleteCallBack. The file type used for both the events and the
 * export comes from the first list item through getFileType.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.MediaSaveInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.CompleteCallBack;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.pelrivik.android.base.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 结果对话框：恢复结果、备份结果对话框
 */
@SuppressLint("ValidFragment")
public class AppSpecialFileCalculateResultDialog extends BaseDialog {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.icon)
    ImageView ivIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.title)
    TextView tvTitle;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.desc)
    TextView tvDesc;
    @BindView(com.android.pelrivik.baseui.R.id.btn_confirm)
    TextView tvConfirm;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.close_right_top_btn)
    ImageView mCloseBtn;

    // 类型：0-备份结果对话框、1-恢复结果对话框
    private int type = 0;
    /**
     * Read from the arguments in onViewCreated, and null if no arguments were set. The type 1
     * paths call get(0) on it, so a failure dialog needs at least one item, and only that first
     * item decides the file type.
     */
    private ArrayList<MediaSaveInfo> mediaSaveInfos;
    /**
     * Optional, and set through setCompleteCallBack before the confirm click. The progress dialog
     * gets a forwarding callback only if this is non-null at that moment.
     */
    private CompleteCallBack completeCallBack;

    /**
     * Public so the system can recreate the fragment; callers use newInstance, which puts the
     * type and the list into the argument bundle.
     */
    public AppSpecialFileCalculateResultDialog() {
        super();
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_file_calculate_result;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {

    }

    /**
     * The binding class attaches this method to both the confirm button and the close button. The
     * case labels use the same two R classes as those bindings, so the ids match.
     */
    @OnClick
    void onClick(View view){
        // A second tap that CommonUtil counts as too fast is dropped before any event or dismiss
        // happens.
        if (CommonUtil.isFastDoubleClick()) return;
        switch (view.getId()){
            case R.id.btn_confirm:
                //以下是恢复失败的弹框按钮事件
                if (type == 1) {
                    // 上报点击导出至手机数量
                    notifyDismissListener();
                    // The new progress dialog takes over the export of the same list once this one
                    // is dismissed below.
                    final AppSpecialFileCalculateProgressDialog recoverProgressDialog = new AppSpecialFileCalculateProgressDialog();
                    if (completeCallBack != null) {
                        // Completion is relayed through notifyComplete, which checks
                        // completeCallBack again when the export finishes.
                        recoverProgressDialog.setCompleteCallBack(() -> notifyComplete());
                    }
                    //弹出进度弹框
                    recoverProgressDialog.initForExport(mediaSaveInfos,getFileType(mediaSaveInfos.get(0)));
                    // Showing the progress dialog is skipped while the host activity is finishing.
                    // The click event above is still sent, and this dialog still dismisses.
                    if (!getActivity().isFinishing()) {
                        recoverProgressDialog.showDialog(getFragmentManager());
                    }
                }
                // Runs for both types, so a backup result simply closes on confirm.
                dismissAllowingStateLoss();
                break;
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.close_right_top_btn:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void notifyComplete() {
        if (completeCallBack != null) {
            completeCallBack.onComplete();
        }
    }

    /**
     * Stores the type under "type" and the list under the MediaSaveInfo class name. onViewCreated
     * reads the same two keys, so they must change together.
     */
    public static AppSpecialFileCalculateResultDialog newInstance(int type, ArrayList<MediaSaveInfo> mediaSaveInfos){
        AppSpecialFileCalculateResultDialog resultDialog =  new AppSpecialFileCalculateResultDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable(MediaSaveInfo.class.getName(),mediaSaveInfos);
        resultDialog.setArguments(bundle);
        return resultDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle args = getArguments();
        // Without arguments the views keep their layout defaults, type stays 0 and no event is
        // sent.
        if (args != null) {
            mediaSaveInfos = (ArrayList<MediaSaveInfo>) args.getSerializable(MediaSaveInfo.class.getName());
            type = args.getInt("type");
            updateViewForType(type);
            if (type == 1){
                reportReductionFailureShow();
            }
        }
    }

    /**
     * Any type other than 0 or 1 leaves the views as inflated, and only type 1 makes the close
     * button visible. For type 1 with three items, String.valueOf(3) gives "3", which is put into
     * the ReductionContent string using English formatting.
     */
    private void updateViewForType(int type) {
        if (type == 0) {
            ivIcon.setImageResource(R.drawable.app_special_file_calculate_result_dialog_0349);
            tvTitle.setText(getString(R.string.WhatsAppCleaning_BackupSuccess));
            tvDesc.setText(getString(R.string.Arrangement_BackupSuccess_Content));
            tvConfirm.setText(getString(R.string.WhatsAppCleaning_BackupSuccess_Know));
        } else if (type == 1) {
            mCloseBtn.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.app_special_file_calculate_result_dialog_027b);
            tvTitle.setText(getString(R.string.WhatsAppArrangement_ReductionFailure));
            tvDesc.setText(String.format(Locale.ENGLISH,getString(R.string.WhatsAppArrangement_ReductionContent),String.valueOf(mediaSaveInfos.size())));
            tvConfirm.setText(getString(R.string.WhatsAppArrangement_ExportToPhone));
        }
    }

    /**
     * 点击导出至手机数量按钮后上报事件
     */
    private void notifyDismissListener() {
        // The cases follow getFileType: 1 picture, 2 video, 3 files and 4 voice event names.
        switch (getFileType(mediaSaveInfos.get(0))) {
            case 1:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Picture_ExportToPhone_Click", getActivity());
                break;
            case 2:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Video_ExportToPhone_Click", getActivity());
                break;
            case 3:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Files_ExportToPhone_Click", getActivity());
                break;
            case 4:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Vioce_ExportToPhone_Click", getActivity());
                break;
        }
    }

    /**
     * 恢复失败显示事件
     */
    private void reportReductionFailureShow() {
        // Uses the same type mapping as notifyDismissListener but sends the show event. It is
        // called once from onViewCreated, only for type 1.
        switch (getFileType(mediaSaveInfos.get(0))) {
            case 1:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Picture_ReductionFailure_Show", getActivity());
                break;
            case 2:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Video_ReductionFailure_Show", getActivity());
                break;
            case 3:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Files_ReductionFailure_Show", getActivity());
                break;
            case 4:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Vioce_ReductionFailure_Show", getActivity());
                break;
        }
    }

    /**
     * 获取媒体类型
     */
    private int getFileType(MediaSaveInfo item) {
        // Checks for an image first, then a video, then audio. A path that none of the three
        // MediaFileUtil checks accepts falls through to 3, the files case. For example, a path
        // accepted only by isAudioFile returns 4.
        if (MediaFileUtil.isImageFile(item.currPath)){
            return 1;
        }else if(MediaFileUtil.isVideoFile(item.currPath)){
            return 2;
        }else {
            if (MediaFileUtil.isAudioFile(item.currPath)){
                return  4;
            }
            return 3;
        }
    }

    /**
     * Returning false leaves every key event unconsumed, so the dialog's default key handling
     * applies.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
