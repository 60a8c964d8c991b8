/*
 * A plain notice dialog with no data of its own. Its only action is the confirm button, wired by
 * the binding class, which dismisses it. The static notifyDismissListener just returns a new
 * instance.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;

public class AppSpecialNotInstallDialog extends BaseDialog {

    /**
     * 未安装某应用弹框
     */
    public static AppSpecialNotInstallDialog notifyDismissListener(){
        return new AppSpecialNotInstallDialog();
    }

    @OnClick
    void onClick(View view){
        switch (view.getId()){
            // btn_confirm comes from the base UI R class imported here, and any other id is
            // ignored. Dismissal allows state loss, so it still runs after the host has saved its
            // state.
            case R.id.btn_confirm:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_not_install;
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
}
