/*
 * Sends one "information_protection_start" record naming the package given at construction,
 * stamped with the build time. shouldUpload always allows it. A failure retries up to three times
 * on the same instance, and the counter goes back to zero after a success.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InformationProtectionStartEvent extends BaseStatisticsEvent {
    public final String eventName;
    private String packageName;

    public InformationProtectionStartEvent(String pkgName) {
        eventName = "information_protection_start";
        this.packageName = pkgName;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            // Written exactly as given, so a null package name becomes a JSON null.
            jsonObject.addProperty("package_name", packageName);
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
        // An InterruptedException during the pause skips that retry, and the counter stays raised.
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
