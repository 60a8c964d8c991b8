/*
 * Handles taps on the update notification that UpdateNotificationHelper posts. It records the
 * click and an app run and reports the stored user id. It then either opens MainActivity asking it
 * to check for an upgrade or sends the user to the store page, depending on the update type
 * carried in the intent.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;

public class UpdateNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpEventUtil.uploadEvent("Notificationbar_Update_Click", context);
        // 统计应用打开成功
        UpEventUtil.reportAppRunWithData("update");
        reportUserSnid();

        // A missing extra counts as an app update; a type matching neither constant launches
        // nothing after the reports.
        int type = intent.getIntExtra("extra_update_type", VersionModel.UPDATE_TYPE_APP);
        if (type == VersionModel.UPDATE_TYPE_APP) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("extra_check_upgrade", true);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
            // removes any activities above an existing MainActivity in its task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        } else if (type == VersionModel.UPDATE_TYPE_GP) {
            // 点击通知栏，则弹出应用市场更新
            CommonUtil.openAppInStore(context, context.getPackageName());
        }
    }

    public static void reportUserSnid() {
        UserModel model = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // Reads the UserModel that SplashActivity saves under "user_bean_key"; nothing is reported
        // until a user with a non-empty snid has been stored.
        if (model != null && !TextUtils.isEmpty(model.snid)) {
            UpEventUtil.reportInteractLaunch(model.snid);
        }
    }
}
