/*
 * Sets the unread-count badge on the app's launcher icon by picking one launcher-specific method
 * from the lowercased Build.BRAND. Each method reaches its launcher in its own way: a broadcast, a
 * ContentResolver.call on a launcher provider, reflection on a notification object, or an async
 * insert. Most of them need the launcher activity's class name from getLauncherActivityName and
 * return false when it is empty. A true result mostly means no exception was thrown; Lenovo also
 * needs a non-null reply. It does not confirm that the badge appeared.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.Notification
import android.content.AsyncQueryHandler
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import java.util.Locale

object BadgeUtil {
    /**
     * Sets badge count.
     *
     * @param count the count
     * @param context the context
     * @param notification the notification
     * @return true if the badge was set
     */
    fun setBadgeCount(count: Int, context: Context?, notification: Notification?): Boolean {
        // Negative counts and a null context return false before any brand check; a count of 0 is
        // passed on like any other.
        return if (count < 0 || context == null) {
            false
        } else try {
            Log.d("BRAND", Build.BRAND)
            // Matching uses the lowercased brand, so "HONOR" becomes "honor" and shares the Huawei
            // path; brands not listed fall to else and return false.
            when (Build.BRAND.lowercase(Locale.getDefault())) {
                "samsung" -> {
                    setSamsungBadge(count, context)
                }
                "lenovo" -> {
                    setLenovoBadge(count, context)
                }
                "xiaomi" -> {
                    setMiuiBadge(context, count, notification)
                }
                "huawei", "honor" -> {
                    setHuaweiBadge(count, context)
                }
                "sony" -> {
                    setSonyBadge(count, context)
                }
                "oppo" -> {
                    setOppoBadge(count, context)
                }
                "vivo" -> {
                    setVivoBadge(count, context)
                }
                "htc" -> {
                    setHtcBadge(count, context)
                }
                "zte" -> {
                    setZteBadge(count, context)
                }
                else -> {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun setMiuiBadge(
        context: Context,
        count: Int,
        notification: Notification?
    ): Boolean {
        return try {
            val miuiNotificationClass = "android.app.MiuiNotification"
            // If android.app.MiuiNotification or its messageCount field is missing, reflection
            // throws and the catch below tries a broadcast instead.
            val miuiNotification = Class.forName(miuiNotificationClass).newInstance()
            val field = miuiNotification.javaClass.getDeclaredField("messageCount")
            field.isAccessible = true
            field[miuiNotification] = count
            // With a null notification the count is still set on the new object and true is
            // returned, though the object is not attached anywhere.
            if (notification != null) {
                val extraNotificationField = notification.javaClass.getField("extraNotification")
                extraNotificationField.isAccessible = true
                extraNotificationField[notification] = miuiNotification
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val launcherClassName = getLauncherActivityName(context)
                val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                intent.putExtra(
                    "android.intent.extra.update_application_component_name",
                    context.packageName + "/" + launcherClassName
                )
                intent.putExtra("android.intent.extra.update_application_message_text", count.toString())
                // From Android O on, setPackage limits delivery to receivers inside this app's own
                // package; the same guard appears before every broadcast below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setPackage(context.packageName)
                }
                context.sendBroadcast(intent)
                true
            } catch (ex: Exception) {
                false
            }
        }
    }

    private fun setHuaweiBadge(count: Int, context: Context): Boolean {
        return try {
            val launcherClassName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherClassName)) {
                return false
            }
            val bundle = Bundle()
            bundle.putString("package", context.packageName)
            bundle.putString("class", launcherClassName)
            bundle.putInt("badgenumber", count)
            // The provider's reply is ignored, and any call that does not throw counts as success.
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                bundle
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setSamsungBadge(count: Int, context: Context): Boolean {
        return try {
            val launcherClassName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherClassName)) {
                return false
            }
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcherClassName)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setOppoBadge(count: Int, context: Context): Boolean {
        // HONEYCOMB is API 11, so on any device at or above it only the provider call runs; the
        // broadcast path is used only below it.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setOppoAppBadgeCount(count, context)
        } else {
            setOppoBroadcastBadge(count, context)
        }
    }

    private fun setOppoAppBadgeCount(count: Int, context: Context): Boolean {
        return try {
            val bundle = Bundle()
            bundle.putInt("app_badge_count", count)
            // The count is passed both as the string argument and in the bundle under
            // app_badge_count.
            context.contentResolver.call(
                Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount",
                count.toString(),
                bundle
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setOppoBroadcastBadge(count: Int, context: Context): Boolean {
        return try {
            val intent = Intent("com.oppo.unsettledevent")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("number", count)
            intent.putExtra("upgradeNumber", count)
            val pm = context.packageManager
            // If any receiver resolves for the OPPO action, the broadcast is sent; otherwise the
            // same provider call as setOppoAppBadgeCount is made, but with a null argument.
            val receivers = pm.queryBroadcastReceivers(intent, 0) as MutableList<ResolveInfo>?
            if (receivers != null && receivers.size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setPackage(context.packageName)
                }
                context.sendBroadcast(intent)
            } else {
                val bundle = Bundle()
                bundle.putInt("app_badge_count", count)
                context.contentResolver.call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount",
                    null,
                    bundle
                )
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setVivoBadge(count: Int, context: Context): Boolean {
        return try {
            val launcherClassName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherClassName)) {
                return false
            }
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", launcherClassName)
            intent.putExtra("notificationNum", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setLenovoBadge(count: Int, context: Context): Boolean {
        return try {
            val bundle = Bundle()
            val list = ArrayList<String>()
            val shortcutUrl = "content://com.android.badge/badge"
            // An empty shortcut-id list is sent alongside the count.
            bundle.putStringArrayList("app_shortcut_custom_id", list)
            bundle.putInt("app_badge_count", count)
            val result =
                context.contentResolver.call(Uri.parse(shortcutUrl), "setAppBadgeCount", null, bundle)
            // Unlike the other methods, success here also needs a non-null Bundle back from the
            // provider.
            result != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setHtcBadge(count: Int, context: Context): Boolean {
        return try {
            // This uses the package's launch intent component rather than getLauncherActivityName;
            // no launch intent, or no component on it, returns false.
            val launcherComponent = getLaunchComponent(context) ?: return false
            val notificationIntent = Intent("com.htc.launcher.action.SET_NOTIFICATION")
            notificationIntent.putExtra(
                "com.htc.launcher.extra.COMPONENT",
                launcherComponent.flattenToShortString()
            )
            notificationIntent.putExtra("com.htc.launcher.extra.COUNT", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationIntent.setPackage(context.packageName)
            }
            context.sendBroadcast(notificationIntent)
            // A second broadcast follows, keyed only by package name, while the first used the
            // flattened component such as "pkg/.MainActivity"; an exception in either one returns
            // false.
            val shortcutIntent = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
            shortcutIntent.putExtra("packagename", launcherComponent.packageName)
            shortcutIntent.putExtra("count", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                shortcutIntent.setPackage(context.packageName)
            }
            context.sendBroadcast(shortcutIntent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setSonyBadge(count: Int, context: Context): Boolean {
        // The name is resolved outside the try, so a failure here is not caught by this method and
        // reaches setBadgeCount's catch.
        val launcherClassName = getLauncherActivityName(context)
        var success = false
        if (TextUtils.isEmpty(launcherClassName)) {
            return false
        }
        try {
            val values = ContentValues()
            values.put("badge_count", count)
            values.put("package_name", context.packageName)
            values.put("activity_name", launcherClassName)
            // AsyncQueryHandler is a Handler, so creating it on a thread without a Looper throws,
            // and control falls to the broadcast below.
            val mSonyAsyncQueryHandler = SonyAsyncQueryHandler(context.contentResolver)
            mSonyAsyncQueryHandler.startInsert(
                0,
                null,
                Uri.parse("content://com.sonymobile.home.resourceprovider/badge"),
                values
            )
            // The insert runs on the handler's worker thread, so success only means it was queued;
            // its result is not awaited.
            success = true
        } catch (e: Exception) {
            try {
                val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                // SHOW_MESSAGE is true only for counts above 0, while MESSAGE carries the count as
                // text.
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName)
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count.toString())
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setPackage(context.packageName)
                }
                context.sendBroadcast(intent)
                success = true
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        return success
    }

    private fun setZteBadge(count: Int, context: Context): Boolean {
        try {
            val launcherClassName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherClassName)) {
                return false
            }
            val bundle = Bundle()
            bundle.putInt("app_badge_count", count)
            bundle.putString("app_badge_component_name", launcherClassName)
            // Below HONEYCOMB no call is made, yet true is still returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                context.contentResolver.call(
                    Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"),
                    "setAppUnreadCount",
                    null,
                    bundle
                )
            }
            return true
        } catch (e: Exception) {
        }
        // This is reached only when the try threw; the exception is swallowed without logging.
        return false
    }

    /**
     * Resolves this package's MAIN/LAUNCHER activity and returns its fully qualified class name.
     * The first lookup, with MATCH_DEFAULT_ONLY, matches only activities that also declare
     * CATEGORY_DEFAULT, so a second lookup with no flags covers launcher activities without it. If
     * neither resolves, the !! throws NullPointerException, so callers must catch it. The result
     * is never null, so callers' isEmpty checks only reject an empty name.
     */
    fun getLauncherActivityName(context: Context): String {
        val packageManager = context.packageManager
        val selectedIntent = Intent(Intent.ACTION_MAIN)
        selectedIntent.setPackage(context.packageName)
        selectedIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        var resolveInfo =
            packageManager.resolveActivity(selectedIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(selectedIntent, 0)
        }
        return resolveInfo!!.activityInfo.name
    }

    /**
     * Returns null when the package has no launch intent or that intent has no explicit component.
     */
    private fun getLaunchComponent(context: Context): ComponentName? {
        val pm = context.packageManager
        val launchIntent = pm.getLaunchIntentForPackage(context.packageName)
        return launchIntent?.component
    }

    /**
     * This empty subclass is needed because AsyncQueryHandler is abstract; with no overrides, the
     * insert's completion callback does nothing.
     */
    class SonyAsyncQueryHandler(cr: ContentResolver?) : AsyncQueryHandler(cr)
}
