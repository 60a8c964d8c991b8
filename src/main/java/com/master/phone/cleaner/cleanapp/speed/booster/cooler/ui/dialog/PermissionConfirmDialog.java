/*
 * Asks the user to confirm a permission step: the confirm button reports to the ConfirmListener
 * given to the constructor, and both confirm and close then dismiss the dialog. The button field
 * and click handling are wired by PermissionConfirmDialog_ViewBinding from the @BindView and
 * @OnClick annotations, and the bindViews, initView and initData hooks do nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;

@SuppressLint("ValidFragment")
public class PermissionConfirmDialog extends BaseDialog {

    /**
     * May be null after onDestroy(), which is why onClick checks it before use.
     */
    ConfirmListener listener;
    /**
     * This id comes from the baseui library's R, while the close button id in onClick comes from
     * the app's R.
     */
    @BindView(R.id.btn_confirm)
    Button mConfirmBtn;

    public PermissionConfirmDialog(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();

    }

    /**
     * Confirm notifies the listener first. Both confirm and close then reach dismissAllowingStateLoss().
     */
    @OnClick({R.id.btn_confirm, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_close})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (null != listener) {
                listener.onCall(v);
            }
        }

        dismissAllowingStateLoss();
    }

    public interface ConfirmListener {
        void onCall(View v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_confirm;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View v) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
