/*
 * Emits one "sensitive_app" record per bean, holding the bean's package name and the current time.
 * Failures are handled per bean, so one bad bean does not empty the batch. Resending uses the
 * shared pattern: pause 100 ms, call the inherited send, stop after three attempts.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.BaseEventBean;

import java.util.List;

public class SensitiveAppEvent<T extends BaseEventBean> extends BaseStatisticsEvent {

    public final String eventName = "sensitive_app";

    private List<T> beans;

    public SensitiveAppEvent(List<T> beans) {
        this.beans = beans;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        // An empty list yields an empty array, and a null list throws before the loop.
        for (T bean : beans) {
            try {
                JsonObject dataObject = new JsonObject();
                // The package name is the only identifying field. Unlike the storage events, no
                // brand is recorded.
                dataObject.addProperty("package_name", bean.getPackageName());
                dataObject.addProperty("timestamp", System.currentTimeMillis());
                dataObject.addProperty("event", "sensitive_app");
                jsonArray.add(dataObject);
            } catch (Exception e) {
                e.printStackTrace();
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
        // The counter is inherited, so it is shared between this method and resetCount for this
        // event object.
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
