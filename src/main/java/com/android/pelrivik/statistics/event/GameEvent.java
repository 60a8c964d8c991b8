/*
 * Reports one "gameListAction" record carrying an integer action and a package name, plus the
 * device brand and the build time. create fills both fields in one step. The fields are also
 * public and can be set directly, and whatever they hold when buildEventData runs is what gets
 * sent. Uploads are unthrottled, and failures retry up to three times.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class GameEvent extends BaseStatisticsEvent {
    public final String eventName;
    /**
     * Passed through as a JSON number, and it is 0 if it is never set.
     */
    public int action;
    public String packageName;

    public GameEvent() {
        eventName = "gameListAction";
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("brand", DeviceUtils.getBrand());
            // Gson writes a null packageName as a JSON null rather than skipping it.
            jsonObject.addProperty("package_name", packageName);
            jsonObject.addProperty("action", action);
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
        // Retries reuse the same instance, so a change to action or packageName between attempts
        // changes what the retry sends.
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

    public void setAction(int action) {
        this.action = action;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public static GameEvent create(int action, String pkgName) {
        GameEvent event = new GameEvent();
        event.setAction(action);
        event.setPackageName(pkgName);
        return event;
    }
}
