/*
 * Sorts found large files into five final lists (image, video, audio, APK, other), which callers
 * fill through the getters because those return the live lists. Per-kind sizes, the total size and
 * the count are all recomputed from the lists on each call, so they stay in step with any adds or
 * removals.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Large files found on storage, by kind; each kind's size is the sum of its files.
 */
public class LargeFiles {
    /**
     * Final and created up front, so the getters never return null and the lists are only changed,
     * never replaced.
     */
    private final List<LargeFileBean> imageList = new ArrayList<>();
    private final List<LargeFileBean> videoList = new ArrayList<>();
    private final List<LargeFileBean> audioList = new ArrayList<>();
    private final List<LargeFileBean> apkList = new ArrayList<>();
    private final List<LargeFileBean> otherList = new ArrayList<>();

    public List<LargeFileBean> getImageList() {
        return imageList;
    }

    public List<LargeFileBean> getVideoList() {
        return videoList;
    }

    public List<LargeFileBean> getAudioList() {
        return audioList;
    }

    public List<LargeFileBean> getApkList() {
        return apkList;
    }

    public List<LargeFileBean> getOtherList() {
        return otherList;
    }

    public long getImageSize() {
        return sizeOf(imageList);
    }

    public long getVideoSize() {
        return sizeOf(videoList);
    }

    public long getAudioSize() {
        return sizeOf(audioList);
    }

    public long getApkSize() {
        return sizeOf(apkList);
    }

    public long getOtherSize() {
        return sizeOf(otherList);
    }

    /**
     * Sums the five per-kind totals; images of 10 and 20 bytes plus one 5-byte APK give 35.
     */
    public long getTotalSize() {
        return getImageSize() + getVideoSize() + getAudioSize() + getApkSize() + getOtherSize();
    }

    public int getTotalCount() {
        return imageList.size() + videoList.size() + audioList.size() + apkList.size() + otherList.size();
    }

    private static long sizeOf(List<LargeFileBean> files) {
        long size = 0;
        for (LargeFileBean file : files) {
            size += file.size;
        }
        return size;
    }
}
