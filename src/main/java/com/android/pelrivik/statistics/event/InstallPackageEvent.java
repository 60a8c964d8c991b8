/*
 * Reports each package name in a list as its own "install_package" record, with the device brand
 * and the build time. The constructor keeps the list reference, and the list is read only when the
 * data is built, not at construction. There is no throttle, and failures retry up to three times.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class InstallPackageEvent extends BaseStatisticsEvent {
    public final String eventName;
    private List<String> packageNames;

    public InstallPackageEvent(List<String> packages) {
        eventName = "install_package";
        this.packageNames = packages;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        // A null list throws outside the try and is not caught here, while an empty list gives an
        // empty array. Each record is built in its own try, so one failure drops only that
        // package. For example, three names give three records.
        for (String packageName : packageNames) {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("timestamp", System.currentTimeMillis());
                jsonObject.addProperty("brand", DeviceUtils.getBrand());
                jsonObject.addProperty("event", eventName);
                jsonObject.addProperty("package_name", packageName);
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
        // The retry rebuilds nothing itself; it calls upload again with the same list.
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
