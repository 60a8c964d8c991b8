package com.igg.libs.statistics;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * Stand-in for the vendor statistics SDK's event base; does nothing outside the machine. Events
 * override the template methods below; upload and send keep nothing, send nothing and report no
 * result.
 */
public abstract class BaseEvent {
    /** Rows for upload; none by default. */
    protected JsonArray buildEventData(Context context) {
        return null;
    }

    /** Rows for send; none by default. */
    protected JsonArray toJsonArray(Context context) {
        return null;
    }

    protected boolean isEnabled(Context context) {
        return false;
    }

    protected boolean shouldUpload(Context context) {
        return false;
    }

    protected void onUploadSuccess(Context context) {
    }

    public void onUploadFailed(Context context, String status) {
    }

    protected void resetCount(Context context) {
    }

    public void sendWithRetry(Context context, String retryTag) {
    }

    /** Nothing is uploaded. */
    protected void upload(Context context) {
    }

    /** Nothing is sent. */
    protected void send(Context context) {
    }
}
