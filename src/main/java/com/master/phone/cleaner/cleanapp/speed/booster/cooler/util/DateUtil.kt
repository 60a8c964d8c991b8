/*
 * Time helpers for media durations, date labels and install age. Calendar-day comparisons go
 * through startOfDay and daysBetween, which use the device's default time zone, so day boundaries
 * fall at local midnight.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.Context
import android.text.format.DateUtils
import com.pelrivik.android.base.BaseApp
import java.util.Calendar
import java.util.Locale

/**
 * Date helpers: media durations, day labels, and how many days the app has been in use.
 */
object DateUtil {

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** A duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    fun formatDuration(durationMs: Int): String {
        // Negative durations show as zero; e.g. 3725000 ms is 3725 s, giving "1:02:05", and 65000
        // ms gives "01:05".
        val totalSeconds = (if (durationMs < 0) 0 else durationMs) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds)
        }
    }

    /** The day of [time] in the device's date format, e.g. the label of a group of photos. */
    fun formatDate(context: Context, time: Long): String {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
    }

    fun isToday(time: Long): Boolean {
        return daysBetween(time, System.currentTimeMillis()) == 0
    }

    /** True when [time] lies less than three days before now. */
    fun isWithinThreeDays(time: Long): Boolean {
        val elapsed = System.currentTimeMillis() - time
        // A time in the future makes elapsed negative, so the result is false.
        return elapsed in 0 until 3 * DAY_MS
    }

    /** Calendar days from [from] to [to]; negative when [to] is earlier. */
    fun daysBetween(from: Long, to: Long): Int {
        // Both ends are moved to local midnight first, so 23:59 and 00:01 of the next day are one
        // day apart.
        return ((startOfDay(to) - startOfDay(from)) / DAY_MS).toInt()
    }

    /** Days of use counted from the install day, which is day 1. */
    fun getUsedDays(): Int {
        val context = BaseApp.getInstance() ?: return 1
        var installTime = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Exception) {
            0L
        }
        // A missing or unreadable install time counts as installed now, so the result is 1.
        if (installTime <= 0L) {
            installTime = System.currentTimeMillis()
        }
        return daysBetween(installTime, System.currentTimeMillis()) + 1
    }

    private fun startOfDay(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
