/*
 * Returns the hottest CPU temperature found in the kernel's thermal zones, or the battery
 * temperature when none can be read. getCpuTemperature lists the thermal zone folders and keeps
 * those whose type mentions cpu or tsens. It reads each zone's temp file and keeps the largest
 * plausible value. readLine returns the first line of a file, or null on any failure.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the CPU temperature in degrees Celsius from the kernel's thermal zones, falling back to
 * the battery temperature where no CPU sensor is readable.
 */
public class CPUUtil {

    private static final String THERMAL_DIR = "/sys/class/thermal";

    public static int getCpuTemperature(Context context) {
        int best = 0;
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                String type = readLine(new File(zone, "type"));
                if (type == null || !(type.toLowerCase().contains("cpu") || type.toLowerCase().contains("tsens"))) {
                    continue;
                }
                String value = readLine(new File(zone, "temp"));
                try {
                    // A null read throws here and is caught, as is text that is not a number, so
                    // that zone is skipped.
                    int t = Integer.parseInt(value.trim());
                    // Most kernels report millidegrees.
                    if (t > 1000) {
                        t = t / 1000;
                    }
                    // Millidegree values are scaled first, so 45000 becomes 45. Values of 150 or
                    // more are dropped, and values of 0 or below never win, so best stays 0 when
                    // nothing usable was found.
                    if (t > best && t < 150) {
                        best = t;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (best > 0) {
            return best;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // The battery extra is in tenths of a degree, so 312 gives 31.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
