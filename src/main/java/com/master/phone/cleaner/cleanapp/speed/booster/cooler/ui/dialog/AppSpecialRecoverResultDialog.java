/*
 * Reports a successful export. newInstance puts the destination path and a media type into the
 * arguments. onViewCreated inserts the path into the description and sends one show event chosen
 * by the type. Confirming dismisses the dialog and then posts a DelayDismissCommand and a
 * ShowResultDialogCommand(false) on the default RxBus.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.DelayDismissCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ShowResultDialogCommand;
import com.pelrivik.android.base.RxBus;

import java.util.Locale;

/**
 * 导出成功弹框
 */
public class AppSpecialRecoverResultDialog extends BaseDialog {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.desc)
    TextView tvDesc;

    // 类型：1-图片、2-视频、3-文件、4-语音
    private int type;

    @OnClick
    void onClick(View view){
        switch (view.getId()){
            case R.id.btn_confirm:
                dismissAllowingStateLoss();
                // Both commands are posted after the dismiss call, in this order.
                RxBus.getDefault().post(new DelayDismissCommand());
                RxBus.getDefault().post(new ShowResultDialogCommand(false));
                break;
            default:
                break;
        }
    }

    /**
     * The "path" and "type" keys must match the ones read in onViewCreated.
     */
    public static AppSpecialRecoverResultDialog newInstance(String path, int type) {
        AppSpecialRecoverResultDialog resultDialog = new AppSpecialRecoverResultDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("type", type);
        resultDialog.setArguments(args);
        return resultDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_recover_result;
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

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle args = getArguments();
        // Without arguments, type stays 0, the description keeps its layout text and no event is
        // sent.
        if (args != null) {
            String path = args.getString("path");
            type = args.getInt("type");
            // The path is placed into the ExportSuccess format string using English formatting.
            tvDesc.setText(String.format(Locale.ENGLISH, getString(R.string.WhatsAppArrangement_ExportSuccess), path));
            notifyDismissListener();
        }
    }

    /**
     * 弹框显示上报事件
     */
    private void notifyDismissListener() {
        // Only types 1 to 4 send an event, and any other value sends none.
        switch (type) {
            case 1:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Picture_ExportSuccess_Show", getActivity());
                break;
            case 2:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Video_ExportSuccess_Show", getActivity());
                break;
            case 3:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Files_ExportSuccess_Show", getActivity());
                break;
            case 4:
                UpEventUtil.uploadEvent("WhatsAppArrangement_Vioce_ExportSuccess_Show", getActivity());
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
