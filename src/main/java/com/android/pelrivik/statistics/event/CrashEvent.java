/*
 * Uploads the crash log kept by CustomACRACrashSend as a "clientException" record of type crash,
 * at most once per hour. shouldUpload both applies the throttle and loads the log into stackTrace,
 * so buildEventData yields data only after a check has passed. A success deletes the log file and
 * saves the time in SPHelper. Unlike the BaseStatisticsEvent subclasses it has no retry counter,
 * and a failure leaves the file and the saved time untouched.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;
import android.text.TextUtils;

import com.android.pelrivik.statistics.CustomACRACrashSend;
import com.igg.common.AppUtil;
import com.igg.common.IOUtil;
import com.igg.libs.statistics.BaseEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.SPHelper;

public class CrashEvent extends BaseEvent {
    private String stackTrace;
    /**
     * The preference key is derived from the class name, so renaming or moving the class loses the
     * saved time.
     */
    String lastCrashTimeKey = CrashEvent.class.getName() + "_TIME";

    @Override
    protected JsonArray buildEventData(Context context) {
        return buildEvents(context);
    }

    private JsonArray buildEvents(Context context) {
        // Returns null rather than an empty array when no log has been loaded.
        if (TextUtils.isEmpty(stackTrace)) {
            return null;
        }
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event", "clientException");
            jsonObject.addProperty("type", "crash");
            jsonObject.addProperty("stack_trace", stackTrace);
            jsonObject.addProperty("app_version", AppUtil.getVersionCode(context));
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            events.add(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return events;
    }

    @Override
    protected boolean shouldUpload(Context context) {
        long last = SPHelper.getInstance().getLong(lastCrashTimeKey, 0L);
        // 距上次上报超过1小时
        if (System.currentTimeMillis() - last > 3600000L) {
            // A missing saved time reads as 0. For example, a time saved at 10:00 makes every
            // check before 11:00 return false.
            stackTrace = CustomACRACrashSend.readFile(CustomACRACrashSend.getCrashLogPath(context));
            return stackTrace != null && !TextUtils.isEmpty(stackTrace);
        } else {
            return false;
        }
    }

    @Override
    protected void onUploadSuccess(Context context) {
        IOUtil.deleteFile(CustomACRACrashSend.getCrashLogPath(context));
        SPHelper.getInstance().putLong(lastCrashTimeKey, System.currentTimeMillis());
    }

    @Override
    public void onUploadFailed(Context context, String status) {
    }
}
