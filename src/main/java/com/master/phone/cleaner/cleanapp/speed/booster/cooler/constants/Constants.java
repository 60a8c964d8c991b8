/*
 * Holds the app's fixed paths and lists as static final fields, built by joining strings onto the
 * shared-storage root, which is read once when the class initialises. Folder constants that end in
 * a slash expect a file name appended directly, while those without one need a separator first.
 * AppSpecialClean builds its folder lists from the media paths defined here.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants;

import android.os.Environment;

/**
 * The app's storage paths, package lists and notification ids. Paths the base library shares
 * (icon sizes, root paths) are in the base library's Constants.
 */
public class Constants {
    /** Root of the shared storage, e.g. /storage/emulated/0. */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** The app's own folder on shared storage. */
    private static final String APP_DIR = EXTERNAL_STORAGE_PATH + "/KeepClean";

    /** Backups of cleaned special-app files; names are appended directly. */
    public static final String BACKUP_DIR = APP_DIR + "/Backup/";

    /** Files collected from special apps, one folder per kind. */
    public static final String SPECIAL_COLLECT_DIR = APP_DIR + "/Collect";
    /**
     * Each kind's folder ends in a slash, so for example an image a.jpg goes to
     * SPECIAL_COLLECT_DIR + "/Image/a.jpg".
     */
    public static final String SPECIAL_COLLECT_IMAGE_DIR = SPECIAL_COLLECT_DIR + "/Image/";
    public static final String SPECIAL_COLLECT_VIDEO_DIR = SPECIAL_COLLECT_DIR + "/Video/";
    public static final String SPECIAL_COLLECT_AUDIO_DIR = SPECIAL_COLLECT_DIR + "/Audio/";
    public static final String SPECIAL_COLLECT_OTHER_DIR = SPECIAL_COLLECT_DIR + "/Other/";

    /** Where exported files go, by kind; names are appended directly. */
    public static final String EXPORT_IMAGE_DIR = EXTERNAL_STORAGE_PATH + "/" + Environment.DIRECTORY_PICTURES + "/KeepClean/";
    /**
     * Each export folder sits under the matching standard public directory, such as Movies for
     * video, Music for audio and Download for other files.
     */
    public static final String EXPORT_VIDEO_DIR = EXTERNAL_STORAGE_PATH + "/" + Environment.DIRECTORY_MOVIES + "/KeepClean/";
    public static final String EXPORT_AUDIO_DIR = EXTERNAL_STORAGE_PATH + "/" + Environment.DIRECTORY_MUSIC + "/KeepClean/";
    public static final String EXPORT_FILE_DIR = EXTERNAL_STORAGE_PATH + "/" + Environment.DIRECTORY_DOWNLOADS + "/KeepClean/";

    /** Media folder of the chat app whose files the special clean arranges. */
    public static final String APP_SPECIAL_PATH = EXTERNAL_STORAGE_PATH + "/WhatsApp/Media";

    /** The chat app's media in the old location (INT) and under Android/media (EXT). */
    public static final String APP_PATH_WHATSAPP_INT_MED_IMG = APP_SPECIAL_PATH + "/WhatsApp Images";
    /**
     * Neither INT path ends in a slash, so a file name needs a separator before it.
     */
    public static final String APP_PATH_WHATSAPP_INT_MED_VID = APP_SPECIAL_PATH + "/WhatsApp Video";
    /**
     * The EXT pair sits under Android/media/<package>. AppSpecialClean lists both locations, so
     * media in either layout is scanned.
     */
    public static final String APP_PATH_WHATSAPP_EXT_MED_IMG = EXTERNAL_STORAGE_PATH + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images";
    public static final String APP_PATH_WHATSAPP_EXT_MED_VID = EXTERNAL_STORAGE_PATH + "/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video";

    /** The chat app's cache folders. */
    public static final String WHATSAPP_CACHE_DIR = EXTERNAL_STORAGE_PATH + "/Android/data/com.whatsapp/cache";
    /**
     * These hidden folders sit under the chat app's root folder rather than APP_SPECIAL_PATH, and
     * the cache folder above sits under Android/data instead.
     */
    public static final String WHATSAPP_TEMP_DIR = EXTERNAL_STORAGE_PATH + "/WhatsApp/.trash";
    public static final String WHATSAPP_THUMBS_DIR = EXTERNAL_STORAGE_PATH + "/WhatsApp/.Thumbs";
    public static final String WHATSAPP_SHARED_DIR = EXTERNAL_STORAGE_PATH + "/WhatsApp/.Shared";

    /** Popular social apps, kept out of boosts and shown first. */
    public static final String[] HOT_SOCIAL = {
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.twitter.android", "com.snapchat.android", "org.telegram.messenger", "com.viber.voip",
            "jp.naver.line.android", "com.tencent.mm", "com.skype.raider"
    };

    /** Package prefixes whose leftover folders are never reported as residual data. */
    public static final String[] APP_REDUNDANT_IGNORE = {"com.android.", "com.google.android."};

    /** Ids of the app's own notifications; a re-posted notification must not take one. */
    public static final int[] RESERVED_NOTIFICATION_IDS = {100, 1000003, 1000004, 20200611};
}
