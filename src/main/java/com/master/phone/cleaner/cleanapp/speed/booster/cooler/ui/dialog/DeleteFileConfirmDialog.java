/*
 * Asks the user to confirm a deletion and reports the answer through an OnConfirmDelListener set
 * by the caller. Every click handled by onClick closes the dialog. The listener is told only when
 * it is set and the tap is not a fast repeat.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;
import com.pelrivik.android.base.utils.CommonUtil;

/**
 * 删除文件确认对话框
 */
public class DeleteFileConfirmDialog extends BaseDialog {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.dialog_title)
    TextView tvTitle;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.dialog_title_desc)
    TextView tvSubTitle;
    /**
     * May be null, in which case clicks only dismiss the dialog.
     */
    private  OnConfirmDelListener listener;

    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (listener != null && !CommonUtil.isFastDoubleClick()) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_confirm:
                if (listener != null && !CommonUtil.isFastDoubleClick()) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        // Runs for every click, including the ones whose listener call was skipped as a fast
        // repeat.
        dismissAllowingStateLoss();
    }

    public void setOnConfirmDelListener(OnConfirmDelListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_file_confirm;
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
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * For each accepted tap exactly one method is called: onConfirm for the confirm button and
     * onCancel for the cancel button.
     */
    public interface OnConfirmDelListener {

        /**
         * 删除
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }
}
