/*
 * Sends one "cpu_cooling" record holding the app count given at construction and the build time.
 * shouldUpload always allows it, and failures retry in place up to three times with a 100 ms pause
 * each.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CpuCoolingEvent extends BaseStatisticsEvent {
    public final String eventName;

    /**
     * Sent as cooling_app_cnt without any check, so zero or negative values pass through
     * unchanged.
     */
    private int coolingAppCount;

    public CpuCoolingEvent(final int appCount) {
        eventName = "cpu_cooling";
        coolingAppCount = appCount;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("cooling_app_cnt", coolingAppCount);
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("event", eventName);
            events.add(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    protected boolean shouldUpload(Context context) {
        return true;
    }

    @Override
    protected void onUploadSuccess(Context context) {
        // The reset means a later failure on this same instance does not start with its retries
        // already spent.
        retryCount = 0;
    }

    @Override
    public void onUploadFailed(Context context, String status) {
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                upload(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
