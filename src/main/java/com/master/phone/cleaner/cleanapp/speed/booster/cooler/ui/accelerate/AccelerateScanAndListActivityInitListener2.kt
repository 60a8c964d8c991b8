/*
 * Handles a tap on the deep memory cleanup recommendation by checking which permissions are
 * missing and branching on how many there are. The fresh list is copied into the activity's shared
 * list, and the activity's helper accessors hold the dialogs and views used here. With none
 * missing, it goes straight to onNoLackPermission. With one missing, it shows a single-permission
 * dialog whose confirm hands that permission to guidePermissionWithType. With several missing, it
 * shows a tip dialog; on confirm it guides one of them and shows the accelerate view again after a
 * short delay.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.Manifest
import android.view.View
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AcceleratePermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAccessibilityDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getBackgroundPopDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLackPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getUsageStatsDescription
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper

class AccelerateScanAndListActivityInitListener2(private val activity: AccelerateScanAndListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.reportEvent("PhoneBoost_Result_RecommendDeepFreeMemory_Click")
        // The list is read once and reused below, so every branch and the confirm callbacks work
        // on the same snapshot.
        val lackPermissions = getLackPermissions(activity)
        // The list is cleared before refilling, so entries from an earlier tap don't survive when
        // the set of missing permissions shrinks.
        getLackPermissionList(activity).clear()
        getLackPermissionList(activity).addAll(lackPermissions)
        if (lackPermissions.isEmpty()) {
            onNoLackPermission(activity)
            // The completion flag is written only after onNoLackPermission has returned.
            SPHelper.getInstance().putBoolean("deep_clean_completed", true)
        } else if (lackPermissions.size == 1) {
            val permission = lackPermissions[0]
            // A new dialog is made on each tap and stored on the activity first, so each later
            // getPermissionSingleDialog call, including the one inside the confirm callback,
            // reaches this same instance.
            setPermissionSingleDialog(activity, PermissonSingleDialog())
            // A permission string other than these three gets no description, but the dialog is
            // still shown.
            when (permission) {
                Manifest.permission.PACKAGE_USAGE_STATS -> {
                    activity.reportEvent("PhoneBoost_PermissionApplication1_Show")
                    getPermissionSingleDialog(activity).setPermission(getUsageStatsDescription(activity))
                }
                Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                    activity.reportEvent("PhoneBoost_PermissionApplication2_Show")
                    getPermissionSingleDialog(activity).setPermission(getAccessibilityDescription(activity))
                }
                "BACKGROUND_POP" -> {
                    activity.reportEvent("PhoneBoost_PermissionApplication4_Show")
                    getPermissionSingleDialog(activity).setPermission(getBackgroundPopDescription(activity))
                }

                else -> {}
            }
            // A dialog fragment is not shown on an activity that is finishing.
            if (!activity.isFinishing) {
                getPermissionSingleDialog(activity).show(activity.supportFragmentManager, "134")
            }
            // The callback is set after show, which still works because it runs only when the user
            // taps, after this method has returned.
            getPermissionSingleDialog(activity).setConfirmClick {
                if (permission == Manifest.permission.BIND_ACCESSIBILITY_SERVICE) {
                    activity.reportEvent("PhoneBoost_PermissionApplication2_Click")
                } else if (permission == "BACKGROUND_POP") {
                    activity.reportEvent("PhoneBoost_PermissionApplication4_Guide_Show")
                }
                // The handling flag is set before the dialog closes and before guidance starts.
                setPermissionHandling(activity, true)
                getPermissionSingleDialog(activity).dismiss()
                activity.reportEvent("PhoneBoost_PermissionApplication1_Click")
                guidePermissionWithType(activity, permission, 1)
            }
        } else {
            // The completion flag is cleared only when two or more permissions are missing.
            SPHelper.getInstance().putBoolean("deep_clean_completed", false)
            activity.reportEvent("PhoneBoost_PermissionApplication_Show")

            // 多项权限情况 - 显示引导对话框
            setAcceleratePermissionTipDialog(activity, AcceleratePermissionTipDialog())
            // The tip dialog and the accelerate view get the same list instance.
            getAcceleratePermissionTipDialog(activity).setLackPermissions(lackPermissions)
            getAccelerateView(activity).setLackPermissions(lackPermissions)
            if (!activity.isFinishing) {
                getAcceleratePermissionTipDialog(activity).show(
                        activity.supportFragmentManager, "134")
            }
            getAcceleratePermissionTipDialog(activity).confirmClick = {
                activity.reportEvent("PhoneBoost_PermissionApplication3_Click")
                activity.reportEvent("PhoneBoost_PermissionApplication3_Check_Show")
                getAcceleratePermissionTipDialog(activity).dismiss()

                // 引导第一个缺少的权限
                when {
                    // The fixed order is usage stats, then accessibility, then background pop, and
                    // only the first match is guided; for example, [BACKGROUND_POP,
                    // PACKAGE_USAGE_STATS] guides usage stats.
                    lackPermissions.contains(Manifest.permission.PACKAGE_USAGE_STATS) -> {
                        guidePermission(activity, Manifest.permission.PACKAGE_USAGE_STATS)
                    }
                    lackPermissions.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE) -> {
                        guidePermission(activity, Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                    }
                    lackPermissions.contains("BACKGROUND_POP") -> {
                        guidePermission(activity, "BACKGROUND_POP")
                    }
                }
                BaseApp.postDelayed({
                    // 恢复显示AccelerateView
                    if (!activity.isFinishing) {
                        // The finishing check is repeated inside the delayed task because the
                        // activity can close during the 100 ms wait.
                        getAccelerateView(activity).show(
                                activity.supportFragmentManager, "134")
                    }
                }, 100)

            }
        }
    }
}
