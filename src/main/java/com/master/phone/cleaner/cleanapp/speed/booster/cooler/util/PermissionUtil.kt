/*
 * Top-level helpers that check which special and runtime permissions the app or another package
 * holds, build the list of what each feature still lacks, choose the titles and maker-specific
 * wording shown for them, and open the settings screen for background pop-ups. The list builders
 * reuse each other: getLackPermissions extends getMissingPermissions, and getGrantedPermissions
 * and hasAcceleratePermission are both derived from getLackPermissions, so adding a check there
 * changes all three. The background-pop check uses a vendor app op read by reflection and falls
 * back to the helper library when that op cannot be read.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.getPermissionIndex
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper

// The special permissions the app's features need, read from the system each time. Lists hold
// the keys of what is still missing: "android.permission.PACKAGE_USAGE_STATS",
// "android.permission.BIND_ACCESSIBILITY_SERVICE", "android.permission.SYSTEM_ALERT_WINDOW",
// "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE" and, on ROMs that ask for it,
// "BACKGROUND_POP" (starting screens from the background).

private const val BACKGROUND_POP = "BACKGROUND_POP"
/** MIUI's app op for starting activities from the background. */
private const val OP_BACKGROUND_START_ACTIVITY = 10021
/** MIUI's app op for starting at boot. */
private const val OP_AUTO_START = 10008

/**
 * Falls back to the application instance, so every helper below accepts a null context.
 */
private fun ctx(context: Context?): Context = context ?: BaseApp.getInstance()

// ------------------------------------------------------------------ single checks

fun hasUsageStatsPermission(context: Context?): Boolean = PermissionsHelper.hasUsageStatsPermission(ctx(context))

/**
 * A runtime permission, unlike the special ones here, so it is read through checkSelfPermission.
 */
fun hasReadPhoneStatePermission(context: Context?): Boolean =
    ContextCompat.checkSelfPermission(ctx(context), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

/** Data monitoring reads the network statistics (usage access) of the phone's SIM (phone state). */
fun hasDataMonitorPermission(context: Context?): Boolean = hasUsageStatsPermission(context) && hasReadPhoneStatePermission(context)

/**
 * Before Android 6.0 overlay access needs no user grant, so those systems always report true.
 */
fun hasOverlayPermission(context: Context?): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ctx(context))

fun hasAccessibilityPermission(context: Context?): Boolean {
    val c = ctx(context)
    // The secure setting is a colon-separated list of package/service entries; null means no
    // service is enabled at all.
    val enabled = Settings.Secure.getString(c.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
    // Matching the package name followed by a slash accepts any of this app's services but not
    // another package whose name only begins with this one, e.g. com.example.app2/Svc does not
    // match com.example.app.
    return enabled.split(':').any { it.startsWith(c.packageName + "/") }
}

fun hasNotificationListenerPermission(context: Context?): Boolean {
    val c = ctx(context)
    // Membership is by package name, so any enabled listener service of this app counts.
    return NotificationManagerCompat.getEnabledListenerPackages(c).contains(c.packageName)
}

/** True on ROMs that make apps ask before starting screens from the background. */
fun isBackgroundPopSupported(context: Context?): Boolean = DeviceUtils.isBackgroundPopRom() || DeviceUtils.isXiaomi()

fun isBackgroundPopAllowed(context: Context?): Boolean {
    // Where the ROM has no such restriction there is nothing to grant, so it counts as allowed.
    if (!isBackgroundPopSupported(context)) {
        return true
    }
    // The vendor op decides when it can be read; only when checkOp returns null does the helper
    // library's check answer.
    return checkOp(ctx(context), OP_BACKGROUND_START_ACTIVITY) ?: PermissionsHelper.hasBackgroundPopPermission(ctx(context))
}

/** Whether the ROM lets the app start at boot (MIUI's op; true where it cannot be read). */
fun checkAutoStartPermission(context: Context?): Boolean = checkOp(ctx(context), OP_AUTO_START) ?: true

/** Reads a vendor app op; null when the ROM has no such op. */
private fun checkOp(context: Context, op: Int): Boolean? {
    return try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // This checkOpNoThrow overload takes a raw int op code and is not public API, so it is
        // looked up by reflection; any failure along the way yields null, not false.
        val method = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
        // Only MODE_ALLOWED counts; ignored, errored and default modes all read as not granted.
        method.invoke(ops, op, android.os.Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        null
    }
}

/** Whether the package asks to start at boot. */
fun hasSelfStartPermission(context: Context?, packageName: String?): Boolean {
    // A null package has nothing to request.
    if (packageName == null) {
        return false
    }
    val info = try {
        ctx(context).packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
    } catch (e: PackageManager.NameNotFoundException) {
        return false
    }
    // A package that requests no permissions has a null array, which compares as false here.
    return info.requestedPermissions?.contains(Manifest.permission.RECEIVE_BOOT_COMPLETED) == true
}

// ------------------------------------------------------------------ lists

/** Usage access, the one permission the scans of apps need; empty when granted. */
fun getMissingPermissions(context: Context?): ArrayList<String> {
    // A new list on each call, so callers may append to it, as getLackPermissions does.
    val list = ArrayList<String>()
    if (!hasUsageStatsPermission(context)) {
        list.add(Manifest.permission.PACKAGE_USAGE_STATS)
    }
    return list
}

/** What the phone boost needs and is missing: usage access, accessibility, overlay, background pop. */
fun getLackPermissions(context: Context?): ArrayList<String> {
    // Appends in a fixed order, so the result reads usage access, accessibility, overlay,
    // background pop, each present only when missing.
    val list = getMissingPermissions(context)
    if (!hasAccessibilityPermission(context)) {
        list.add(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
    }
    if (!hasOverlayPermission(context)) {
        list.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
    }
    // Only ROMs with the background restriction can add this entry, since isBackgroundPopAllowed
    // is true everywhere else.
    if (!isBackgroundPopAllowed(context)) {
        list.add(BACKGROUND_POP)
    }
    return list
}

/** What the notification features need and is missing: notification access. */
fun getPermissionList(context: Context?): ArrayList<String> {
    // Built on its own, not from getLackPermissions, so notification access never blocks the
    // boost.
    val list = ArrayList<String>()
    if (!hasNotificationListenerPermission(context)) {
        list.add(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)
    }
    return list
}

/**
 * The special permissions still to open, under the name the permission screen's rows call it by:
 * a row whose permission is in the list shows "Open".
 */
fun getGrantedPermissions(context: Context?): ArrayList<String> = getLackPermissions(context)

/** The special permissions already granted. */
private fun openedPermissions(context: Context?): ArrayList<String> {
    // Unlike the missing lists this also counts notification access.
    val list = ArrayList<String>()
    if (hasUsageStatsPermission(context)) list.add(Manifest.permission.PACKAGE_USAGE_STATS)
    if (hasAccessibilityPermission(context)) list.add(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
    if (hasOverlayPermission(context)) list.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
    if (hasNotificationListenerPermission(context)) list.add(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)
    // Background pop is counted only where the ROM asks for it, because isBackgroundPopAllowed is
    // true everywhere else and would add a permission the user never granted.
    if (isBackgroundPopSupported(context) && isBackgroundPopAllowed(context)) list.add(BACKGROUND_POP)
    return list
}

/**
 * E.g. usage access and overlay granted, nothing else, on a ROM without the background restriction
 * gives 2.
 */
fun getOpenedPermissionCount(context: Context?): Int = openedPermissions(context).size

/**
 * True only when every permission the boost needs is granted; notification access plays no part.
 */
fun hasAcceleratePermission(context: Context?): Boolean = getLackPermissions(context).isEmpty()

// ------------------------------------------------------------------ texts

fun getUsageStatsDescription(context: Context?): String = ctx(context).getString(R.string.PhoneBoost_OpenAccessPermission)

fun getAccessibilityDescription(context: Context?): String = ctx(context).getString(R.string.PhoneBoost_OpenAccessibilityPermission)

fun getBackgroundPopDescription(context: Context?): String = ctx(context).getString(R.string.PhoneBoost_HouTaiPermission)

fun getNotificationDescription(context: Context?): String = ctx(context).getString(R.string.Permissionmanagement_Notificationbarcleanup2)

/** The maker's name for the auto-start setting. */
fun getSelfStartName(context: Context?): String {
    val c = ctx(context)
    // The first matching maker wins and every other maker gets the generic wording.
    return when {
        DeviceUtils.isHuawei() -> c.getString(R.string.Selfstarting_SelfstartingPermissionHuawei)
        DeviceUtils.isXiaomi() -> c.getString(R.string.Selfstarting_SelfstartingPermissionMI)
        DeviceUtils.isOppo() -> c.getString(R.string.Selfstarting_SelfstartingPermissionOPPO)
        DeviceUtils.isVivo() -> c.getString(R.string.Selfstarting_SelfstartingPermissionVIVO)
        else -> c.getString(R.string.Selfstarting_SelfstartingPermissionSuming)
    }
}

/** How to grant usage access on this maker's phones. */
fun Context.permissionTip(): String {
    // Checked in a different maker order than getSelfStartName; only the first match matters.
    return when {
        DeviceUtils.isOppo() -> getString(R.string.PhoneBoost_AppUsePermission_OPPO)
        DeviceUtils.isVivo() -> getString(R.string.PhoneBoost_AppUsePermission_VIVO)
        DeviceUtils.isHuawei() -> getString(R.string.PhoneBoost_AppUsePermission_Huawei)
        DeviceUtils.isXiaomi() -> getString(R.string.PhoneBoost_AppUsePermission_MI)
        else -> getString(R.string.PhoneBoost_AppUsePermission_Samsung)
    }
}

/**
 * Positions 0 to 3 are the type numbers of contacts, location, phone and SMS in getPermissionText.
 */
private val permissionGroups = arrayOf(
    "android.permission-group.CONTACTS", "android.permission-group.LOCATION", "android.permission-group.PHONE",
    "android.permission-group.SMS"
)

/** Name (title) or description of a permission type as numbered by getPermissionIndex. */
fun getPermissionText(type: Int, title: Boolean): String {
    // Reads from the application instance directly, so no context argument is needed.
    val c = BaseApp.getInstance()
    // Types 0 to 3 take the platform group's own label or description, in the device language.
    if (type in permissionGroups.indices) {
        try {
            val info = c.packageManager.getPermissionGroupInfo(permissionGroups[type], 0)
            // A group without a description gives an empty string rather than null.
            return (if (title) info.loadLabel(c.packageManager) else info.loadDescription(c.packageManager) ?: "").toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // falls through to the texts below
        }
    }
    // Reached for types 4 and above, and for 0 to 3 when the group lookup fails; 4 is usage
    // access, 5 notification access, 6 accessibility.
    return when (type) {
        4 -> if (title) c.getString(R.string.PhoneBoost_OpenAccessPermission) else getUsageStatsDescription(c)
        5 -> if (title) c.getString(R.string.Permissionmanagement_Notificationbarcleanup1) else getNotificationDescription(c)
        6 -> if (title) c.getString(R.string.PhoneBoost_OpenAccessibilityPermission) else getAccessibilityDescription(c)
        // A group the system does not know shows its own plain name.
        else -> if (title) c.resources.getStringArray(R.array.permission_group_names).getOrNull(type) ?: "" else ""
    }
}

private fun grantedDangerous(info: PackageInfo): List<String> {
    val requested = info.requestedPermissions ?: return emptyList()
    // The flags run parallel to requestedPermissions, so flag i belongs to name i; a null flags
    // array means nothing counts as granted.
    val flags = info.requestedPermissionsFlags
    return requested.filterIndexed { i, name ->
        getPermissionIndex(name) in 0..3 && flags != null && (flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
    }
}

/** How many sensitive permissions (contacts, location, phone, SMS) the package holds. */
fun getDangerousPermissionCount(context: Context?, packageName: String?): Int {
    // A null package, or one that is not installed, counts as holding none.
    if (packageName == null) {
        return 0
    }
    return try {
        grantedDangerous(ctx(context).packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)).size
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}

/**
 * Passes the permission types the package holds and how many sensitive permissions it asks for
 * without holding them.
 */
fun loadAppPermissions(activity: Activity?, packageName: String?, callback: GetPermissionCallback?) {
    val info = try {
        ctx(activity).packageManager.getPackageInfo(packageName ?: "", PackageManager.GET_PERMISSIONS)
    } catch (e: PackageManager.NameNotFoundException) {
        // The callback is still answered when the package is missing: no types and a missing count
        // of 0.
        callback?.showPermissions(ArrayList(), 0)
        return
    }
    val requested = info.requestedPermissions ?: emptyArray()
    val granted = grantedDangerous(info)
    // distinct merges several granted permissions of one type into a single entry and keeps
    // first-seen order.
    val types = granted.map { getPermissionIndex(it) }.distinct().toMutableList()
    // Counts requested permissions in types 0 to 3 that are not granted, e.g. asking for three
    // such and holding one gives 2.
    val notGranted = requested.count { getPermissionIndex(it) in 0..3 && !granted.contains(it) }
    callback?.showPermissions(types, notGranted)
}

// ------------------------------------------------------------------ settings

/** Opens the screen where background pop-ups are allowed (MIUI's permission editor, else app details). */
fun openBackgroundPopSettings(context: Context?) {
    val c = ctx(context)
    // The vendor permission editor is tried first; where no screen handles that action,
    // startActivity throws and the loop moves on to the app's standard details screen.
    val miui = Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", c.packageName)
    val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.packageName))
    for (intent in listOf(miui, details)) {
        // A context that is not an activity needs NEW_TASK to start a screen.
        if (c !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            c.startActivity(intent)
            // Stops at the first screen that starts; if both fail nothing opens and no error
            // reaches the caller.
            return
        } catch (e: Exception) {
            // try the next screen
        }
    }
}
