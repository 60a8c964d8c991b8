/*
 * Reacts to the system broadcast sent when system dialogs close, using its "reason" extra to tell
 * a home-key press from a recent-apps key or gesture. Both cases remove the floating permission
 * and guide windows held by FloatWindow.INSTANCE. A home press also clears the "first_main"
 * preference, removes the user report window and sends a CrashEvent through UpEventUtil. A
 * recent-apps press instead may post a RecentappsCommand on RxBus for listeners elsewhere in the
 * app.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.CrashEvent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecentappsCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * home监听广播
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        L.log("intentAction =" + intentAction);
        // Only this action is handled; any other action ends after being logged.
        if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            L.log("reason =" + reason);
            // reason may be null; TextUtils.equals then returns false for every branch, so nothing
            // is dismissed.
            if (TextUtils.equals("homekey", (reason))) {
                SPHelper.getInstance().putBoolean("first_main", false);
                // home键
                // 如果权限申请引导界面未退出，主动移除
                FloatWindow.INSTANCE.dismissPermissionViewDelayed(context);
                FloatWindow.INSTANCE.dismissPermissionViewBackPopNow(context);
                FloatWindow.INSTANCE.dismissGuideFloat(context);

                FloatWindow.INSTANCE.dismissOtherAutoStartPermission(context);
                FloatWindow.INSTANCE.dismissUserReport();
                UpEventUtil.sendEvent(new CrashEvent());
            } else if (TextUtils.equals("recentapps", (reason))
                    || TextUtils.equals("fs_gesture", (reason))) {
                // 快捷键
                // 如果权限申请引导界面未退出，主动移除
                FloatWindow.INSTANCE.dismissPermissionViewDelayed(context);
                FloatWindow.INSTANCE.dismissPermissionViewBackPopNow(context);
                FloatWindow.INSTANCE.dismissGuideFloat(context);

                FloatWindow.INSTANCE.dismissOtherAutoStartPermission(context);
                L.log(" RecentappsCommand  recentapps clicked");
                // RecentappsCommand is posted unless both device checks hold; in that case the
                // windows are still dismissed but no command is sent.
                if (CommonUtil.isHuawei() && DeviceUtils.isEmui()) {//华为手机
                } else {
                    RxBus.getDefault().post(new RecentappsCommand());
                }
            }
        }
    }
}
