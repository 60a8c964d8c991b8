/*
 * Holds one excluded path with the package, name, trash type and cache type of the item it came
 * from, plus an optional id. These fields match TrashChild's path, packageName, name, trashType
 * and cacheType one for one. The empty constructor leaves the strings and the id null and the type
 * 0.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * A path the user keeps out of cleaning, with the package, name and trash type it was found under.
 */
public class TrashWhiteListInfo {
    private Long id;
    private String path;
    private String packageName;
    private String name;
    /**
     * Same int code as TrashChild.trashType; its meanings are not defined here.
     */
    private int trashType;
    private String cacheType;

    public TrashWhiteListInfo() {
    }

    public TrashWhiteListInfo(Long id, String path, String packageName, String name, int trashType, String cacheType) {
        this.id = id;
        this.path = path;
        this.packageName = packageName;
        this.name = name;
        this.trashType = trashType;
        this.cacheType = cacheType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }
}
