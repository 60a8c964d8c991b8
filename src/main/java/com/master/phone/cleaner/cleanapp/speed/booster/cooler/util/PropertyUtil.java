/*
 * Reports counts as user properties to the statistics helper. One count is the number of entries
 * in the backup directory for a media's type; the other is a recovered-trash count passed in by
 * the caller.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;

import java.io.File;

public class PropertyUtil {
    public static void recordMediaCount(Media media) {
        File files = new File(CleanUtils.getBackupDir(media));
        String eventName = null;
        String eventValue = null;
        // listFiles returns null when the path is not a readable directory. The event name and
        // value then stay null and are still passed to reportProperty.
        if(files.listFiles() != null) {
            // Types 1 to 4 select the image, video, file and audio property names. Any other type
            // leaves both values null.
            switch (media.type) {
                case 1:
                    eventName = "data_whatsapp_image_num";
                    eventValue = String.valueOf(files.listFiles().length);
                    break;
                case 2:
                    eventName = "data_whatsapp_video_num";
                    eventValue = String.valueOf(files.listFiles().length);
                    break;
                case 3:
                    eventName = "data_whatsapp_file_num";
                    eventValue = String.valueOf(files.listFiles().length);
                    break;
                case 4:
                    eventName = "data_whatsapp_audio_num";
                    eventValue = String.valueOf(files.listFiles().length);
                    break;
            }
        }
        UpEventUtil.reportProperty(eventName, eventValue);
    }

    public static void recordTrashRecoverNum(int num) {
        UpEventUtil.reportProperty("data_trash_recover_num", String.valueOf(num));
    }
}
