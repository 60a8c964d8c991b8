package ezy.assist.compat;

import android.text.TextUtils;

/**
 * Replacement for the RomUtil helper: tells whether the device runs MIUI, from the MIUI version
 * system property.
 */
public final class RomUtil {
    private RomUtil() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
