/*
 * Reports per-package traffic as one "pkg_traffic" record per bean. Each record holds the bean's
 * flow value as size, its package name, the shared interval and type strings, and the build time.
 * shouldUpload compares the time saved under "pkg_traffic_event_update_time" with now, and only
 * onUploadSuccess updates that saved time. Failures retry up to three times through retryCount.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.BaseEventBean;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import java.util.List;

public class PkgTrafficEvent<T extends BaseEventBean> extends BaseStatisticsEvent {
    /**
     * Marker annotations for the interval and type parameters; they declare no elements, so the
     * allowed strings are not listed here.
     */
    public @interface Interval {
    }

    public @interface Type {
    }

    public final String eventName;
    private String interval;
    private String type;
    private List<T> beans;

    public PkgTrafficEvent(List<T> beans, @Interval String interval,
                           @Type String type) {
        eventName = "pkg_traffic";
        this.beans = beans;
        this.interval = interval;
        this.type = type;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();

        // Every record in the batch shares the same interval and type. A null list throws outside
        // the try, and a bean that throws is skipped.
        for (T bean : beans) {
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("interval", interval);
                jsonObject.addProperty("type", type);
                jsonObject.addProperty("size", bean.getFlow());
                jsonObject.addProperty("package_name", bean.getPackageName());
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
        // A missing value reads as 0, which is the epoch start.
        long lastUpdateTime = SPHelper.getInstance().getLong("pkg_traffic_event_update_time", 0L);
        L.log("间隔时间  当前时间: " + TimeUtil.formatTime(System.currentTimeMillis())
                + "   上次上报时间 ：" + TimeUtil.formatTime(lastUpdateTime));

        int i = TimeUtil.daysBetween(lastUpdateTime, System.currentTimeMillis());
        // Only a gap of at least one day, as counted by TimeUtil.daysBetween, allows the upload.
        if (i >= 1) {
            L.log("不是同一天，重新上报");
            return true;
        } else {
            L.log("是同一天，不上报");
            return false;
        }
    }

    @Override
    protected void onUploadSuccess(Context context) {
        retryCount = 0;
        // Saved on success only, so a batch that never gets through stays eligible at the next
        // check.
        SPHelper.getInstance().putLong("pkg_traffic_event_update_time", System.currentTimeMillis());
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
