package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.util.Log

/**
 * Debug logging of the app: one line to logcat under the given tag.
 */
object LogUtil {

    fun log(tag: String?, msg: String?) {
        Log.d(tag ?: "LogUtil", msg ?: "null")
    }
}
