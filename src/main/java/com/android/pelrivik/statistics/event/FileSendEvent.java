/*
 * Records how many items of one file type were sent, as a single "file_send" record built from the
 * type code and count given to the constructor. There is no throttle, and failures retry in place
 * up to three times through retryCount.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FileSendEvent extends BaseStatisticsEvent {

    private String fileType;
    private int count;

    public FileSendEvent(int fileType, int count) {
        this.count = count;
        // The codes map to labels as follows: 1 is image, 2 is video, 3 is file and 4 is audio.
        // For example, FileSendEvent(4, 3) sends file_type "audio" and cnt 3. An unknown code
        // leaves fileType null, so file_type is sent as a JSON null.
        switch (fileType) {
            case 1:
                this.fileType = "image";
                break;
            case 2:
                this.fileType = "video";
                break;
            case 3:
                this.fileType = "file";
                break;
            case 4:
                this.fileType = "audio";
                break;
            default:
                break;
        }
    }

    @Override
    protected JsonArray buildEventData(Context context) {
        JsonArray events = new JsonArray();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("timestamp", System.currentTimeMillis());
            jsonObject.addProperty("event", "file_send");
            jsonObject.addProperty("file_type", fileType);
            jsonObject.addProperty("cnt", count);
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
        // After three retries the counter stays at 3, so a later failure of the same instance is
        // not retried unless a success has reset the counter.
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
