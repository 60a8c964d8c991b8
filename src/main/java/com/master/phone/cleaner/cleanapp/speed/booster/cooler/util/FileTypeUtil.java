/*
 * Classifies a file path into an integer code by its extension. getExtension takes the text after
 * the last separator character. A static map filled once at class load turns the lower-cased
 * extension into one of four category words, and getMediaType or getFileCategory turns that word
 * into a code. An mp4 path under one of the instagramMusicDirs prefixes counts as audio before the
 * map is consulted. The class holds no state beyond its two static tables, which are only read
 * after initialization.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;

import java.util.HashMap;

public class FileTypeUtil {
    /**
     * Keys are lower-case extensions without the separator. Each value is one of "image", "audio",
     * "video" or "doc", which both public methods test with contains.
     */
    private static final HashMap<String, String> extensionCategories = new HashMap<>();
    /**
     * Full directory prefixes built from Constants.EXTERNAL_STORAGE_PATH when the class loads. A
     * path matches if it starts with either string, and there is no check for a trailing separator
     * after the prefix.
     */
    private static String[] instagramMusicDirs = {Constants.EXTERNAL_STORAGE_PATH + "/Android/data/com.instagram.android/files/music",
            Constants.EXTERNAL_STORAGE_PATH + "/Music/Instagram"};

    static {
        //图片
        extensionCategories.put("jpg", "image");
        extensionCategories.put("jpeg", "image");
        extensionCategories.put("png", "image");
        extensionCategories.put("webp", "image");
        extensionCategories.put("gif", "image");
        extensionCategories.put("bmp", "image");

        // 音频
        extensionCategories.put("mp3", "audio");
        extensionCategories.put("m4a", "audio");
        extensionCategories.put("wav", "audio");
        extensionCategories.put("amr", "audio");
        extensionCategories.put("awb", "audio");
        extensionCategories.put("wma", "audio");
        extensionCategories.put("ogg", "audio");
        extensionCategories.put("flac", "audio");
        extensionCategories.put("opus", "audio");
        extensionCategories.put("slk", "audio");

        // 视频
        extensionCategories.put("mp4", "video");
        extensionCategories.put("m4v", "video");
        extensionCategories.put("mov", "video");
        extensionCategories.put("3gpp", "video");
        extensionCategories.put("3gpp2", "video");
        extensionCategories.put("wmv", "video");
        extensionCategories.put("avi", "video");
        extensionCategories.put("mkv", "video");
        extensionCategories.put("flv", "video");
        extensionCategories.put("rm", "video");
        extensionCategories.put("rmvb", "video");
        extensionCategories.put("asf", "video");
        extensionCategories.put("asx", "video");
        extensionCategories.put("vob", "video");

        //文档
        extensionCategories.put("txt", "doc");
        extensionCategories.put("doc", "doc");
        extensionCategories.put("docx", "doc");
        extensionCategories.put("xls", "doc");
        extensionCategories.put("xlsx", "doc");
        extensionCategories.put("csv", "doc");
        extensionCategories.put("ppt", "doc");
        extensionCategories.put("pptx", "doc");
        extensionCategories.put("pdf", "doc");
        extensionCategories.put("psd", "doc");
        extensionCategories.put("ai", "doc");
    }

    /**
     * A plain prefix test against each entry; an empty or null path never matches.
     */
    private static boolean isInInstagramMusicDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        for (String dir : instagramMusicDirs) {
            if (path.startsWith(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getFileCategory, this has no branch for "doc", so documents fall through to 6.
     * Example: an extension "JPG" is lower-cased to "jpg", which maps to "image" and returns 8. A
     * path with no extension gets a null category and returns 6.
     */
    public static int getMediaType(String path) {
        String category;
        String extension = getExtension(path);
        if (extension == null) {
            category = null;
        } else if ("mp4".equals(extension) && isInInstagramMusicDir(path)) {
            // The "mp4" comparison is exact and runs before lower-casing. An "MP4" file in the
            // same folder therefore goes through the map and returns 9 instead.
            return 10;
        } else {
            category = extensionCategories.get(extension.toLowerCase());
        }
        if (!TextUtils.isEmpty(category)) {
            if (category.contains("image")) {
                return 8;
            }
            if (category.contains("video")) {
                return 9;
            }
            if (category.contains("audio")) {
                return 10;
            }
        }
        return 6;
    }

    /**
     * Does the same lookup as getMediaType, plus a "doc" case that returns 11. The video test
     * comes first here, but the category words are distinct, so the order does not change the
     * result.
     */
    public static int getFileCategory(String path) {
        String category;
        String extension = getExtension(path);
        if (extension == null) {
            category = null;
        } else if ("mp4".equals(extension) && isInInstagramMusicDir(path)) {
            return 10;
        } else {
            category = extensionCategories.get(extension.toLowerCase());
        }
        if (!TextUtils.isEmpty(category)) {
            if (category.contains("video")) {
                return 9;
            }
            if (category.contains("image")) {
                return 8;
            }
            if (category.contains("audio")) {
                return 10;
            }
            if (category.contains("doc")) {
                return 11;
            }
        }
        return 6;
    }

    /**
     * Searches the whole path from the end for character code 46. A path with none, or one ending
     * in it, yields null. The extension keeps its original case, and a match inside a directory
     * name yields text containing a slash, which matches nothing in the map.
     */
    private static String getExtension(String path) {
        int indexOf;
        if (!TextUtils.isEmpty(path) && (indexOf = path.lastIndexOf(46)) > -1 && indexOf < path.length() - 1) {
            return path.substring(indexOf + 1);
        }
        return null;
    }

}
