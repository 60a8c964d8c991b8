package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

public class VersionModel {

    /**
     * 0: null(no more function), 1: app(go to wap or app activity), 2: gp(banner, go to GP home page)
     */
    public static final int UPDATE_TYPE_NONE = 0;
    public static final int UPDATE_TYPE_APP = 1;
    public static final int UPDATE_TYPE_GP = 2;

    /**
     * 0: none force update 1: full force update (can not close dialog) 2: half force update (only give back can close dialog)
     */
    public static final int FORCE_TYPE_NONE = 0;
    public static final int FORCE_TYPE_FULL = 1;
    public static final int FORCE_TYPE_HALF = 2;

    /**
     * update version name
     */
    public String version;

    public String comment;

    /**
     * forceType takes the FORCE_TYPE constants, and updateType takes the UPDATE_TYPE constants.
     * Both default to 0, which is the NONE value.
     */
    public int forceType;

    public int updateType;

    /**
     * forceUpdate is a separate flag and is not derived from forceType in this class.
     */
    public boolean forceUpdate;

    /**
     * 当前是否最新版本
     */
    public boolean isLastest;

    /**
     * Whether this version is above the installed one, compared number by number ("1.10" is above
     * "1.9").
     */
    public boolean isNewerThan(String installed) {
        String[] server = String.valueOf(version).split("\\.");
        String[] local = String.valueOf(installed).split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int diff = part(server, i) - part(local, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

}
