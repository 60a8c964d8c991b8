/*
 * Opens the system share chooser for a batch of media. Before that it logs one send event with the
 * first item's type and the batch size, plus one counted event per item. The first item's type
 * alone sets the MIME type for the whole batch. Empty paths and missing files are dropped. Files
 * become content URIs through a FileProvider on API 24 and later, and file URIs before that.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.FileSendEvent;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    public static void shareMedia(Context context, List<Media> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }

        IGGAgent.getInstance().onEvent(new FileSendEvent(medias.get(0).type, medias.size()));

        String eventName = null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A type outside 1 to 4 leaves the intent without a MIME type and eventName null, so no
        // per-item events are uploaded.
        switch (medias.get(0).type) {
            case 1:
                shareIntent.setType("image/*");
                eventName = "WhatsAppArrangement_Picture_Send_Number";
                break;
            case 2:
                shareIntent.setType("video/*");
                eventName = "WhatsAppArrangement_Video_Send_Number";
                break;
            case 3:
                shareIntent.setType("audio/*");
                eventName = "WhatsAppArrangement_Files_Send_Number";
                break;
            case 4:
                shareIntent.setType("*/*");
                eventName = "WhatsAppArrangement_Vioce_Send_Number";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            for (int i = 0; i < medias.size(); ++i) {
                UpEventUtil.uploadEvent(eventName, context);
            }
        }
        // Returns when no activity can handle the intent; the events above have already been sent
        // by then.
        if (context.getPackageManager().queryIntentActivities(shareIntent, 0).isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Media media : medias) {
            if (TextUtils.isEmpty(media.path)) {
                continue;
            }
            File file = new File(media.path);
            if (!file.exists()) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                uris.add(FileProvider.getUriForFile(context,
                        "com.master.phone.cleaner.cleanapp.speed.booster.cooler.fileprovider", file));
            } else {
                uris.add(Uri.fromFile(file));
            }

        }
        // If every path was empty or missing, nothing is shared.
        if (uris.isEmpty()) {
            return;
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Starting the chooser can fail, for example from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK. The error is only printed.
        try {
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
