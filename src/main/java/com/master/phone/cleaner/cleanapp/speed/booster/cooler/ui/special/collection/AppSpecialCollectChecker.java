/*
 * Answers whether the special collect folder holds any file not hidden by a leading dot, through a
 * lazily created singleton. checkCollectFiles is the public entry; it calls hasCollectFiles, which
 * walks Constants.SPECIAL_COLLECT_DIR depth first via containsCollectFiles and stops at the first
 * file isCollectFile accepts.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 特殊收集部分检测
 */

public class AppSpecialCollectChecker {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppSpecialCollectChecker instance;

    private AppSpecialCollectChecker() {
    }

    public static AppSpecialCollectChecker getInstance() {
        if (instance == null) {
            synchronized (AppSpecialCollectChecker.class) {
                if (instance == null) {
                    instance = new AppSpecialCollectChecker();
                }
            }
        }
        return instance;
    }

    //检测有没有收集到文件，就是清理应用下有没有文件
    private boolean hasCollectFiles() {
        File baseDir = new File(Constants.SPECIAL_COLLECT_DIR);
        if (!baseDir.exists()) {
            return false;
        }
        return containsCollectFiles(baseDir);
    }

    private boolean containsCollectFiles(File baseDir) {
        // listFiles returns null when the path is not a readable directory or an I/O error occurs,
        // so that case counts as no files.
        File[] files = baseDir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Dot-prefixed entries are skipped, whole directories included, so a tree holding only
            // such entries reports false.
            if (CleanUnitUtil.startsWith(file.getName(), ".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (containsCollectFiles(file)) {
                    return true;
                }
            } else {
                if (isCollectFile(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCollectFile(File file) {
        // Only media.type decides the answer; since getMediaType yields only 1, 2, 3 or 4, every
        // file reaching here returns true.
        Media media = new Media();
        media.size = file.length();
        media.time = file.lastModified();
        media.path = file.getPath();
        media.name = file.getName();
        media.type = getMediaType(file.getPath());
        try {
            String[] arr = CleanUtils.readCollectInfo(file);
            media.mimeType = arr[0];
            media.sourceTag = arr[1];
            media.sourceApp = arr[2];
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (media.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Image, video and audio are tested in that order, so the first match wins; audio is 4 and
     * anything unmatched is 3.
     */
    private int getMediaType(String path) {
        if (MediaFileUtil.isImageFile(path)) {
            return 1;
        } else if (MediaFileUtil.isVideoFile(path)) {
            return 2;
        } else if (MediaFileUtil.isAudioFile(path)) {
            return 4;
        }
        return 3;
    }

    public boolean checkCollectFiles() {
        return hasCollectFiles();
    }
}
