/*
 * Wraps one private SharedPreferences file behind a lazily built singleton tied to the current
 * BaseApp instance. Primitive getters and setters pass straight through; objects are written as
 * JSON by a shared Gson and read back into a given class. Every write uses apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package com.pelrivik.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelrivik.android.base.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings: one SharedPreferences file; objects are stored as Gson JSON strings.
 */
public class SPHelper {

    private static final String FILE_NAME = "base_settings";
    /**
     * Volatile so that a helper published inside the lock is seen fully built by threads that read
     * it without the lock.
     */
    private static volatile SPHelper instance;

    private final BaseApp app;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SPHelper(BaseApp app) {
        this.app = app;
        sp = app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The helper of the current application (made again if the application was re-created). */
    public static SPHelper getInstance() {
        BaseApp app = BaseApp.getInstance();
        // Reading the field once into a local keeps the check and the return on the same helper;
        // the second check inside the lock stops two threads from both building one.
        SPHelper current = instance;
        if (current == null || current.app != app) {
            synchronized (SPHelper.class) {
                if (instance == null || instance.app != app) {
                    instance = new SPHelper(app);
                }
                current = instance;
            }
        }
        return current;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /** Returns a copy; an empty set when nothing is stored. */
    public Set<String> getStringSet(String key) {
        // The copy lets callers change the returned set without touching the stored one; the
        // default keeps the result non-null.
        return new HashSet<>(sp.getStringSet(key, new HashSet<>()));
    }

    /** Returns null when nothing is stored or the stored JSON does not fit the class. */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Gson reports bad JSON with runtime exceptions, which end here as a logged null
            // rather than a crash.
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            L.error("SPHelper getObject", key, e.getMessage());
            return null;
        }
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    /** Stores the object as JSON; null removes the key. */
    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            sp.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
