/*
 * Builds an "interact_launch" record with a caller-given action and timestamp. Uploads are
 * throttled by a static lastLaunchTime that every instance shares and that is compared against
 * Constants.TIMEOUT_MILLIS. newStartEvent sets the "has_interact_event_update_event" preference to
 * true, and only a successful upload sets it back to false and saves the current time, so the flag
 * stays true while a start event is pending or has failed. Instead of retrying, a failure reopens
 * the throttle for the next check.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.android.pelrivik.statistics.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

public class InteractLaunchEvent extends BaseStatisticsEvent {
    public final String eventName;
    private String timestamp;
    private String action;
    /**
     * Static and in milliseconds, so one passed check blocks every instance until the timeout has
     * elapsed.
     */
    static long lastLaunchTime = 0;

    public InteractLaunchEvent() {
        eventName = "interact_launch";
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
        L.log("InteractLaunchEvent TimeUtil.getCurrentDayForGMT()  =" + TimeUtil.getCurrentDayForGMT());
        // The gate is stamped when the check passes, before the upload result is known, and
        // onUploadFailed undoes it by setting it back to 0.
        if (System.currentTimeMillis() - lastLaunchTime > Constants.TIMEOUT_MILLIS) {
            L.log("InteractLaunchEvent 间隔10秒内未上报，重新上报");
            lastLaunchTime = System.currentTimeMillis();
            return true;
        }
        L.log("InteractLaunchEvent 当前10内已上报，不 上报");
        return false;
    }

    @Override
    protected void onUploadSuccess(Context context) {
        // retryCount is reset here even though this class never raises it.
        retryCount = 0;
        SPHelper.getInstance().putBoolean("has_interact_event_update_event", false);
        SPHelper.getInstance().putString("new_last_interact_event_update_time", TimeUtil.getCurrentTime());
        L.log("AppRun Event update success   action ：" + action + "   time : " + timestamp);
    }

    @Override
    public void onUploadFailed(Context context, String status) {
        // 置0后下次检查时会重新上报
        lastLaunchTime = 0;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public static InteractLaunchEvent newStartEvent() {
        // Written before the event is uploaded, to mark it as pending, and only onUploadSuccess
        // clears it.
        SPHelper.getInstance().putBoolean("has_interact_event_update_event", true);
        InteractLaunchEvent event = new InteractLaunchEvent();
        event.setAction("start");
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }
}
