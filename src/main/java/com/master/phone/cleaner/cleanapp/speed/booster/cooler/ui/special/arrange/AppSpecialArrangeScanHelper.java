/*
 * Builds the arrangement file catalogue for app-specific folders. The paths of a supported app are
 * walked recursively, and each visible, non-empty file is classified into one of four types. It is
 * then added to that type's list, and its size is added to a running total. Files the collect
 * manager already holds are skipped. File-calculation and new-file commands later adjust the same
 * lists and totals, so each total must stay equal to the sum of sizes in its list; removal
 * subtracts a size only when the list actually held the item.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppSpecialArrangeScanHelper {
    /**
     * Matched by exact string equality with a directory's absolute path; since a matched directory
     * is not entered, nothing below it is scanned.
     */
    private static String[] excludedPaths = new String[]{
            Constants.EXTERNAL_STORAGE_PATH + "/tencent/MobileQQ/pddata",
    };

    private ArrayList<Media> typeOneList = new ArrayList<>();
    private ArrayList<Media> typeTwoList = new ArrayList<>();
    private ArrayList<Media> typeThreeList = new ArrayList<>();
    private ArrayList<Media> typeFourList = new ArrayList<>();


    /**
     * Byte totals for each list, kept in step with the lists; getTotalSize adds the four.
     */
    private long typeOneSize;
    private long typeTwoSize;
    private long typeThreeSize;
    private long typeFourSize;

    public AppSpecialArrangeScanHelper() {
    }

    public void scanPackage(AppSpecialClean cleanVo) {
        String pkgName = cleanVo.getPkgName();
        String appName = AppInstallReceiver.getAppName(pkgName);
        String[] paths = cleanVo.getPaths();
        scanPaths(paths, pkgName, appName);
    }

    /**
     * A null or empty array does nothing, and paths that do not exist are skipped silently.
     */
    public void scanPaths(String[] paths, String sourceTag, String sourceApp) {
        if (paths == null || paths.length <= 0) {
            return;
        }

        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                scanDirectory(file, sourceTag, sourceApp);
            }
        }

    }

    private void scanDirectory(File parentDir, String sourceTag, String sourceApp) {
        // listFiles gives null when the path cannot be listed, which ends this branch.
        File[] files = parentDir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String fileName = file.getName();
            // Hidden entries, both files and directories, are skipped with everything beneath
            // them.
            if(CleanUnitUtil.startsWith(fileName, ".")){
                continue;
            }
            if (file.isDirectory()) {
                if (!isExcludedPath(file.getAbsolutePath())) {
                    scanDirectory(file,sourceTag,sourceApp);
                }
            } else {
                long fileSize = CleanUtils.getInstance().getFileSize(file);
                // Files whose reported size is 0 or less are not catalogued.
                if (fileSize <= 0) {
                    continue;
                }

                addMedia(file, fileSize, sourceTag, sourceApp);
            }
        }
    }

    public long getTotalSize(){
        return typeOneSize + typeTwoSize + typeThreeSize + typeFourSize;
    }

    public long getTypeOneSize() {
        return typeOneSize;
    }

    public long getTypeTwoSize() {
        return typeTwoSize;
    }

    public long getTypeThreeSize() {
        return typeThreeSize;
    }

    public long getTypeFourSize() {
        return typeFourSize;
    }

    /**
     * Handles three cases in turn. A single deleted media is removed from the list of its own
     * type. A media list with a command type other than 3 is removed. With command type 3, the
     * list is kept and its entries are marked not enabled. Lists take their type from their first
     * element.
     */
    public void onFileCalculated(AppSpecialFileCalculateCommand command) {
        if (command.media != null && command.isDelete) {
            removeMedia(command.media, command.media.type);
        }

        if (!CleanUnitUtil.isEmpty(command.mediaList) && 3 != command.type) {
            removeMediaList(command.mediaList);
        }

        if (!CleanUnitUtil.isEmpty(command.mediaList) && 3 == command.type) {
            // type 3 entries are only unmarked, not removed
            addMediaList(command.mediaList, false);
        }
    }

    public void onNewFile(AppSpecialCollectNewFileCommand command) {
        if (command.mediaList == null || command.mediaList.isEmpty()) {
            return;
        }

        List<Media> list = command.mediaList;
        addMediaList(list, true);
    }

    /**
     * An empty path counts as excluded, so it is never entered.
     */
    private boolean isExcludedPath(String path) {
        if(TextUtils.isEmpty(path)){
            return true;
        }
        for (String excludedPath : excludedPaths) {
            if(path.equals(excludedPath)){
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the live list, which callers may hold or hand on; types outside 1 to 4 give null.
     */
    public ArrayList<Media> getMediaList(int mediaType) {
        if (mediaType == 1) {
            return typeOneList;
        } else if (mediaType == 2) {
            return typeTwoList;
        } else if (mediaType == 3) {
            return typeThreeList;
        } else if (mediaType == 4) {
            return typeFourList;
        }
        return null;
    }

    /**
     * Example: removing a 500-byte media from list 2 lowers typeTwoSize by 500. If remove finds no
     * equal element, the total is left unchanged, which keeps it matched to the list.
     */
    private void removeMedia(Media media, int mediaType) {
        long size = media.size;
        if (mediaType == 1) {
            if (typeOneList.remove(media)) {
                typeOneSize -= size;
            }
        } else if (mediaType == 2) {
            if (typeTwoList.remove(media)) {
                typeTwoSize -= size;
            }
        } else if (mediaType == 3) {
            if (typeThreeList.remove(media)) {
                typeThreeSize -= size;
            }
        } else if (mediaType == 4) {
            if (typeFourList.remove(media)) {
                typeFourSize -= size;
            }
        }
    }

    /**
     * Maps FileTypeUtil codes onto the four buckets: 8 to 1, 9 to 2, 10 to 4, and any other code
     * to 3, so type 3 collects every file not covered by those codes.
     */
    private int classifyFile(File file) {
        int type = FileTypeUtil.getMediaType(file.getAbsolutePath());
        if (type == 8) {
            type = 1;
        } else if (type == 9) {
            type = 2;
        } else if (type == 10) {
            type = 4;
        } else {
            type = 3;
        }

        return type;
    }

    private void addMedia(File file, long size, String sourceTag, String sourceApp) {
        int type = classifyFile(file);

        Media photo = new Media(file.getPath(), file.getName(), file.lastModified(), size, type);
        // A file the collect manager already contains is marked enabled and then dropped, so it
        // appears in no list and adds to no total.
        boolean enabled = AppSpecialCollectManager.getInstance().containsMedia(photo);
        photo.enabled = enabled;
        photo.sourceTag = sourceTag;
        photo.sourceApp = sourceApp;

        if (enabled) {
            return;
        }

        switch (type) {
            case 1:
                typeOneList.add(photo);
                typeOneSize += size;
                break;
            case 2:
                typeTwoList.add(photo);
                typeTwoSize += size;
                break;
            case 3:
                typeThreeList.add(photo);
                typeThreeSize += size;
                break;
            case 4:
                typeFourList.add(photo);
                typeFourSize += size;
                break;
        }
    }

    /**
     * The list must be non-empty, and all entries are treated as having the first element's type;
     * both callers check for emptiness. With enabled true, the matching entries are flagged and
     * then removed from the catalogue.
     */
    private void addMediaList(List<Media> list, boolean enabled) {
        int type = list.get(0).type;
        for (Media media : list) {
            markSelected(media, type, enabled);
        }

        if (enabled) {
            removeMediaList(list);
        }
    }

    private void markSelected(Media media, int type, boolean enabled) {
        List<Media> targetList = getMediaList(type);
        if(targetList == null){
            return;
        }
        for (Media m : targetList) {
            // Entries are matched by path rather than by object equality, so a Media built
            // elsewhere still finds its catalogued counterpart.
            if (m.path.equals(media.path) || m.path.equals(media.mimeType)) {
                m.enabled = enabled;
            }
        }
    }

    private void removeMediaList(List<Media> list) {
        int type = list.get(0).type;
        for (Media media : list) {
            removeMedia(media, type);
        }
    }
}
