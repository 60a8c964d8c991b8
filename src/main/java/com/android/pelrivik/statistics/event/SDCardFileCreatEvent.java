/*
 * Records one file created on storage as a "sdcard_file_create" record. The record holds the path,
 * the package name, the brand and the time. It is serialized on demand and sent under the shared
 * three-attempt retry cap.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class SDCardFileCreatEvent extends BaseStatisticsEvent {
    public final String eventName = "sdcard_file_create";
    private String packageName;
    private String path;

    /**
     * The arguments arrive as (path, packageName), the reverse of WhiteListAddEvent's order.
     * Swapped call sites still compile but put each value under the wrong key.
     */
    public SDCardFileCreatEvent(String path, String packageName) {
        this.path = path;
        this.packageName = packageName;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject dataObject = new JsonObject();
            long time = System.currentTimeMillis();
            dataObject.addProperty("timestamp", time);
            dataObject.addProperty("brand", DeviceUtils.getBrand());
            dataObject.addProperty("event", "sdcard_file_create");
            dataObject.addProperty("package_name", this.packageName);
            dataObject.addProperty("path", this.path);
            jsonArray.add(dataObject);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    protected void resetCount(Context context) {
        retryCount = 0;
    }

    @Override
    public void sendWithRetry(Context context, String retryTag) {
        // This is the same cap as the other events: at most three attempts, each after a 100 ms
        // pause, until resetCount sets the counter back to zero.
        if (retryCount >= 3) {
            return;
        }
        retryCount++;
        try {
            Thread.sleep(100);
            send(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
