/*
 * Turns byte counts into value-and-unit text for the clean screens. convertToStorageSize divides
 * by 1024 until the value drops below 1024 or TB is reached. formatStorageSize and the formatSize
 * overloads then print the value (whole for bytes, one decimal below 100, none from 100 on)
 * followed by the unit. The remaining methods are small helpers that tolerate null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.app.ActivityManager;
import android.content.Context;

import com.pelrivik.android.base.utils.model.StorageSize;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Locale;

/**
 * Sizes in bytes as the app shows them: a value in B, KB, MB, GB or TB (steps of 1024) and its
 * unit, written next to each other ("1.5MB"), plus small helpers the clean screens share.
 */
public class CleanUnitUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The size in the largest unit that keeps the value at 1 or more. */
    public static StorageSize convertToStorageSize(long bytes) {
        double value = bytes < 0 ? 0 : bytes;
        int unit = 0;
        // For 1536 bytes, 1536 ≥ 1024 gives 1.5 in KB and the loop stops. Sizes beyond 1024 TB
        // stay in TB, so the value can then exceed 1024.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        StorageSize size = new StorageSize(value, UNITS[unit]);
        // Negative input is shown and stored as 0.
        size.sizeBytes = Math.max(bytes, 0);
        return size;
    }

    /** Value and unit, e.g. 1536 gives "1.5KB". */
    public static String formatSize(long bytes) {
        return formatStorageSize(convertToStorageSize(bytes));
    }

    /** The value part of a size, e.g. "1.5" of 1.5KB. */
    public static String formatSize(StorageSize size) {
        return size == null ? "0" : formatSize(size.sizeValue, size.sizeUnit);
    }

    /** A value with at most one decimal below 100 ("12.3", "10"), none from 100 on ("512"). */
    public static String formatSize(double value) {
        // English symbols keep the decimal point a dot in every locale. HALF_UP makes 99.96 print
        // as "100" even though it took the one-decimal pattern.
        DecimalFormat format = new DecimalFormat(value < 100 ? "0.#" : "0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** The value in its unit; bytes are whole numbers. */
    public static String formatSize(double value, String unit) {
        if ("B".equals(unit)) {
            return String.valueOf(Math.round(value));
        }
        return formatSize(value);
    }

    public static String formatStorageSize(StorageSize size) {
        return size == null ? "0B" : formatSize(size) + size.sizeUnit;
    }

    /** The junk text of the storage alert, e.g. "512MB". */
    public static String getRomAlertContent(double value, String unit) {
        return formatSize(value, unit) + unit;
    }

    /** part of total in percent (0 to 100); 0 when total is 0. */
    public static double getPercent(long part, long total) {
        if (total <= 0) {
            return 0;
        }
        // The result is not capped at 100: a part of 3 with a total of 2 gives 150.
        return part * 100.0 / total;
    }

    /** RAM in use now, e.g. "2.1GB". */
    public static String getUsedMemoryText(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return formatSize(0L);
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Used RAM is total memory minus what the system reports as available.
        return formatSize(info.totalMem - info.availMem);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
