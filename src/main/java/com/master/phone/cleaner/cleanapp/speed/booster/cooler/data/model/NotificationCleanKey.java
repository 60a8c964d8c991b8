/*
 * Holds one keyword string with an optional id; the one-argument constructor leaves the id null
 * and the two-argument one sets both.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * A keyword: a cleaned notification whose title or text contains it is shown again instead of stored.
 */
public class NotificationCleanKey {
    private Long id;
    /**
     * The keyword text itself; matching it against notifications happens outside this class.
     */
    private String key;

    public NotificationCleanKey() {
    }

    public NotificationCleanKey(String key) {
        this.key = key;
    }

    public NotificationCleanKey(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
