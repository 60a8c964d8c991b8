/*
 * Reports the counts found in one image clean-up run as a single "image_clean_result" record. The
 * counts are split into blurry, thumbnail, similar, repeat, screenshot and big images. Callers
 * fill the counts through the setters before upload, since the event takes no constructor
 * arguments. Every upload is allowed, and a failed one retries in place up to three times.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ImageCleanResultEvent extends BaseStatisticsEvent {

    /**
     * Each count defaults to 0, so a category whose setter is never called is reported as 0 rather
     * than left out.
     */
    private int blurryNum;
    private int thumbnailNum;
    private int similarNum;
    private int repeatNum;
    private int screenshotNum;
    private int bigNum;

    public void setBlurryNum(int blurryNum) {
        this.blurryNum = blurryNum;
    }

    public void setThumbnailNum(int thumbnailNum) {
        this.thumbnailNum = thumbnailNum;
    }

    public void setSimilarNum(int similarNum) {
        this.similarNum = similarNum;
    }

    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    public void setScreenshotNum(int screenshotNum) {
        this.screenshotNum = screenshotNum;
    }

    public void setBigNum(int bigNum) {
        this.bigNum = bigNum;
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            // The time is taken when the record is built, so a retried upload carries a later time
            // than the first attempt.
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("event", "image_clean_result");
            jsonObject.addProperty("blurry_num", blurryNum);
            jsonObject.addProperty("thumbnail_num", thumbnailNum);
            jsonObject.addProperty("similar_num", similarNum);
            jsonObject.addProperty("repeat_num", repeatNum);
            jsonObject.addProperty("screenshot_num", screenshotNum);
            jsonObject.addProperty("big_num", bigNum);
            events.add(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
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
        // Each retry sleeps 100 ms on the calling thread before calling upload again, so a chain
        // of three failed retries holds that thread for at least 300 ms.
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
