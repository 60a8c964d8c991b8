/*
 * Reports one "notificationbarKeywordHited" record with the keyword given at construction, the
 * build time and a content field. The upload is always allowed, and failures retry in place up to
 * three times.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NotificationbarKeywordHitedEvent extends BaseStatisticsEvent {
    public final String eventName;
    private String keyword;

    public NotificationbarKeywordHitedEvent(String keyword) {
        eventName = "notificationbarKeywordHited";
        this.keyword = keyword;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("keyword", keyword);
            // content is a fixed literal, because no message text is passed into this event.
            jsonObject.addProperty("content", "");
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
        // Like the sibling events, it raises the counter, sleeps 100 ms and calls upload again. A
        // fourth consecutive failure is dropped.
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
