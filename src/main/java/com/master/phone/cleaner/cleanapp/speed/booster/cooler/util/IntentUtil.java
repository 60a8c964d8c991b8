/*
 * Launches the app's screens through explicit Intents. Each helper puts its arguments under string
 * extra keys that the target activity reads back, so renaming a key here means changing that
 * activity too. A few helpers choose the destination at call time: notification cleaning and
 * information protection read SPHelper flags or check a permission, and the trash-list launcher
 * reads and then clears a one-time stored flag. The two animation launchers pass their path lists
 * through static fields on the target activity rather than as extras, so the field is set before
 * startActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.pelrivik.language.LocalManageUtil;
import com.igg.libs.feedback.ticket.TicketFeedbackConst;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppManageActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanAnimationActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanResultADActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanResultActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanAnimationActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanResultActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection.InformationProtectionActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection.InformationProtectionEnableActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection.InformationProtectionNotificationListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.LargeFileCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.LargeFileVideoViewActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationCleanGuideActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage.NotificationListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange.AppSpecialArrangeActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange.AppSpecialArrangeScanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialCleanResultActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialMediaChooseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialMediaViewActivity;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.ArrayList;

public class IntentUtil {

    /**
     * Always sets is_zq to true; callers cannot choose it here, unlike in
     * startAppSpecialMediaView.
     */
    public static void startAppSpecialMediaChoose(Context context, int fileType, boolean fromClear) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", fileType);
        intent.putExtra("is_zq", true);
        intent.putExtra("extra_from_clear", fromClear);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context because it uses startActivityForResult. The result
     * comes back to that activity's onActivityResult under requestCode.
     */
    public static void startAppSpecialCleanResult(Activity activity, long deletedSize, int requestCode) {
        Intent intent = new Intent(activity, AppSpecialCleanResultActivity.class);
        intent.putExtra("intent_app_special_delete_file_size", deletedSize);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAppSpecialArrange(Context context) {
        Intent intent = new Intent(context, AppSpecialArrangeActivity.class);
        context.startActivity(intent);
    }

    /**
     * All five values go in as extras, so the target sees exactly what the caller passed,
     * including an is_zq that startAppSpecialMediaChoose always fixes to true.
     */
    public static void startAppSpecialMediaView(Context context, int calculateType, Media media, boolean isZq, boolean fromClear, int byType) {
        Intent intent = new Intent(context, AppSpecialMediaViewActivity.class);
        intent.putExtra("intent_app_special_image_calculate_type", calculateType);
        intent.putExtra("intent_app_special_image_info", media);
        intent.putExtra("is_zq", isZq);
        intent.putExtra("extra_from_clear", fromClear);
        intent.putExtra("extra_by_type", byType);
        context.startActivity(intent);
    }

    /**
     * Sets the calculate type to 1 and leaves out is_zq and extra_from_clear, so the chooser falls
     * back to whatever defaults it reads for those keys.
     */
    public static void startAppSpecialMediaChooseByType(Context context, int fileType) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", fileType);
        intent.putExtra("intent_app_special_image_calculate_type", 1);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as startAppSpecialMediaChooseByType plus the true flag under the
     * no-arrange key.
     */
    public static void startAppSpecialMediaChooseForArrange(Context context, int fileType) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", fileType);
        intent.putExtra("intent_app_special_to_arrange_child_for_no_arrange", true);
        intent.putExtra("intent_app_special_image_calculate_type", 1);
        context.startActivity(intent);
    }

    public static void startAppSpecialArrangeScan(Context context) {
        Intent intent = new Intent(context, AppSpecialArrangeScanActivity.class);
        context.startActivity(intent);
    }

    public static void startNotificationCleanGuide(Context context) {
        Intent intent = new Intent(context, NotificationCleanGuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * The list screen opens only when the stored "select all" flag is false and the switch flag is
     * true. Both default to true, so with nothing stored the first test fails and the clean screen
     * opens.
     */
    public static void openNotificationClean(Context context) {

        if (!SPHelper.getInstance().getBoolean("notification_clean_others_app_default_select_all", true) && SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)) {
            Intent intent = new Intent(context, NotificationListActivity.class);
            context.startActivity(intent);
        } else {
            startNotificationClean(context);
        }
    }

    public static void openInformationProtection(Context context) {
        // The permission check uses the application context from BaseApp; the passed context only
        // starts the chosen screen.
        if (PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            // With the permission granted, a stored true skips the intro screen and goes straight
            // to the notification list. Without the permission, the enable screen opens.
            if (SPHelper.getInstance().getBoolean("information_protection_direct_open_list", false)) {
                Intent intent = new Intent(context, InformationProtectionNotificationListActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, InformationProtectionActivity.class);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, InformationProtectionEnableActivity.class);
            context.startActivity(intent);
        }
    }


    public static void startNotificationClean(Context context) {
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        context.startActivity(intent);
    }

    public static void startLargeFileClean(Context context) {
        Intent intent = new Intent(context, LargeFileCleanActivity.class);
        context.startActivity(intent);
    }

    public static void startAppManage(Context context) {
        Intent intent = new Intent(context, AppManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * With gotoAPKTag false this still sends the extra as false, while startAppManage sends no
     * extra at all.
     */
    public static void startAppManageForApk(Context context, boolean gotoAPKTag) {
        Intent intent = new Intent(context, AppManageActivity.class);
        intent.putExtra("TAG_IS_GO_APK", gotoAPKTag);
        context.startActivity(intent);
    }

    /**
     * Passes -1 as the "no flags" marker, which startTrashListWithFlags checks before adding
     * flags.
     */
    public static void startTrashList(Context context, int from) {
        startTrashListWithFlags(context, from, -1);
    }

    /**
     * The stored first-risk flag is read only when from is 6, yet it is set to false after every
     * launch from any source. Example: a first call with from 2 clears it, so a later call with
     * from 6 sends false.
     */
    private static void startTrashListWithFlags(Context context, int from, int flags) {
        boolean isFirstRiskScaning = false;
        L.log("send body: toTrashListActivity from =>> " + from);
        if (from == 6) {
            isFirstRiskScaning = SPHelper.getInstance().getBoolean("is_first_risk_scaning", true);
        }
        Intent intent = new Intent(context, TrashListActivity.class);
        intent.putExtra("extra_from", from);
        // -1 means no flags; any other value is added as Intent flags, and 0 adds nothing.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        intent.putExtra("is_first_risk_scaning", isFirstRiskScaning);
        context.startActivity(intent);
        // Runs after startActivity, so this Intent already carries the value read before the
        // clear.
        SPHelper.getInstance().putBoolean("is_first_risk_scaning", false);
    }

    /**
     * The list is assigned by reference to a static field on the animation activity instead of
     * going in as an extra. It is set before the activity starts, and a later call replaces
     * whatever list an earlier one left there.
     */
    public static void startTrashCleanAnimation(Context context, ArrayList<String> pendingTrashPaths, long totalTrashSize, boolean isCleanRam, int from, boolean isFirstRiskScaning) {
        TrashCleanAnimationActivity.pendingTrashPaths = pendingTrashPaths;
        Intent intent = new Intent(context, TrashCleanAnimationActivity.class);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        intent.putExtra("is_clean_ram", isCleanRam);
        intent.putExtra("extra_from", from);
        intent.putExtra("is_first_risk_scaning", isFirstRiskScaning);
        context.startActivity(intent);
    }

    /**
     * Sends no is_first_risk_scaning extra; startTrashCleanResultWithRisk is the variant that adds
     * it.
     */
    public static void startTrashCleanResult(Context context, int from, long totalTrashSize) {
        Intent intent = new Intent(context, TrashCleanResultActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        context.startActivity(intent);
    }

    public static void startTrashCleanResultWithRisk(Context context, int from, long totalTrashSize, boolean isFirstRiskScaning) {
        Intent intent = new Intent(context, TrashCleanResultActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        intent.putExtra("is_first_risk_scaning", isFirstRiskScaning);
        context.startActivity(intent);
    }

    /**
     * Sends only the size, with no extra_from.
     */
    public static void startTrashCleanResultAd(Context context, long totalTrashSize) {
        Intent intent = new Intent(context, TrashCleanResultADActivity.class);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        context.startActivity(intent);
    }

    /**
     * Uses the same static-field handoff as startTrashCleanAnimation, here through
     * DepthCleanAnimationActivity.pendingTrashList.
     */
    public static void startDepthCleanAnimation(Context context, ArrayList<String> pendingTrashList, long totalTrashSize) {
        DepthCleanAnimationActivity.pendingTrashList = pendingTrashList;
        Intent intent = new Intent(context, DepthCleanAnimationActivity.class);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        context.startActivity(intent);
    }

    public static void startDepthCleanResult(Context context, long totalTrashSize) {
        Intent intent = new Intent(context, DepthCleanResultActivity.class);
        intent.putExtra("intent_trash_result_size", totalTrashSize);
        context.startActivity(intent);
    }

    /**
     * The target reads the bare keys "path" and "trashType", unlike the prefixed keys used
     * elsewhere in this class.
     */
    public static void startLargeFileVideoView(Context context, String path, int trashType) {
        Intent intent = new Intent(context, LargeFileVideoViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("trashType", trashType);
        context.startActivity(intent);
    }

    /**
     * Opens the feedback page only when the ConfigUtilKt switch is on and a non-empty gid exists
     * for the current language, and returns true in that case. Otherwise nothing opens and false
     * lets the caller fall back. The user id and the language name from the application context go
     * along with the gid, and the fourth argument is null.
     */
    public static boolean openFeedbackTicket(Context context) {
        if (ConfigUtilKt.isFeedbackTicketEnabled()) {
            String gid = AppUtilsKt.getGIdFromLanguage(context);
            if (!TextUtils.isEmpty(gid)) {
                TicketFeedbackConst.openTicket(context, UserHelper.getUserId(), gid, null, LocalManageUtil.getLanguageName(BaseApp.getInstance().getContext()));
                return true;
            }
        }
        return false;
    }

}
