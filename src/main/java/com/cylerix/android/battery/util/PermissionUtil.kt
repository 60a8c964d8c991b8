/*
 * Answers permission questions for the app: whether it may write system settings, which
 * device-specific hint to show for usage access, and whether usage-stats access still needs
 * requesting. The helpers that take a nullable Context fall back to the BaseApp context, so
 * callers may pass null.
 */
package com.cylerix.android.battery.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.cylerix.android.battery.R
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper

fun canWriteSettings(context: Context): Boolean {
    // From API 23, WRITE_SETTINGS is granted through Settings.System.canWrite; earlier releases
    // use the ordinary permission check.
    if (Build.VERSION.SDK_INT >= 23) {
        return Settings.System.canWrite(context)
    }
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) ==
            PackageManager.PERMISSION_GRANTED
}

fun getAppUsePermissionTip(context: Context?): String {
    val c = context ?: BaseApp.getInstance().context
    // Vendor checks run in order and the first match wins; devices that match none also get the
    // Samsung text.
    return when {
        DeviceUtils.isOppo() -> c.getString(R.string.PhoneBoost_AppUsePermission_OPPO)
        DeviceUtils.isVivo() -> c.getString(R.string.PhoneBoost_AppUsePermission_VIVO)
        DeviceUtils.isHuawei() -> c.getString(R.string.PhoneBoost_AppUsePermission_Huawei)
        DeviceUtils.isXiaomi() -> c.getString(R.string.PhoneBoost_AppUsePermission_MI)
        DeviceUtils.isSamsung() -> c.getString(R.string.PhoneBoost_AppUsePermission_Samsung)
        else -> c.getString(R.string.PhoneBoost_AppUsePermission_Samsung)
    }
}

fun getMissingPermissions(context: Context?): ArrayList<String> {
    val c = context ?: BaseApp.getInstance().context
    val list = arrayListOf<String>()
    // The usage-stats permission is added only when PermissionsHelper reports it missing and
    // requestable, so an empty list means there is nothing to ask for.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (!PermissionsHelper.hasUsageStatsPermission(c)
            && PermissionsHelper.canRequestUsageStats(c)
        ) {
            list.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }
    }
    return list
}
