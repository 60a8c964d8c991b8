/*
 * Plain holder for device, app and user details, such as token, versions, language, ids, model and
 * timezone.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

public class MetaData {

    public String token;
    public int appVersion;
    public String lang;
    public String sysVersion;
    public String deviceId;
    public String userid;
    public String deviceModel;
    public String guid;
    /**
     * os is final and fixed to "android", so every instance reports the same value.
     */
    public final String os = "android";
    public String snId;
    public String down;
    public String outerVersion;
    public String sysLang;
    public String timezone;

}
