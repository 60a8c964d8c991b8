/*
 * Stores one game entry's package, app name, time and icon bytes, and lets it travel between
 * Android components as a Parcelable. writeToParcel and CREATOR must agree on field order: a
 * presence flag for the id, then the id if present, then package, name, time and icon. The
 * constructors cover cases with and without the id, name, time and icon; any field not passed
 * stays null or 0.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game the user added to game acceleration: package, name, last open time and icon (PNG bytes).
 */
public class GameModel implements Parcelable {
    private Long id;
    private String packageName;
    private String appName;
    private long time;
    private byte[] icon;

    public GameModel() {
    }

    public GameModel(String packageName) {
        this.packageName = packageName;
    }

    public GameModel(String packageName, String appName, byte[] icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    public GameModel(String packageName, String appName, long time, byte[] icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.time = time;
        this.icon = icon;
    }

    public GameModel(Long id, String packageName, String appName, long time, byte[] icon) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.time = time;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }
    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel in) {
            // Reads the flag that writeToParcel put first: 1 means a long id follows, and 0 means
            // there is none and the id stays null.
            Long id = in.readInt() == 1 ? in.readLong() : null;
            // Java evaluates arguments left to right, so these reads happen in the exact write
            // order: package, name, time, icon.
            return new GameModel(id, in.readString(), in.readString(), in.readLong(), in.createByteArray());
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so an int flag marks whether the id follows; an id of 7
        // writes 1 then 7, while a null id writes only 0.
        dest.writeInt(id == null ? 0 : 1);
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(time);
        dest.writeByteArray(icon);
    }
}
