/*
 * Turns a list of beans into "security_check" records, one per bean, identified by the bean's
 * type. No brand or package field is added. The bound T extends BaseEventBean is what makes
 * getType available in the loop.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.BaseEventBean;

import java.util.List;

public class SecurityCheckEvent<T extends BaseEventBean> extends BaseStatisticsEvent {

    public final String eventName = "security_check";
    private List<T> beans;

    public SecurityCheckEvent(List<T> beans) {
        this.beans = beans;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        // beans must be non-null. A null element throws inside the try, so only that element is
        // skipped and the rest are still serialized.
        for (T bean : beans) {
            try {
                JsonObject dataObject = new JsonObject();
                dataObject.addProperty("item_name", bean.getType());
                dataObject.addProperty("timestamp", System.currentTimeMillis());
                dataObject.addProperty("event", "security_check");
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
        // Each call counts as an attempt before it sleeps, so the fourth and later calls do
        // nothing until resetCount runs.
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
