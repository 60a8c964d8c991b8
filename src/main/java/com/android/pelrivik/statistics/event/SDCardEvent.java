/*
 * Reports a list of storage paths as one "sdcard_path" record per path. Each record holds its own
 * timestamp, the brand and an empty package_name. Sending goes through the same retry path as the
 * other events: a 100 ms pause, then the inherited send, capped at three attempts until
 * resetCount.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class SDCardEvent extends BaseStatisticsEvent {

    /**
     * toJsonArray writes the "event" value as a separate literal, so renaming this field alone
     * changes nothing that is sent.
     */
    public final String eventName = "sdcard_path";
    private List<String> paths;

    public SDCardEvent(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        // paths is iterated directly, so it must be non-null, and an empty list gives an empty
        // array. The catch sits inside the loop, so a failure drops only that path's record. For
        // example, three paths with the second failing give two objects.
        for (String path : paths) {
            try {
                JsonObject dataObject = new JsonObject();
                // The time is read once per path, so records from one batch may carry slightly
                // different timestamps.
                long time = System.currentTimeMillis();
                dataObject.addProperty("timestamp", time);
                dataObject.addProperty("brand", DeviceUtils.getBrand());
                dataObject.addProperty("event", "sdcard_path");
                dataObject.addProperty("package_name", "");
                dataObject.addProperty("path", path);
                jsonArray.add(dataObject);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    protected void resetCount(Context context) {
        retryCount = 0;
    }

    @Override
    public void sendWithRetry(Context context, String retryTag) {
        if (retryCount >= 3) {
            return;
        }
        retryCount++;
        try {
            // The sleep blocks the calling thread. If the sleep is interrupted, the attempt is
            // already counted but send is skipped.
            Thread.sleep(100);
            send(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
