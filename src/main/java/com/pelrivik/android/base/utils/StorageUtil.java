/*
 * Turns byte counts into a value and a unit by repeated division by 1024, formats that with two
 * decimals, and reads the total and free bytes of the primary external storage with StatFs.
 */
package com.pelrivik.android.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.pelrivik.android.base.utils.model.SDCardInfo;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.Locale;

/**
 * Byte counts to readable sizes (1024 steps: B, KB, MB, GB, TB) and the primary storage's sizes.
 */
public class StorageUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static StorageSize convertStorageSize(long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        // Divides until the value is below 1024 or the largest unit is reached, e.g. 1536 gives
        // 1.5 KB; values past 1024 TB stay in TB. Negative counts show as 0 B, but sizeBytes keeps
        // the raw number.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        StorageSize size = new StorageSize(value, UNITS[unit]);
        size.sizeBytes = bytes;
        return size;
    }

    /** For example 1536 gives "1.50KB". */
    public static String formatStorageSize(long bytes) {
        StorageSize size = convertStorageSize(bytes);
        return String.format(Locale.US, "%.2f", size.sizeValue) + size.sizeUnit;
    }

    public static SDCardInfo getSDCardInfo() {
        SDCardInfo info = new SDCardInfo();
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            info.totalSize = statFs.getTotalBytes();
            info.availableSize = statFs.getAvailableBytes();
            info.usedSize = info.totalSize - info.availableSize;
        } catch (RuntimeException e) {
            L.error("getSDCardInfo", e.getMessage());
        }
        return info;
    }
}
