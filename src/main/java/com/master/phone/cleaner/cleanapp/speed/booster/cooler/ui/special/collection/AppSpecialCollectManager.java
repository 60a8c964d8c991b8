/*
 * Caches the files under the four special collect directories as Media objects, split into image,
 * video, audio and other lists held by an app-wide singleton. init creates empty lists and starts
 * a background scan; scanAllDirs walks each directory with a fixed type code, and categorizeFile
 * routes every file into the matching list. When the scan ends, successfully or with an error, an
 * AppSpecialCollectFileScanFinishCommand is posted on RxBus so listeners can read the lists. init
 * must run before addMedia or containsMedia, since the lists are null until then.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectFileScanFinishCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.pelrivik.android.base.RxBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 特殊收集部分缓存
 */

public class AppSpecialCollectManager {
    private static volatile AppSpecialCollectManager instance;
    private List<Media> imageList;
    private List<Media> videoList;
    private List<Media> audioList;
    private List<Media> otherList;
    /**
     * Set when doScan starts and cleared only in onScanFinished. onError also goes through
     * onScanFinished, so a failed scan clears it too.
     */
    private boolean scanning = false;

    private AppSpecialCollectManager() {
    }

    public static AppSpecialCollectManager getInstance() {
        if (instance == null) {
            synchronized (AppSpecialCollectManager.class) {
                if (instance == null) {
                    instance = new AppSpecialCollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the lists with empty ones and starts a new scan, so entries from earlier
     * scans or addMedia calls are dropped.
     */
    public void init() {
        imageList = new ArrayList<>();
        videoList = new ArrayList<>();
        audioList = new ArrayList<>();
        otherList = new ArrayList<>();
        startScan();
    }

    public void addMedia(List<Media> mediaList) {
        // The target list comes from the first element's type alone, so the list must be non-empty
        // (get(0) throws otherwise) and every element lands there even if its own type differs.
        List<Media> existList = getListByType(mediaList.get(0).type);
        existList.addAll(mediaList);
    }

    public boolean containsMedia(Media media) {
        List<Media> existList = getListByType(media.type);
        if (existList == null) {
            return false;
        }
        for (Media m : existList) {
            if (m.mimeType != null && m.mimeType.equals(media.path)) {
                return true;
            }
        }
        return false;
    }

    private void scanAllDirs() {
        // Type codes are 1 image, 2 video, 4 audio and 3 other; categorizeFile and getListByType
        // use the same mapping.
        scanDir(Constants.SPECIAL_COLLECT_IMAGE_DIR, 1);
        scanDir(Constants.SPECIAL_COLLECT_VIDEO_DIR, 2);
        scanDir(Constants.SPECIAL_COLLECT_AUDIO_DIR, 4);
        scanDir(Constants.SPECIAL_COLLECT_OTHER_DIR, 3);
    }

    private void scanDir(String uri, int type) {
        File baseDir = new File(uri);
        if (!baseDir.exists()) {
            return;
        }
        scanFiles(baseDir, type);
    }

    private void scanFiles(File baseDir, int type) {
        File[] files = baseDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Dot-prefixed files and directories are skipped entirely.
            if (CleanUnitUtil.startsWith(file.getName(), ".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanFiles(file, type);
            } else {
                categorizeFile(file, type);
            }
        }
    }

    private void categorizeFile(File file, int type) {
        Media media = new Media();
        media.size = file.length();
        media.time = file.lastModified();
        media.path = file.getPath();
        media.name = file.getName();
        media.type = type;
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
                imageList.add(media);
                break;
            case 2:
                videoList.add(media);
                break;
            case 4:
                audioList.add(media);
                break;
            case 3:
                otherList.add(media);
                break;
        }
    }

    // 延迟一秒后在后台线程扫描，完成后通过 RxBus 通知
    private void startScan() {
        // The map step runs doScan on an io thread as soon as subscribe is called; delay holds
        // back only its result, so onScanFinished runs about one second after scanAllDirs returns,
        // on RxJava's computation scheduler.
        Observable.just(1)
                .map(this::doScan)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onScanFinished, AppSpecialCollectManager::onError);
    }

    private Object doScan(Integer mode) {
        scanning = true;
        scanAllDirs();
        return 0;
    }

    private void onScanFinished(Object targets) {
        scanning = false;
        RxBus.getDefault().post(new AppSpecialCollectFileScanFinishCommand());
    }

    /**
     * Static, so it reaches the manager through getInstance; routing to onScanFinished makes a
     * failed scan post the same finish command as a successful one.
     */
    private static void onError(Throwable e) {
        e.printStackTrace();
        getInstance().onScanFinished(null);
    }

    private List<Media> getListByType(int type) {
        switch (type) {
            case 1:
                return imageList;
            case 2:
                return videoList;
            case 4:
                return audioList;
            case 3:
                return otherList;
        }
        // Codes outside 1 to 4 fall back to otherList, so once init has run this never returns
        // null.
        return otherList;
    }
}
