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

}
