/*
 * Reports one "notificationbarKeywordAdd" record holding the keyword passed to the constructor and
 * the build time. No throttle applies, and failures retry on the same instance up to three times
 * with a 100 ms pause.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NotificationbarKeywordAddEvent extends BaseStatisticsEvent {
    public final String eventName;
    private String keyword;

    public NotificationbarKeywordAddEvent(String keyword) {
        eventName = "notificationbarKeywordAdd";
        this.keyword = keyword;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            // The keyword is sent exactly as given, with no trimming or length check, and a null
            // keyword becomes a JSON null.
            jsonObject.addProperty("keyword", keyword);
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
        // The counter is reset only on success, so it limits the total retries across all failures
        // of this instance.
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
