/*
 * Shows the Oppo auto-start guide, titled with the Oppo setting string. Showing the guide and the
 * got-it tap are both logged. The tap opens the app's details settings with request code 1112 and
 * finishes the guide. On restart it calls FloatWindow.INSTANCE.dismissOtherAutoStartPermission,
 * and a result delivered to it brings the app to the front.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.utils.ApkUtil;

public class OppoAutoStartGuideActivity extends BaseActivity {
    @BindView(R.id.tv_tip1)
    TextView mTvTip1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oppo_auto_start_guide;
    }

    @Override
    protected void onResumeData() {
    }

    @Override
    protected void beforeInit() {
    }

    @Override
    protected void onPostLayout() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEvent("Oppo_Guide_Show");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when a stopped activity returns to the foreground, so this call is
        // skipped on first launch and repeated on each later return.
        FloatWindow.INSTANCE.dismissOtherAutoStartPermission(this);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        initTitleBar();
        titleBar.setSubPageTitle(getString(R.string.Selfstarting_SelfstartingPermissionOPPO));
    }

    @OnClick({R.id.btn_got})
    public void onGotClick() {
        reportEvent("PermissionManagement_Oppo_Guide_Gotit_Click");
        reportEvent("Oppo_Guide_Gotit_Click");
        CleanPermissionHelper.openAppDetailSettings(this, 1112);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApkUtil.bringAppToFront(this);
    }
}
