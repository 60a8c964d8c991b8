/*
 * Scans the given directory trees and sorts every non-hidden, non-empty file into one of five
 * lists (pictures, videos, documents, audio, other), keeping a running byte total for each list.
 * scanPaths walks each existing root through scanDirectory, which recurses into subfolders other
 * than excluded ones and hands each file to addMedia. addMedia picks the list through getCategory.
 * Callers read results with getMediaList, getAllMedia, getPicVideoAudioMedia and getTotalSize, and
 * removeMedia keeps the lists and totals in step when an item goes away. Lists and totals only
 * grow across scanPaths calls; nothing here clears them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadClearScanHelper {
    /**
     * isExcludedPath compares this by exact string equality against absolute directory paths, so
     * only that folder and its subtree are skipped, not similarly named siblings.
     */
    private static String[] excludedPaths = new String[]{Constants.EXTERNAL_STORAGE_PATH + "/tencent/MobileQQ/pddata"};
    private List<Media> picMedia = new ArrayList<>();
    private List<Media> videoMedia = new ArrayList<>();
    private List<Media> audioMedia = new ArrayList<>();
    private List<Media> docMedia = new ArrayList<>();
    private List<Media> otherMedia = new ArrayList<>();
    /**
     * Each size field is the sum of the entry sizes in the matching list; addMedia adds to it and
     * removeMedia subtracts, which keeps the two consistent.
     */
    private long picSize;
    private long videoSize;
    private long audioSize;
    private long docSize;
    private long otherSize;

    /**
     * A null or empty array does nothing, and roots that do not exist are skipped without notice.
     */
    public void scanPaths(String[] paths, String sourceTag, String sourceApp) {
        if (paths == null || paths.length <= 0) {
            return;
        }
        for (String path : paths) {
            File parent = new File(path);
            if (parent.exists()) {
                scanDirectory(parent, sourceTag, sourceApp);
            }
        }
    }

    public long getTotalSize() {
        return picSize + videoSize + audioSize + docSize + otherSize;
    }

    /**
     * The codes match the categories addMedia uses: 1 pictures, 2 videos, 3 documents, 4 audio, 5
     * other; any other code returns null. The live internal list is returned, so changes made
     * through it bypass the size totals.
     */
    public List<Media> getMediaList(int mediaType) {
        if (mediaType == 1) {
            return picMedia;
        }
        if (mediaType == 2) {
            return videoMedia;
        }
        if (mediaType == 3) {
            return docMedia;
        }
        if (mediaType == 4) {
            return audioMedia;
        }
        if (mediaType == 5) {
            return otherMedia;
        }
        return null;
    }

    /**
     * Builds a fresh list on each call, in the order pictures, videos, audio, documents, other.
     */
    public List<Media> getAllMedia() {
        List<Media> resultList = new ArrayList<>();
        resultList.addAll(picMedia);
        resultList.addAll(videoMedia);
        resultList.addAll(audioMedia);
        resultList.addAll(docMedia);
        resultList.addAll(otherMedia);
        return resultList;
    }

    public List<Media> getPicVideoAudioMedia() {
        List<Media> resultList = new ArrayList<>();
        resultList.addAll(picMedia);
        resultList.addAll(videoMedia);
        resultList.addAll(audioMedia);
        return resultList;
    }

    /**
     * Matches by path in every list, so an entry is removed wherever it sits, and each list's
     * total drops by the sizes removed from it. For example, two picture entries with the same
     * path and sizes 10 and 20 lower picSize by 30.
     */
    public void removeMedia(Media media) {
        picSize -= removeMediaSize(media, picMedia);
        videoSize -= removeMediaSize(media, videoMedia);
        audioSize -= removeMediaSize(media, audioMedia);
        docSize -= removeMediaSize(media, docMedia);
        otherSize -= removeMediaSize(media, otherMedia);
    }

    private long removeMediaSize(Media media, List<Media> mediaList) {
        long removedSize = 0;
        Iterator<Media> iterator = mediaList.iterator();
        while (iterator.hasNext()) {
            Media item = iterator.next();
            if (item.path.equals(media.path)) {
                removedSize += item.size;
                iterator.remove();
            }
        }
        return removedSize;
    }

    /**
     * Maps FileTypeUtil category 8 to 1, 9 to 2, 10 to 4 and 11 to 5; every other value becomes 3
     * and so lands in the document list.
     */
    private int getCategory(File file) {
        int type = FileTypeUtil.getFileCategory(file.getAbsolutePath());
        if (type == 8) {
            return 1;
        }
        if (type == 9) {
            return 2;
        }
        if (type == 10) {
            return 4;
        }
        return type == 11 ? 5 : 3;
    }

    private void addMedia(File file, long size, String sourceTag, String sourceApp) {
        int category = getCategory(file);
        Media media = new Media(file.getPath(), file.getName(), file.lastModified(), size, category);
        // When AppSpecialCollectManager reports that it already contains the media, the media is
        // flagged enabled and added to no list or total.
        media.enabled = AppSpecialCollectManager.getInstance().containsMedia(media);
        media.sourceTag = sourceTag;
        media.sourceApp = sourceApp;
        if (media.enabled) {
            return;
        }
        // getCategory only returns 1 to 5, so the default branch is not reached.
        switch (category) {
            case 1:
                picMedia.add(media);
                picSize += size;
                break;
            case 2:
                videoMedia.add(media);
                videoSize += size;
                break;
            case 3:
                docMedia.add(media);
                docSize += size;
                break;
            case 4:
                audioMedia.add(media);
                audioSize += size;
                break;
            case 5:
                otherMedia.add(media);
                otherSize += size;
                break;
            default:
                break;
        }
    }

    private boolean isExcludedPath(String path) {
        // A null or empty path counts as excluded, so such a directory is not entered.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        for (String excludedPath : excludedPaths) {
            if (path.equals(excludedPath)) {
                return true;
            }
        }
        return false;
    }

    private void scanDirectory(File parent, String sourceTag, String sourceApp) {
        // listFiles returns null for unreadable folders or on I/O errors, and the folder is then
        // skipped.
        File[] files = parent.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Files and folders whose names start with a dot are both skipped, so hidden subtrees
            // are never walked.
            if (!CleanUnitUtil.startsWith(file.getName(), ".")) {
                if (file.isDirectory()) {
                    if (!isExcludedPath(file.getAbsolutePath())) {
                        scanDirectory(file, sourceTag, sourceApp);
                    }
                } else {
                    long size = CleanUtils.getInstance().getFileSize(file);
                    // Files whose size is zero or less are left out of every list.
                    if (size > 0) {
                        addMedia(file, size, sourceTag, sourceApp);
                    }
                }
            }
        }
    }
}
