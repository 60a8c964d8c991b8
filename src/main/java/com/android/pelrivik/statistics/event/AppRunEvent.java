/*
 * Builds a "launch" record whose action and timestamp come from the caller, usually through
 * newStartEvent or newActionEvent, which stamp the creation time as a string. Uploads are gated by
 * the static lastReportDay, which every AppRunEvent instance shares and which is compared against
 * TimeUtil.getCurrentHour, so shouldUpload passes at most once per hour value. A failed upload
 * clears that gate before it retries.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.TimeUtil;

public class AppRunEvent extends BaseStatisticsEvent {
    public final String eventName;
    /**
     * Static, so the hourly gate is shared by all instances in the process rather than kept per
     * event.
     */
    static String lastReportDay = "";
    private String timestamp;
    private String action;

    public AppRunEvent() {
        eventName = "launch";
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("timestamp", timestamp);
            jsonObject.addProperty("brand", DeviceUtils.getBrand());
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
        // The gate is stamped when the check passes, before the upload result is known. A second
        // event in the same hour is therefore refused even while the first is still uploading.
        if (!lastReportDay.equals(TimeUtil.getCurrentHour())) {
            L.log("间隔1小时内未上报，重新上报");
            lastReportDay = TimeUtil.getCurrentHour();
            return true;
        }
        L.log("当前1小时内已上报，不 上报");
        return false;
    }

    @Override
    protected void onUploadSuccess(Context context) {
        retryCount = 0;
        L.log("AppRun Event update success   action ：" + action + "   time : " + timestamp);
    }

    @Override
    public void onUploadFailed(Context context, String status) {
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                // Clearing the gate makes the next shouldUpload call return true even within the
                // same hour.
                lastReportDay = "";
                upload(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Logged after every failure, including the ones that come after the three retries are
        // used up.
        L.log("AppRun Event update failed   action ：" + action + "   time : " + timestamp);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public static AppRunEvent newStartEvent() {
        AppRunEvent event = new AppRunEvent();
        event.setAction("start");
        // The timestamp is fixed at creation, so a delayed or retried upload still reports when
        // the event was made, unlike the events that stamp the time while building.
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }

    public static AppRunEvent newActionEvent(String actionstr) {
        AppRunEvent event = new AppRunEvent();
        event.setAction(actionstr);
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }
}
