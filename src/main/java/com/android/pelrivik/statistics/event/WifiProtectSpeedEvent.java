/*
 * Reports one long speed value as a "wifi_protect_speed" record with a timestamp, under the shared
 * three-attempt retry.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WifiProtectSpeedEvent extends BaseStatisticsEvent {

    public final String eventName = "wifi_protect_speed";
    /**
     * A long is kept as a long, so large values are not truncated when they are written as a JSON
     * number.
     */
    private long speed;

    public WifiProtectSpeedEvent(long speed){
        this.speed = speed;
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
            dataObject.addProperty("event", "wifi_protect_speed");
            dataObject.addProperty("speed", speed);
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
        // At most three send attempts per reset. An interrupted sleep still uses up one attempt.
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
