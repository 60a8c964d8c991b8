/*
 * Reports one integer length as a "wifi_protect_length" record with a timestamp, under the shared
 * three-attempt retry.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WifiProtectLengthEvent extends BaseStatisticsEvent {

    public final String eventName = "wifi_protect_length";
    /**
     * The value is written unchanged as a JSON number. No unit conversion happens here.
     */
    private int length;

    public WifiProtectLengthEvent(int length) {
        this.length = length;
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
            dataObject.addProperty("timestamp", System.currentTimeMillis());
            dataObject.addProperty("event", "wifi_protect_length");
            // The value is copied when the record is built, not when the event is constructed, so
            // the latest field value is what gets sent.
            dataObject.addProperty("length", length);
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
        // Each call sleeps 100 ms on the caller's thread before sending.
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
