/*
 * Reports package installs as one "specialist_app_install" record per package name. A single
 * timestamp is stamped on the whole batch, and the brand is read per record. A null list is
 * tolerated and produces no records.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class SpecialistAppInstallEvent extends BaseStatisticsEvent {

    private List<String> packageNames;

    public SpecialistAppInstallEvent(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        // This guard makes a null list yield an empty array. SDCardEvent, by contrast, would throw
        // here.
        if (this.packageNames != null) {
            // The time is read once before the loop, so every record in a batch shares it. For
            // example, three packages all carry the same timestamp value.
            long time = System.currentTimeMillis();
            for (String packageName : this.packageNames) {
                try {
                    JsonObject dataObject = new JsonObject();
                    dataObject.addProperty("timestamp", time);
                    dataObject.addProperty("brand", DeviceUtils.getBrand());
                    dataObject.addProperty("event", "specialist_app_install");
                    dataObject.addProperty("package_name", packageName);
                    jsonArray.add(dataObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // At most three attempts, each after a 100 ms pause, until resetCount is called.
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
