/*
 * For one permission, opens the matching system settings screen. For background pop, it also
 * closes the accelerate view and shows a guide dialog. That dialog's "not sure" button restarts
 * guidance for the same permission. Its confirm button records completion, cancels the guide timer
 * and finishes the guide. Afterwards it shows a floating hint 500 ms later, and it calls
 * continueGuide when guiding is enabled.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.Manifest
import android.content.Context
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.openBackgroundPopSettings
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

class AccelerateScanAndListActivityToOpenSettingsAndShowGuide1(
    private val activity: AccelerateScanAndListActivity,
    private val permission: String
) : Runnable {
    override fun run() {
        // Any other permission string opens no settings, but it still gets the floating hint and
        // the continue step.
        when (permission) {
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                // 打开无障碍权限设置后显示引导
                activity.reportEvent("PhoneBoost_PermissionApplication2_Guide_Show")
                PermissionsHelper.openAccessibilitySettings(activity, 0)
                activity.getString(R.string.PhoneBoost_OpenAccessibilityPermission)
            }

            Manifest.permission.PACKAGE_USAGE_STATS -> {
                // 打开使用统计权限设置后显示引导
                PermissionsHelper.openUsageAccessSettings(activity, 0)
                activity.getString(R.string.PhoneBoost_OpenAccessPermission)
            }

            "BACKGROUND_POP" -> {
                // 打开背景弹出权限设置后显示引导
                openBackgroundPopSettings(activity)
                activity.getString(R.string.PhoneBoost_OpenAccessibilityPermission)
                // The accelerate view is closed before the guide dialog is shown, and only if it
                // is currently showing.
                if (getAccelerateView(activity).isShowing) {
                    getAccelerateView(activity).dismiss()
                }
                if (!activity.isFinishing) {
                    // The dialog is shown before its click handlers are set; taps can only come
                    // later, so the handlers are in place in time.
                    getPermissionGuideDialog(activity).show(activity.supportFragmentManager, "123")
                }
                getPermissionGuideDialog(activity).setNotSureClick {
                    activity.reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_NoSure_Click")
                    guidePermission(activity, "BACKGROUND_POP")
                }
                activity.reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Show")
                activity.reportEvent("PhoneBoost_PermissionApplication4_Guide_Show")
                // Confirming writes both preference flags before cancelling the timer, which is
                // skipped when getGuideTimer returns null. Only then is onGuideFinished called.
                getPermissionGuideDialog(activity).setConfirmClick {
                    activity.reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Opened_Click")
                    getPermissionGuideDialog(activity).dismiss()
                    SPHelper.getInstance().putBoolean("deep_clean_completed", true)
                    SPHelper.getInstance().putBoolean("open_background_pop_permission", true)
                    getGuideTimer(activity)?.cancel()
                    onGuideFinished(activity)
                }
            }
        }

        // 显示浮动提示
        BaseApp.postDelayed({
            // Background pop gets its own hint view, and every other permission gets the generic
            // one. Both use the application context instead of the activity.
            if (permission == "BACKGROUND_POP") {
                FloatWindow.showPermissionViewBackPop(BaseApp.getInstance().getContext() as Context)
            } else {
                FloatWindow.showPermissionView(BaseApp.getInstance().getContext() as Context)
            }
        }, 500)

        // 引导下一个权限
        if (isGuideEnabled(activity)) {
            // continueGuide runs at once, before the delayed hint appears and before any
            // guide-dialog button is tapped.
            continueGuide(activity, permission)
        }
    }
}
