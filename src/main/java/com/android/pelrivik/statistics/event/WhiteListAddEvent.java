/*
 * Records one whitelist addition as a "white_list_add" record with the package name, the path and
 * the time. No brand is included. Sending follows the shared three-attempt retry pattern.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WhiteListAddEvent extends BaseStatisticsEvent {
    public final String eventName = "white_list_add";
    private String packageName;
    private String path;

    /**
     * The order here is (packageName, path), the reverse of SDCardFileCreatEvent.
     */
    public WhiteListAddEvent(String packageName, String path) {
        this.packageName = packageName;
        this.path = path;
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
            dataObject.addProperty("timestamp",System.currentTimeMillis());
            dataObject.addProperty("package_name", this.packageName);
            dataObject.addProperty("path", this.path);
            // The literal here duplicates eventName, so the two must be changed together.
            dataObject.addProperty("event", "white_list_add");
            jsonArray.add(dataObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    protected void resetCount(Context context) {
        retryCount = 0;
    }

    @Override
    public void sendWithRetry(Context context, String retryTag) {
        // A fourth call returns without sending until resetCount sets retryCount back to 0.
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
