/*
 * Base for the app's screens. It wraps the context through LocalManageUtil before attaching, keeps
 * the screen on, sets the title bar, and hands the saved user's snid back to IGGAgent on restart.
 * One LoadingDialog is created on demand and shared by the show and dismiss methods and by
 * cancelRewardAd. onDestroy tears that dialog down along with any EventBus registration. When
 * permissions stay denied, onFailed picks a settings dialog by the first denied permission.
 * Several public methods are empty hooks for subclasses to override.
 */
package com.android.pelrivik.baseui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.pelrivik.ad.ADHelper;
import com.android.pelrivik.language.LocalManageUtil;
import com.android.pelrivik.statistics.UpEventUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.igg.libs.statistics.IGGAgent;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxBaseActivity {

    /**
     * Fully qualified class name, taken at construction; showLoadingDialog() uses it as the
     * fragment tag of the loading dialog.
     */
    public final String className = getClass().getName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.wrapContext(newBase));
        // Clears the inherited contextFlag once the wrapped context has been attached.
        contextFlag = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Every subclass gets the app name as its title and the return icon on the left unless it
        // overrides this method.
        titleBar.setSubPageTitle(getString(R.string.app_name_clean));
        titleBar.setPageLeftBackDrawable(getApplicationContext(), R.drawable.ic_return);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        L.log(getClass().getName() + "  onrestart");
        // The saved user is read back under user_bean_key. The snid goes to IGGAgent only when a
        // user exists and its snid is non-empty, so a missing or blank snid leaves the agent
        // unchanged.
        UserModel userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            IGGAgent.getInstance().setSnid(userModel.snid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.log("Upload Screen: ----- " + getClass().getSimpleName() + " -----");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending statistics events are flushed before the activity is torn down.
        UpEventUtil.flushEvents();
        super.onDestroy();
        // The loading dialog is dismissed with state loss allowed, since instance state may
        // already be saved at this point. The reference is then cleared so the dialog does not
        // outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }

        // Subclasses that registered with EventBus are unregistered here, so they need not do it
        // themselves; the check skips activities that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Created on first show and set to null on dismiss or destroy, so each show after a dismiss
     * uses a new instance.
     */
    private LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        ensureLoadingDialog();
        if (!isFinishing()) {
            showLoadingDialog(className);
        }
    }

    protected void showLoadingDialog(String tag) {
        ensureLoadingDialog();
        if (!isFinishing()) {
            // Skipped while the activity is finishing. The dialog is still created, so a later
            // dismiss clears the reference.
            loadingDialog.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * The dialog is dismissed only when it has a fragment manager, that is, after it was actually
     * shown. Either way the reference is cleared, so the next show creates a fresh dialog.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.getFragmentManager() != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
    }

    /**
     * 上传事件
     *
     * @param eventKey 事件名
     */
    public void reportEvent(String eventKey) {
        UpEventUtil.uploadEvent(eventKey, this);
    }

    /** Hook: a file list this screen shows changed (source: which list; the paths involved). */
    public void onDataChanged(int source, List<String> pathList) {
    }

    /** Hook: a file list this screen opened finished its work on pathList. */
    public void onResultList(int source, List<String> pathList) {
    }

    /** Hook of result screens: shows what the finished work achieved. */
    protected void showCleanResult() {
    }

    /** The user leaves through the screen's own exit control. */
    public void onExit() {
    }

    /** Stops waiting for a rewarded ad: the loading dialog shown for it goes away. */
    public void cancelRewardAd() {
        // Clears the shared ADHelper.rewardLoading flag first, so no rewarded ad is treated as
        // awaited any more, then removes the dialog.
        ADHelper.rewardLoading.set(false);
        dismissLoadingDialog();
    }

    /** Whether a full-screen ad covers this screen; the ad stand-ins never show one. */
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public void onPageLeftBackClick() {
        // An exception from the base handler or from onBackPressed is printed and swallowed, so a
        // back tap does not crash the screen.
        try {
            super.onPageLeftBackClick();
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the denied permissions of a request. Nothing happens if CommonUtil says to skip
     * dialogs or the list is empty, and a dialog appears only when AndPermission reports a
     * permission as always denied. The first denied entry picks the dialog: camera and storage get
     * their own text with the app name, and anything else gets a generic text. For example,
     * denying WRITE_EXTERNAL_STORAGE for good uploads StoragePermissionsDialogShow and shows the
     * storage dialog, whose two buttons upload the setup or the cancel event.
     */
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        L.log("onFailed requestCode " + requestCode);
        // 当用户拒绝权限
        if (CommonUtil.shouldSkipDialog()){
            return;
        }
        if (ObjectUtils.isEmpty(deniedPermissions)) {
            return;
        }
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            if (deniedPermissions.size() > 0) {
                L.log("deniedPermissions.get(0)  == " + deniedPermissions.get(0));
                if (Manifest.permission.CAMERA.equals(deniedPermissions.get(0))) {
                    permissionDialog = new CommonDialog(getString(com.pelrivik.android.base.R.string.please_open_camera_permission
                            , Utils.getAppName(this)),
                            getString(com.pelrivik.android.base.R.string.permission_setting),
                            getString(com.pelrivik.android.base.R.string.permission_cancel),
                            view -> onCameraSettingsClick(view));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(deniedPermissions.get(0))
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermissions.get(0))) {
                    UpEventUtil.uploadEventAndFlush("StoragePermissionsDialogShow");
                    permissionDialog = new CommonDialog(getString(com.pelrivik.android.base.R.string.please_open_storage_permission
                            , Utils.getAppName(this)),
                            getString(com.pelrivik.android.base.R.string.permission_setting),
                            getString(com.pelrivik.android.base.R.string.permission_cancel),
                            view -> onStorageSettingsClick(view),
                            view -> onStorageCancelClick(view));
                } else {
                    permissionDialog = new CommonDialog(getString(com.pelrivik.android.base.R.string.dialog_permisson_faile_desc),
                            getString(com.pelrivik.android.base.R.string.permission_setting),
                            getString(com.pelrivik.android.base.R.string.permission_cancel),
                            view -> onGeneralSettingsClick(view));
                }
            }
            // The dialog lives in the inherited permissionDialog field and is shown only while the
            // activity is not finishing.
            if (permissionDialog != null && !isFinishing()) {
                permissionDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Opens the app's system details page, where the user can grant the permission by hand.
     */
    private static void onCameraSettingsClick(View view) {
        PermissionUtils.launchAppDetailsSettings();
    }

    private static void onStorageSettingsClick(View view) {
        UpEventUtil.uploadEventAndFlush("StoragePermissionsDialogSetupClick");
        PermissionUtils.launchAppDetailsSettings();
    }

    /**
     * Cancel on the storage dialog only records the event; the permission stays denied.
     */
    private static void onStorageCancelClick(View view) {
        UpEventUtil.uploadEventAndFlush("StoragePermissionsDialogCancelClick");
    }

    private static void onGeneralSettingsClick(View view) {
        PermissionUtils.launchAppDetailsSettings();
    }
}
