/*
 * Handles taps on the install and uninstall notifications that AppInstallReceiver posts, whose
 * pending intent carries extra_is_install and extra_trash_path. Every tap first reports an
 * interaction for the stored user and uploads a click event named after the notification kind. An
 * install tap then deletes the leftover APK at the given path on an IO thread and shows a toast on
 * the main thread. An uninstall tap opens MainActivity instead.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 应用安装、卸载通知栏点击广播接收器
 */

public class AppInstallNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        reportUserEvent();

        // A missing flag counts as install, so an intent without it takes the delete path.
        boolean isInstall = intent.getBooleanExtra("extra_is_install", true);
        String path = intent.getStringExtra("extra_trash_path");

        UpEventUtil.uploadEvent(
                isInstall ? "Install_Notificationbar_Click" : "Uninstall_Notificationbar_Click", context);
        if (isInstall) {
            // The delete result is emitted as a Boolean, and any error goes to ignoreError, which
            // does nothing, so a failed delete shows no message.
            Observable.create((ObservableOnSubscribe<Object>) e -> {
                        deleteTrashInBackground(path, e);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Object o) -> {
                        showCleanedToast(o);
                    }, throwable -> {
                        ignoreError(throwable);
                    });
        }
        else {
            Intent mainIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
            // context rather than from an activity.
            mainIntent.putExtra("intent_param_mode", 4);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }

    }

    private void deleteTrashInBackground(String path, ObservableEmitter e) {
        boolean success = deleteTrashPath(path);
        e.onNext(success);
    }

    private static void showCleanedToast(Object o) {
        // The toast appears only for a true result, and a path that no longer exists also yields
        // true.
        if(o != null && ((boolean)o)){
            ToastUtils.showTextRes(R.string.Cleaned);
        }
    }

    /**
     * 删除文件释放空间
     */
    private boolean deleteTrashPath(String path) {
        File file = new File(path);
        // A file that is already gone counts as success, so tapping again after the APK was
        // removed still reports it as cleaned.
        if (!file.exists()) {
            return true;
        }

        try {
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void ignoreError(Throwable throwable) {

    }

    public void reportUserEvent() {

        UserModel userBean = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // The report is sent only when a stored UserModel exists and its snid is non-empty.
        if (userBean != null && !TextUtils.isEmpty(userBean.snid)) {
            UpEventUtil.reportInteractLaunch(userBean.snid);
        }
    }
}
