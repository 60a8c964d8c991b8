/*
 * A translucent dialog-style activity shown after an app is installed or uninstalled, offering to
 * clean up or open the app manager. initView reads the intent extras, reports a show event and
 * fills the message through showInstallNotice or showUninstallNotice, depending on the install
 * flag. Both buttons first save the "no longer remind" checkbox under a key chosen by that same
 * flag, then report events and finish. In install mode onClean deletes the trash file on an IO
 * thread and closes on the main thread, showing a toast on success; in uninstall mode it opens
 * MainActivity with mode 4. beforeInit applies a reflection workaround on API 26 before the base
 * class sets up the window.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.UpEventUtil;
import com.igg.common.MLog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

//安装apk或者卸载提醒清理弹窗
public class AppInstallNoticeDialog extends BaseActivity {

    /**
     * Used as the log tag only in onCleanError.
     */
    private static final String TAG = AppInstallNoticeDialog.class.getSimpleName();

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_notice)
    ImageView mIvNotice;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_clean_notice)
    TextView mTvCleanNotice;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_app_icon)
    ImageView mIvAppIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_no_longer_remind)
    View mLayoutNoLongerRemind;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_no_longer_remind)
    ImageView mIvNoLongerRemind;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_no_longer_remind)
    TextView mTvNoLongerRemind;

    /**
     * Defaults to true when the extra is missing, and selects the message, the event names, the
     * preference key and what onClean does.
     */
    private boolean isInstallNotice; //是否是安装提醒
    private String packageName;
    private String appName;
    /**
     * File removed by onClean in install mode; trashSize is a preformatted string that is put into
     * the message and highlighted, never parsed.
     */
    private String trashPath;
    private String trashSize;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_install_notice;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInit() {
        //for 8.0 透明主题修复抛异常
        isOrientationFixed = false;
        // Only exactly API 26 is handled, and only when the theme is translucent or floating, the
        // combination for which that platform release throws if the activity requests a fixed
        // orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucentOrFloating()) {
            clearFixedOrientation();
        }
    }

    /**
     * Reads the internal Window styleable array by reflection, resolves it against this activity's
     * theme and passes it to the hidden static ActivityInfo.isTranslucentOrFloating; any
     * reflective failure yields false, which leaves the orientation untouched.
     */
    private boolean isWindowTranslucentOrFloating() {
        boolean result = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] styleableRes = (int[]) windowField.get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites screenOrientation in the Activity's private mActivityInfo with UNSPECIFIED;
     * returns false if the field cannot be reached, and beforeInit ignores the result.
     */
    private boolean clearFixedOrientation() {
        try {
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ((ActivityInfo) activityInfo.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar.setGone();
        getWindow().getDecorView().setBackgroundResource(R.color.translucent75);
        // All four strings may be null when the sender omits them; the renderers check for empty
        // values before highlighting.
        packageName = getIntent().getStringExtra("extra_pkg_name");
        appName = getIntent().getStringExtra("extra_app_name");
        trashPath = getIntent().getStringExtra("extra_trash_path");
        trashSize = getIntent().getStringExtra("extra_trash_size");
        isInstallNotice = getIntent().getBooleanExtra("extra_is_install", true);
        reportEvent(isInstallNotice?"Install_Dialoge_Show" : "Uninstall_Dialoge_Show");

        if (isInstallNotice) {
            showInstallNotice();
        } else {
            showUninstallNotice();
        }
    }


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * Runs from both onCancel and onClean: it always sends the click_install event, then sends a
     * user event only when a stored user model has a non-empty snid.
     */
    public void ensureLoadingDialog() {
        reportLaunchShow();
        UserModel userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            L.log("AppInstall click launch");
            UpEventUtil.sendUserEvent(userModel.snid);
        }
    }

    public void reportLaunchShow(){
        L.log("AppInstall show launch");
        UpEventUtil.sendEvent("click_install");
    }

    /**
     * 显示安装通知
     */
    private void showInstallNotice() {
        // The format takes appName and trashSize; each is then colored at its first occurrence
        // found by indexOf. For example, if the text were "Chrome left 12MB" with appName
        // "Chrome", the span would cover [0, 6). Empty values or values not found get no span.
        String content = getString(com.android.pelrivik.baseui.R.string.Install_Dialoge, appName, trashSize);
        SpannableString string = new SpannableString(content);
        if (!TextUtils.isEmpty(appName)) {
            int start = content.indexOf(appName);
            if (start != -1) {
                int end = start + appName.length();
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (!TextUtils.isEmpty(trashSize)) {
            int start = content.indexOf(trashSize);
            if (start != -1) {
                int end = start + trashSize.length();
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mTvCleanNotice.setText(string);

        // The package may already be gone or its name may be null; the exception is swallowed and
        // the layout's default icon stays.
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            Drawable icon = applicationInfo.loadIcon(packageManager);
            mIvAppIcon.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示卸载通知
     */
    private void showUninstallNotice() {
        // Falls back to the package name when no app name was passed, and hides the icon because
        // the package is no longer installed.
        mIvNotice.setImageResource(R.drawable.app_install_notice_dialog_0206);
        String name;
        if (!TextUtils.isEmpty(appName)) {
            name = appName;
        } else {
            name = packageName;
        }
        String content = getString(com.android.pelrivik.baseui.R.string.Uninstall_Dialoge, name);
        SpannableString string = new SpannableString(content);
        if (!TextUtils.isEmpty(name)) {
            int start = content.indexOf(name);
            if (start != -1) {
                int end = start + name.length();
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t3)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mTvCleanNotice.setText(string);
        mIvAppIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every exit path calls finish, so this exit animation applies to cancel, clean and error
     * alike.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.btn_checkbox_to_checked_icon_null_animation);
    }

    /**
     * The checkbox's selected state is the value that onCancel and onClean persist.
     */
    @OnClick
    public void onLayoutNoLongerRemindClick() {
        if (mIvNoLongerRemind.isSelected()) {
            mIvNoLongerRemind.setSelected(false);
            mTvNoLongerRemind.setTextColor(getResources().getColor(R.color.t4));
        } else {
            mIvNoLongerRemind.setSelected(true);
            mTvNoLongerRemind.setTextColor(getResources().getColor(R.color.t2));
        }
    }

    @OnClick
    public void onCancel() {
        L.log("AppInstall cancel click");
        if (mIvNoLongerRemind != null) {
            // Install and uninstall reminders are stored under separate keys, so opting out of one
            // leaves the other active.
            SPHelper.getInstance().putBoolean(isInstallNotice ? "app_install_no_longer_remind" : "app_uninstall_no_longer_remind", mIvNoLongerRemind.isSelected());
        }
        ensureLoadingDialog();
        finish();
    }

    /**
     * Order matters here: the launch and click events and the preference are written before
     * branching, because both branches end by finishing this activity.
     */
    @OnClick
    public void onClean() {
        L.log("AppInstall click ok");
        ensureLoadingDialog();
        reportEvent(isInstallNotice?"Install_Dialoge_Click":"Uninstall_Dialoge_Click");
        if (mIvNoLongerRemind != null) {
            SPHelper.getInstance().putBoolean(isInstallNotice ? "app_install_no_longer_remind" : "app_uninstall_no_longer_remind", mIvNoLongerRemind.isSelected());
        }

        if (isInstallNotice) {
            // Deletion runs on the IO scheduler and the result is delivered on the main thread,
            // where the toast and finish must run.
            Observable
                    .create(this::emitDeleteResult)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCleanFinished, this::onCleanError);
        } else {
            // Uninstall mode only hands off to MainActivity with mode 4 and closes the dialog at
            // once; no file is deleted.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_param_mode", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A missing file counts as success, so the "Cleaned" toast still shows. An existing file is
     * deleted only in install mode, and an exception during delete is reported as false.
     */
    private boolean deleteTrashFile() {
        boolean isDeleteSuccess = false;
        File file = new File(trashPath);
        if (!file.exists()) {
            isDeleteSuccess = true;
        } else if (isInstallNotice) { //当前通知是安装apk提醒
            try {
                isDeleteSuccess = file.delete();
            } catch (Exception e) {
                isDeleteSuccess = false;
                e.printStackTrace();
            }
        }
        return isDeleteSuccess;
    }

    /**
     * Emits a single value and never calls onComplete; the subscriber acts on that one onNext.
     */
    private void emitDeleteResult(ObservableEmitter<Boolean> emitter) {
        emitter.onNext(deleteTrashFile());
    }

    /**
     * The toast appears only for a true result; the dialog closes in either case.
     */
    private void onCleanFinished(Object deleteResult) {
        if (deleteResult != null && (boolean) deleteResult) {
            ToastUtils.showTextRes(com.android.pelrivik.baseui.R.string.Cleaned);
        }
        finish();
    }

    /**
     * A failed deletion is logged and the dialog still closes, so the user is never left on it.
     */
    private void onCleanError(Throwable throwable) {
        MLog.log(TAG, "doClean failed");
        finish();
    }
}
