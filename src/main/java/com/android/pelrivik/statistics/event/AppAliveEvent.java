/*
 * Reports a single "alive" record holding the current time, the device brand and the event name,
 * with no throttle, because shouldUpload always returns true. A failed upload is retried in place
 * from onUploadFailed, using the retryCount inherited from BaseStatisticsEvent, and a success sets
 * that count back to zero.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class AppAliveEvent extends BaseStatisticsEvent {
    public final String eventName;

    public AppAliveEvent() {
        eventName = "alive";
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("brand", DeviceUtils.getBrand());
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
        retryCount = 0;
    }

    @Override
    public void onUploadFailed(Context context, String status) {
        // Each failure blocks the calling thread for 100 ms and then calls upload again. For
        // example, failures at counts 0, 1 and 2 each trigger a retry, and the fourth failure
        // stops the chain.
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
