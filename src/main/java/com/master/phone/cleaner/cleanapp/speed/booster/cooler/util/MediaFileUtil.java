package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Tells media files apart by their extension and opens a file in the app the system picks.
 */
public class MediaFileUtil {

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts"};
    private static final String[] AUDIO = {"mp3", "wav", "aac", "amr", "ogg", "m4a", "flac", "wma", "opus"};

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        String ext = extension(path);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageFile(String path) {
        return hasExtension(path, IMAGE);
    }

    public static boolean isVideoFile(String path) {
        return hasExtension(path, VIDEO);
    }

    public static boolean isAudioFile(String path) {
        return hasExtension(path, AUDIO);
    }

    public static boolean isMediaFile(String path) {
        return isImageFile(path) || isVideoFile(path) || isAudioFile(path);
    }

    /** True when the path names a directory on storage. */
    public static boolean isFolder(String path) {
        return path != null && new File(path).isDirectory();
    }

    /** Opens the file with a viewer for its type, granting read access through the app's FileProvider. */
    public static void openFile(Activity activity, String path) {
        if (activity == null || path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
