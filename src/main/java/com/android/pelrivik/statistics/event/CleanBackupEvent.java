/*
 * Records how many items of one file type were cleaned from a backup, as a single "clean_backup"
 * record. The constructor maps a numeric type code to a label. The upload has no throttle, and
 * failures retry up to three times.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CleanBackupEvent extends BaseStatisticsEvent {

    private String fileType;
    private int count;

    public CleanBackupEvent(int fileType, int count) {
        this.count = count;
        // Codes 1 to 4 map to image, video, file and audio. Any other code leaves fileType null,
        // which Gson's addProperty writes as a JSON null for file_type. For example,
        // CleanBackupEvent(2, 5) sends file_type "video" and cnt 5.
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
            jsonObject.addProperty("event", "clean_backup");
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
        // A blocking retry: it sleeps 100 ms on the caller's thread and calls upload again. An
        // interrupt ends the chain after the counter has already been raised.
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
