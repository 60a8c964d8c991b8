/*
 * Builds a single "status" telemetry record that carries one key/value pair, the current time and
 * the device brand, and resends it under a capped retry. toJsonArray builds the record fresh on
 * each call, so the timestamp is the time of serialization, not of construction. The inherited
 * retryCount is the only state that sendWithRetry and resetCount share.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class PropertyEvent extends BaseStatisticsEvent {

    private String propKey;
    private String propValue;

    /**
     * Both values are stored as given. A null is passed straight to Gson, which writes a JSON null
     * for that property.
     */
    public PropertyEvent(String propKey, String propValue) {
        this.propKey = propKey;
        this.propValue = propValue;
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
            dataObject.addProperty("brand", DeviceUtils.getBrand());
            dataObject.addProperty("event", "status");
            dataObject.addProperty("propKey", propKey);
            dataObject.addProperty("propValue", propValue);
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
        // The counter goes 0→1→2→3, so there are at most three send attempts per reset. The fourth
        // call returns at once, and only resetCount restarts the cycle.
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
