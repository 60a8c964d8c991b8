/*
 * Formats a past time as abbreviated relative text, to the minute. A time in the future is treated
 * as now, so it never reads as a time still to come.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Texts for when an app was last used, relative to now ("5 minutes ago", "Yesterday").
 */
public class CleanTimeUtil {

    public static String getConvertRecordTime(Context context, long time) {
        long now = System.currentTimeMillis();
        if (time > now) {
            time = now;
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
