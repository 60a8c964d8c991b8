/*
 * Performs the storage and memory work of the clean screens through one shared instance. Scans go
 * through walk, which checks the volatile scanning flag at every folder, so a stopScan from
 * another thread cuts a walk short and the caller gets what was found so far. getApkTrash and
 * getLargeFiles keep their last result until prepareScan clears it; these, prepareScan and the
 * recycle-bin list methods are synchronized on the instance. After a boost the memory part holds a
 * lowered RAM figure for two minutes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCache;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.LargeFileBean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.LargeFiles;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashFile;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.UninstallResidual;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.SPHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The file and memory work behind the clean screens: sizes of files and folders, deleting and
 * copying, the scans of shared storage (APK files, large files, app caches, the recycle bin) and
 * the RAM figures shown before and after a boost.
 */
public class CleanUtils {

    /** Files from this size on are "large files". */
    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;
    /** How long a boost keeps the shown RAM figure lowered. */
    private static final long BOOST_HOLD_MILLIS = 2 * 60 * 1000L;
    /**
     * Appended to the hidden record named after a collected file: photo.jpg gets .photo.jpg.info
     * in the same folder.
     */
    private static final String INFO_SUFFIX = ".info";

    private static volatile CleanUtils instance;

    /**
     * Volatile, so a stopScan on one thread is seen by a walk running on another.
     */
    private volatile boolean scanning = true;
    private ApkTrash apkTrash;
    private LargeFiles largeFiles;
    private final List<File> rubbishFiles = new ArrayList<>();
    /**
     * -1 means no boost figure is held; getMemoryPercentage uses the figure only when it is 0 or
     * more and was set within BOOST_HOLD_MILLIS.
     */
    private float boostedPercent = -1;
    private long boostTime;

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads ask at once.
     */
    public static CleanUtils getInstance() {
        if (instance == null) {
            synchronized (CleanUtils.class) {
                if (instance == null) {
                    instance = new CleanUtils();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return BaseApp.getInstance();
    }

    private static File storageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    // ---------------------------------------------------------------- sizes

    /** Size of a file, or of everything in a folder. */
    public long getFileSize(File file) {
        // A null or missing file counts as 0 rather than failing, so callers can add up lists
        // without checking each entry.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then adds 0, so the total can be
        // lower than what is really on disk.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public long getFileSize(String path) {
        return path == null ? 0 : getFileSize(new File(path));
    }

    /** Total size of the files (given as File or as path) in the list. */
    public long getFilesSize(Collection<?> files) {
        long size = 0;
        if (files == null) {
            return 0;
        }
        // Entries that are neither File nor null are read as paths through toString, so Strings
        // work; a null entry adds nothing.
        for (Object file : files) {
            if (file instanceof File) {
                size += getFileSize((File) file);
            } else if (file != null) {
                size += getFileSize(file.toString());
            }
        }
        return size;
    }

    // ---------------------------------------------------------------- file operations

    /** Deletes the file or folder; returns the bytes freed (0 when nothing was deleted). */
    public long deleteFile(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // The size is measured before deleting, since nothing is left to measure afterwards; it is
        // reported only when the top file or folder itself was removed.
        long size = getFileSize(file);
        return deleteRecursively(file) ? size : 0;
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because a folder that still holds files cannot be
                // deleted; if any child stays, the folder's own delete fails and the call returns
                // false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Copies source to target, making target's folder. */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // mkdirs is tried only when the folder is missing; if it cannot be created, the copy stops
        // with an IOException before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream and, with a non-empty buffer, never 0, so the loop
            // ends only at the end of the source.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // The copy keeps the source's modification time, so code that sorts or expires files by
        // lastModified sees the original's age.
        target.setLastModified(source.lastModified());
    }

    /**
     * Copies a chat-app file into the collection and records beside it (in a hidden file the
     * scans skip) its type and where it came from, for {@link #readCollectInfo(File)}.
     */
    public static boolean copyFile(File source, File target, String sourceTag, String sourceApp) {
        try {
            copyFile(source, target);
            File info = new File(target.getParentFile(), "." + target.getName() + INFO_SUFFIX);
            try (FileWriter writer = new FileWriter(info)) {
                String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(target.getName()));
                // The record has three lines: mime type, source tag and source app. A missing
                // value is written as an empty line, which readCollectInfo turns back into null.
                writer.write((mime == null ? "" : mime) + "\n" + (sourceTag == null ? "" : sourceTag) + "\n"
                        + (sourceApp == null ? "" : sourceApp) + "\n");
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** {mime type, source tag, source app} recorded when the file was collected. */
    public static String[] readCollectInfo(File file) throws IOException {
        String[] info = new String[3];
        File infoFile = new File(file.getParentFile(), "." + file.getName() + INFO_SUFFIX);
        try (BufferedReader reader = new BufferedReader(new FileReader(infoFile))) {
            // A record with fewer than three lines leaves the remaining entries null; a missing
            // record throws to the caller.
            for (int i = 0; i < info.length; i++) {
                String line = reader.readLine();
                info[i] = line == null || line.isEmpty() ? null : line;
            }
        }
        return info;
    }

    /** The collection folder (ending with a separator) for the media's type. */
    public static String getBackupDir(Media media) {
        // Type codes 1, 2 and 3 pick the image, video and audio folders; any other value goes to
        // the other folder.
        switch (media.type) {
            case 1:
                return Constants.SPECIAL_COLLECT_IMAGE_DIR;
            case 2:
                return Constants.SPECIAL_COLLECT_VIDEO_DIR;
            case 3:
                return Constants.SPECIAL_COLLECT_AUDIO_DIR;
            default:
                return Constants.SPECIAL_COLLECT_OTHER_DIR;
        }
    }

    /** A path turned into one file-name-safe token (no '/' or ':'). */
    public static String encodePath(String path) {
        // URL-safe Base64 without padding or line breaks uses only letters, digits, '-' and '_',
        // so the token fits in a file name; decodePath reverses it with the same flags.
        return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String decodePath(String encoded) {
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // The extension is lower-cased with the English locale, so "PNG" matches "png" in every
        // locale; a name without a dot has no extension.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    // ---------------------------------------------------------------- storage scans

    /** Drops the results of earlier scans, so the next ones read storage again. */
    public synchronized void prepareScan() {
        // With the cache set to null, the next getApkTrash or getLargeFiles call scans again even
        // when useLastResult is set.
        apkTrash = null;
        largeFiles = null;
        rubbishFiles.clear();
    }

    public void startScan() {
        scanning = true;
    }

    /** Makes running scans stop early with what they found so far. */
    public void stopScan() {
        scanning = false;
    }

    /** Reads the folder tree under path again: the next scans see its current files. */
    public void refreshScanPath(String path) {
        prepareScan();
        startScan();
    }

    private void walk(File dir, List<File> out) {
        // The flag is checked per folder, not per file: after stopScan the current folder's files
        // are still added, but no deeper folder is entered.
        if (!scanning) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Only files go into out; folders are entered but never added themselves.
            if (child.isDirectory()) {
                walk(child, out);
            } else {
                out.add(child);
            }
        }
    }

    /** The APK files on shared storage, with the app each one holds and whether it is installed. */
    public synchronized ApkTrash getApkTrash(boolean useLastResult) {
        // With useLastResult the cached result is returned as it is, even if storage has changed
        // since; without it the walk runs again and replaces the cache.
        if (useLastResult && apkTrash != null) {
            return apkTrash;
        }
        // A new scan runs even where an earlier one was stopped; stopScan ends only the walks under way.
        startScan();
        List<File> files = new ArrayList<>();
        // The whole of shared storage is walked once and the .apk files are picked from it, so on
        // full storage this can take a long time.
        walk(storageRoot(), files);
        PackageManager pm = context().getPackageManager();
        List<ApkInfo> apks = new ArrayList<>();
        long total = 0;
        for (File file : files) {
            if (!file.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                continue;
            }
            apks.add(readApk(pm, file));
            // total adds up the file lengths, matching the size that each ApkInfo carries.
            total += file.length();
        }
        ApkTrash trash = new ApkTrash();
        trash.setFileList(apks);
        trash.setSize(total);
        apkTrash = trash;
        return trash;
    }

    private static ApkInfo readApk(PackageManager pm, File file) {
        ApkInfo info = new ApkInfo();
        info.setPath(file.getAbsolutePath());
        info.setSize(file.length());
        // The file name is the fallback label for an archive the package manager cannot parse; in
        // that case no package name, version or install state is set here.
        info.setAppName(file.getName());
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (archive == null) {
            return info;
        }
        info.setPkgName(archive.packageName);
        info.setAppVersionName(archive.versionName);
        info.setLongVersionCode(archive.versionCode);
        ApplicationInfo app = archive.applicationInfo;
        if (app != null) {
            // Both source paths are pointed at the APK file so that loadLabel and loadIcon read
            // the label and icon from the archive itself.
            app.sourceDir = file.getAbsolutePath();
            app.publicSourceDir = file.getAbsolutePath();
            info.setAppName(String.valueOf(app.loadLabel(pm)));
            info.setIcon(app.loadIcon(pm));
        }
        try {
            // getPackageInfo throws when no package with that name is installed, and that
            // exception is the "not installed" answer.
            pm.getPackageInfo(archive.packageName, 0);
            info.setInstalled(true);
        } catch (PackageManager.NameNotFoundException e) {
            info.setInstalled(false);
        }
        return info;
    }

    /** Files of {@link #LARGE_FILE_SIZE} or more on shared storage, by kind. */
    public synchronized LargeFiles getLargeFiles(boolean useLastResult) {
        if (useLastResult && largeFiles != null) {
            return largeFiles;
        }
        // A new scan runs even where an earlier one was stopped; stopScan ends only the walks under way.
        startScan();
        List<File> files = new ArrayList<>();
        walk(storageRoot(), files);
        LargeFiles result = new LargeFiles();
        for (File file : files) {
            // The limit is inclusive: a file of exactly 10,485,760 bytes counts as large.
            if (file.length() < LARGE_FILE_SIZE) {
                continue;
            }
            LargeFileBean bean = new LargeFileBean();
            bean.path = file.getAbsolutePath();
            bean.size = file.length();
            String path = bean.path;
            // Kinds are tried in the order image, video, audio, APK, and the first match wins;
            // anything else goes to other.
            if (MediaFileUtil.isImageFile(path)) {
                result.getImageList().add(bean);
            } else if (MediaFileUtil.isVideoFile(path)) {
                result.getVideoList().add(bean);
            } else if (MediaFileUtil.isAudioFile(path)) {
                result.getAudioList().add(bean);
            } else if (path.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                bean.apkInfo = readApk(context().getPackageManager(), file);
                result.getApkList().add(bean);
            } else {
                result.getOtherList().add(bean);
            }
        }
        largeFiles = result;
        return result;
    }

    /**
     * The cache files each app keeps on shared storage (Android/data/&lt;package&gt;/cache). System
     * apps are looked at only when includeSystemApps is set.
     */
    public AppCache getAppCache(Map<String, List<AppInfo>> appInfoMap, boolean includeSystemApps) {
        AppCache cache = new AppCache();
        if (appInfoMap == null) {
            return cache;
        }
        // A new scan runs even where an earlier one was stopped; stopScan ends only the walks under way.
        startScan();
        // Each app is looked up by package name under Android/data; an app without that cache
        // folder adds no entry.
        File dataDir = new File(storageRoot(), "Android/data");
        for (List<AppInfo> apps : appInfoMap.values()) {
            if (apps == null) {
                continue;
            }
            for (AppInfo app : apps) {
                if (app == null || app.packageName == null) {
                    continue;
                }
                // An app whose applicationInfo is null counts as non-system and is always scanned.
                boolean system = app.applicationInfo != null && (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (system && !includeSystemApps) {
                    continue;
                }
                List<File> files = new ArrayList<>();
                walk(new File(new File(dataDir, app.packageName), "cache"), files);
                List<TrashFile> trash = new ArrayList<>();
                long size = 0;
                for (File file : files) {
                    TrashFile trashFile = new TrashFile();
                    trashFile.path = file.getAbsolutePath();
                    trashFile.size = file.length();
                    size += trashFile.size;
                    trash.add(trashFile);
                }
                // Apps without cache files are left out, and cacheSize is set only on apps that
                // are reported.
                if (!trash.isEmpty()) {
                    app.cacheSize = size;
                    cache.add(app, trash);
                }
            }
        }
        return cache;
    }

    /**
     * Data left on shared storage (Android/data and, with obb set, Android/obb) by apps that are
     * no longer installed. Folders of packages starting with one of the ignored prefixes, or of
     * the listed apps, are never reported.
     */
    public UninstallResidual getRedundantApps(String[] ignoredPrefixes, List<?> installedApps, boolean obb) {
        UninstallResidual residual = new UninstallResidual();
        List<String> installed = new ArrayList<>();
        if (installedApps != null) {
            for (Object app : installedApps) {
                // Only entries of that AppInfo type are used; any other objects in the list are
                // ignored.
                if (app instanceof com.pelrivik.android.base.model.AppInfo) {
                    installed.add(((com.pelrivik.android.base.model.AppInfo) app).packageName);
                }
            }
        }
        PackageManager pm = context().getPackageManager();
        List<File> dirs = new ArrayList<>();
        File android = new File(storageRoot(), "Android");
        // With obb set, folders in both Android/data and Android/obb are candidates, so a package
        // can be reported twice, once per folder.
        for (String name : obb ? new String[]{"data", "obb"} : new String[]{"data"}) {
            File[] children = new File(android, name).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        dirs.add(child);
                    }
                }
            }
        }
        for (File dir : dirs) {
            String pkg = dir.getName();
            // The quick checks run first (the given list, the app's own package and the prefixes),
            // and only the remaining folders are checked with the package manager.
            if (installed.contains(pkg) || pkg.equals(context().getPackageName()) || startsWithAny(pkg, ignoredPrefixes)) {
                continue;
            }
            try {
                // A package the system still knows is skipped even when it is missing from
                // installedApps.
                pm.getPackageInfo(pkg, 0);
                continue;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: its folder is residual
            }
            TrashFile file = new TrashFile();
            file.path = dir.getAbsolutePath();
            // Each residual folder's size is its full recursive size, measured here regardless of
            // the scanning flag.
            file.size = getFileSize(dir);
            residual.getFileList().add(file);
        }
        return residual;
    }

    /**
     * Null prefixes match nothing.
     */
    private static boolean startsWithAny(String text, String[] prefixes) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (text.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Collects the files under path (the recycle bin) for {@link #getRubbishFiles()}. */
    public synchronized void scanRubbishFiles(String path) {
        // The list is cleared first, so a null path leaves it empty rather than holding the last
        // result.
        rubbishFiles.clear();
        // A new scan runs even where an earlier one was stopped; stopScan ends only the walks under way.
        startScan();
        if (path != null) {
            walk(new File(path), rubbishFiles);
        }
    }

    public synchronized List<File> getRubbishFiles() {
        // Returns a copy, so a caller can change its list while a new scan refills this one.
        return new ArrayList<>(rubbishFiles);
    }

    /** Deletes the files of the app's recycle bin older than keepDays days. */
    public void clearExpiredTrash(int keepDays) {
        // A keepDays of 30 sets the limit 2,592,000,000 ms back; the long factor 24L keeps that
        // product from overflowing int.
        long limit = System.currentTimeMillis() - keepDays * 24L * 60 * 60 * 1000;
        for (File file : getTrashFiles()) {
            if (file.lastModified() < limit) {
                // A failed delete is ignored, and the file is tried again on the next call.
                file.delete();
            }
        }
    }

    /** The files in the app's recycle bin (pictures removed by the picture clean). */
    public List<File> getTrashFiles() {
        List<File> files = new ArrayList<>();
        // The folder picture clean moves pictures into; listed even while a junk scan is stopped.
        File[] inBin = new File(FileConstants.Companion.getTrashDir()).listFiles(File::isFile);
        // Only plain files are listed, not folders; a missing or unreadable folder gives an empty
        // list.
        if (inBin != null) {
            files.addAll(Arrays.asList(inBin));
        }
        return files;
    }

    // ---------------------------------------------------------------- memory

    /**
     * RAM in use, in percent. Shortly after a boost the lowered figure is shown unless real is
     * set, since the system takes a while to hand the memory back.
     */
    public float getMemoryPercentage(boolean real) {
        // After setMemoryPercentage(40) at time T, calls before T + 120,000 ms return 40; later
        // calls, or any call with real set, read the system again.
        if (!real && boostedPercent >= 0 && System.currentTimeMillis() - boostTime < BOOST_HOLD_MILLIS) {
            return boostedPercent;
        }
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        // Used share is total minus available: 8 GB total with 3 GB available gives 62.5.
        return (info.totalMem - info.availMem) * 100f / info.totalMem;
    }

    /** The same figure as whole-number text ("65"). */
    public String getMemoryPercentage(boolean real, boolean asText) {
        // Math.round rounds halves up, so 62.5 gives "63".
        return String.valueOf(Math.round(getMemoryPercentage(real)));
    }

    /** Shows percent as RAM use for a while after a boost. */
    public void setMemoryPercentage(float percent) {
        // Negative input is held as 0, and every call restarts the hold.
        boostedPercent = Math.max(0, percent);
        boostTime = System.currentTimeMillis();
    }

    /** After the float ball's boost: holds the figure measured now. */
    public void onBoostFinished() {
        // real must be set here, or a figure still being held would be read back and held again.
        setMemoryPercentage(getMemoryPercentage(true));
    }

    /** Stops the background processes of the other apps and takes the new RAM figure. */
    public void cleanRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // System apps and this app are skipped; for every other app only its background
            // processes are asked to stop.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
        onBoostFinished();
    }

    /** The RAM a boost freed (in KB, never below 0), which the result screen shows. */
    public int calculateReleasedRam(int releasedKb) {
        // The RAM figure is refreshed on every call, and a negative count is returned as 0.
        onBoostFinished();
        return Math.max(releasedKb, 0);
    }

    /** Adds bytes to the total the app has cleaned so far. */
    public void addCleanedSize(long size) {
        SPHelper sp = SPHelper.getInstance();
        // Negative sizes add nothing, so this method never lowers the stored total.
        sp.putLong("total_cleaned_size", sp.getLong("total_cleaned_size", 0L) + Math.max(size, 0));
    }

    /** Junk found by the last scan ("scan_result_size"). */
    public long getJunkSize(boolean rescan) {
        // Reads only the stored figure, which is 0 when no scan has stored one.
        return SPHelper.getInstance().getLong("scan_result_size", 0L);
    }
}
