/*
 * Turns a list of beans into one "backgroundrun_app" record per bean, each holding that bean's
 * package name and the build time. Every upload is allowed, and failures retry up to three times
 * through the shared retryCount.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.BaseEventBean;

import java.util.List;

public class BackgroundrunAppEvent<T extends BaseEventBean> extends BaseStatisticsEvent {
    public final String eventName;
    private List<T> beans;

    public BackgroundrunAppEvent(List<T> beans) {
        eventName = "backgroundrun_app";
        this.beans = beans;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();

        // The list must be non-null, because iterating a null list throws outside the try; an
        // empty list gives an empty array. A bean whose record throws is skipped while the rest
        // are still added.
        for (T bean : beans) {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("package_name", bean.getPackageName());
                // Read once per record, so records in one batch may differ by a few milliseconds.
                jsonObject.addProperty("timestamp", System.currentTimeMillis());
                jsonObject.addProperty("event", eventName);
                events.add(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
