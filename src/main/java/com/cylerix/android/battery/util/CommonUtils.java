/*
 * Stateless helpers shared by the battery screens. applyBatteryMode writes one row of MODES into
 * the system settings and records the mode. getBatteryCapacity resolves the capacity that every
 * estimate scales by. The formatting functions turn millisecond durations into the hour and minute
 * strings the screens show.
 */
package com.cylerix.android.battery.util;

import android.content.Context;
import android.provider.Settings;

import com.cylerix.android.battery.R;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * Battery module helpers: the power modes, the battery capacity and the time formats the battery
 * screens and notification show.
 */
public class CommonUtils {

    /** Screen brightness (0-255, -1 = automatic) and screen-off timeout (ms) of modes 0-3. */
    private static final int[][] MODES = {
            {-1, 30000},
            {51, 15000},
            {10, 15000},
            {128, 60000},
    };

    private CommonUtils() {
    }

    /**
     * Applies power mode 0 (smart), 1 (long standby), 2 (bed) or 3 (my mode) to the system
     * settings and stores it as the current mode. Without the write-settings grant nothing
     * changes.
     */
    public static void applyBatteryMode(int mode, Context context) {
        // Both checks return before anything is stored, so "battery_mode" is only written for a
        // mode that was applied.
        if (mode < 0 || mode >= MODES.length || !PermissionUtilKt.canWriteSettings(context)) {
            return;
        }
        int brightness = MODES[mode][0];
        // Negative brightness means automatic, so only the brightness mode changes and the manual
        // level is left as it was.
        if (brightness < 0) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, MODES[mode][1]);
        SPHelper.getInstance().putInt("battery_mode", mode);
    }

    /**
     * The capacity in mAh: the value the user entered, else the device's power profile, else
     * 3000.
     */
    public static int getBatteryCapacity(Context context) {
        int userCapacity = SPHelper.getInstance().getInt("user_capacity", 0);
        if (userCapacity > 0) {
            return userCapacity;
        }
        try {
            // PowerProfile is a hidden platform class reached by reflection; any failure along the
            // way, such as the class being absent or the result not a Double, falls through to
            // 3000.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            double capacity = (double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
            if (capacity > 0) {
                // The value is truncated, e.g. 4500.7 mAh gives 4500.
                return (int) capacity;
            }
        } catch (Exception ignored) {
            // No readable power profile: the default below.
        }
        return 3000;
    }

    /** A PendingIntent request code of its own for each alarm action. */
    public static int getRequestCode(String action) {
        // Equal actions always give the same code, which lets ModeActivity rebuild a matching
        // PendingIntent to cancel an alarm; null maps to 0.
        return action == null ? 0 : action.hashCode();
    }

    /** Hours and minutes of a duration in ms, e.g. "5h 12min". */
    public static String formatTime(long millis, Context context) {
        // E.g. 18,720,000 ms gives 5 hours and 12 minutes, each number passed to its localized
        // format string.
        return context.getString(R.string.WiFiSafety_hour, String.valueOf(millisToHours(millis))) + " "
                + context.getString(R.string.WiFiSafety_min, String.valueOf(millisToMinutes(millis)));
    }

    /** Whole hours of a duration in ms. */
    public static long millisToHours(long millis) {
        return millis / 3600000L;
    }

    /** The minutes left over after the whole hours of a duration in ms. */
    public static long millisToMinutes(long millis) {
        // E.g. 5,400,000 ms is 90 minutes, of which 30 are left after the whole hour.
        return millis / 60000L % 60;
    }

    /**
     * Whole hours in a minute count, e.g. 135 gives 2; minutesRemainder gives the 15 left over.
     */
    public static int minutesToHours(int minutes) {
        return minutes / 60;
    }

    public static int minutesRemainder(int minutes) {
        return minutes % 60;
    }
}
