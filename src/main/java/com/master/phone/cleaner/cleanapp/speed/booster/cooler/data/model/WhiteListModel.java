/*
 * Plain data holder for one path with an optional id; the empty constructor leaves both null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * A path on the downloaded white list.
 */
public class WhiteListModel {
    private Long id;
    /**
     * Stored exactly as given; nothing here normalizes or checks it.
     */
    private String path;

    public WhiteListModel() {
    }

    public WhiteListModel(Long id, String path) {
        this.id = id;
        this.path = path;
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
}
