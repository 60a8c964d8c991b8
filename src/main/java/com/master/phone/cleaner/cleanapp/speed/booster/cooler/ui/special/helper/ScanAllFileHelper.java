/*
 * Lists every file below one special collect directory, skipping dot-prefixed entries, as Media
 * objects of a single type. The constructor fixes the type, scan picks the directory from it and
 * walks it depth first, and getResults hands back what was collected.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.helper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询全部文件的帮助类
 */

public class ScanAllFileHelper {
    private List<File> files = new ArrayList<>();
    private int mediaType;
    private List<Media> results;

    public ScanAllFileHelper(String sourcePath, int mediaType) {
        files.add(new File(sourcePath));
        this.mediaType = mediaType;
        results = new ArrayList<>();
    }

    public void scan() {
        String uri;
        // 1 image, 2 video, 4 audio; any other code, 3 included, reads the other directory while
        // keeping its own code as each Media's type.
        switch (mediaType) {
            case 1:
                uri = Constants.SPECIAL_COLLECT_IMAGE_DIR;
                break;
            case 2:
                uri = Constants.SPECIAL_COLLECT_VIDEO_DIR;
                break;
            case 4:
                uri = Constants.SPECIAL_COLLECT_AUDIO_DIR;
                break;
            default:
                uri = Constants.SPECIAL_COLLECT_OTHER_DIR;
        }
        scanDir(uri, mediaType);
    }

    private void scanDir(String uri, int type) {
        File baseDir = new File(uri);
        if (!baseDir.exists()) {
            return;
        }
        scanFiles(baseDir, type);
    }

    private void scanFiles(File baseDir, int type) {
        // Null when the path is not a readable directory, which is treated as empty.
        File[] children = baseDir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (CleanUnitUtil.startsWith(file.getName(), ".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanFiles(file, type);
            } else {
                collectMedia(file, type);
            }
        }
    }

    private void collectMedia(File file, int type) {
        Media media = new Media();
        media.type = type;
        media.size = file.length();
        media.time = file.lastModified();
        media.path = file.getPath();
        media.name = file.getName();
        try {
            String[] arr = CleanUtils.readCollectInfo(file);
            media.mimeType = arr[0];
            media.sourceTag = arr[1];
            media.sourceApp = arr[2];
        } catch (IOException e) {
            // On read failure mimeType becomes an empty string while sourceTag and sourceApp stay
            // null, and the file is still added.
            media.mimeType = "";
            e.printStackTrace();
        }
        // results is never cleared, so calling scan twice lists each file twice.
        results.add(media);
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<Media> getResults() {
        return results;
    }
}
