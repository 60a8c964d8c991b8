/*
 * Exercises the scans and deletes of the CleanUtils instance on files made under Robolectric's
 * external storage directory. setUp calls prepareScan before every test. The file helper makes
 * files of an exact length with no content written, so the sizes the scans report can be checked
 * to the byte.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkTrash;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.LargeFiles;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashFile;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.UninstallResidual;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** The storage scans behind the clean screens, on a folder tree made on the test's storage. */
@RunWith(RobolectricTestRunner.class)
public class CleanUtilsTest {

    /**
     * 1048576 bytes, held in a long so that products such as 23 * MB are computed in long.
     */
    private static final long MB = 1024 * 1024;
    private File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Called before every test; the recycle-bin test calls stopScan on the same instance.
        CleanUtils.getInstance().prepareScan();
    }

    private File file(String path, long size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    @Test
    public void findsApkFilesAndLargeFilesByKind() throws IOException {
        File apk = file("Download/old.apk", 2048);
        // Only the 11 MB video and the 12 MB .bin are expected as large files; the 3 MB song, the
        // 200 KB photo and the 2 KB apk are not.
        file("Movies/trip.mp4", 11 * MB);
        file("Documents/backup.bin", 12 * MB);
        file("Music/song.mp3", 3 * MB);
        file("DCIM/Camera/photo.jpg", 200 * 1024);

        ApkTrash apks = CleanUtils.getInstance().getApkTrash(false);
        assertEquals(1, apks.getFileList().size());
        assertEquals(apk.getAbsolutePath(), apks.getFileList().get(0).getPath());
        // 2048 is the apk's own length.
        assertEquals(2048, apks.getSize());

        LargeFiles large = CleanUtils.getInstance().getLargeFiles(false);
        assertEquals(1, large.getVideoList().size());
        assertEquals(1, large.getOtherList().size());
        assertTrue(large.getAudioList().isEmpty());
        assertTrue(large.getImageList().isEmpty());
        assertTrue(large.getApkList().isEmpty());
        // 23 MB = 11 MB video + 12 MB other file.
        assertEquals(23 * MB, large.getTotalSize());
    }

    @Test
    public void findsDataLeftByRemovedAppsButNotIgnoredOrInstalledOnes() throws IOException {
        file("Android/data/com.example.removed/cache/a.tmp", 5000);
        // This folder starts with the ignored prefix com.android. passed below, and the next one
        // belongs to the running app itself, so neither is expected among the leftovers.
        file("Android/data/com.android.providers.media/b.tmp", 100);
        String self = org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        file("Android/data/" + self + "/files/c.tmp", 100);

        UninstallResidual residual = CleanUtils.getInstance()
                .getRedundantApps(new String[]{"com.android."}, new ArrayList<>(), true);
        List<TrashFile> files = residual.getFileList();
        assertEquals(1, files.size());
        // The whole app folder is reported, not the single cache file inside it, and the file's
        // 5000 bytes make the total.
        assertEquals(new File(root, "Android/data/com.example.removed").getAbsolutePath(), files.get(0).path);
        assertEquals(5000, residual.getTotalSize());
    }

    @Test
    public void deletesOnlyWhatItIsAskedToAndReportsTheFreedBytes() throws IOException {
        File big = file("Movies/trip.mp4", 11 * MB);
        File keep = file("Movies/keep.mp4", 1000);
        File folder = new File(root, "Download/junk");
        file("Download/junk/x.log", 300);
        file("Download/junk/sub/y.log", 700);

        // deleteFile returns the bytes it freed: 11 MB for the single file.
        assertEquals(11 * MB, CleanUtils.getInstance().deleteFile(big.getAbsolutePath()));
        assertFalse(big.exists());
        assertTrue(keep.exists());

        // For a folder the freed bytes are summed through its subfolders: 300 + 700 = 1000.
        assertEquals(1000, CleanUtils.getInstance().deleteFile(folder.getAbsolutePath()));
        assertFalse(folder.exists());
        assertTrue(keep.exists());
        // A path that does not exist frees 0 bytes and does not throw.
        assertEquals(0, CleanUtils.getInstance().deleteFile(new File(root, "missing.txt").getAbsolutePath()));
    }

    @Test
    public void listsTheRecycleBinAfterAStoppedScan() throws IOException {
        File bin = file("Trash/a.jpg", 100).getParentFile();
        // The scan is stopped first; the test expects scanRubbishFiles on a given folder still to
        // list its file.
        CleanUtils.getInstance().stopScan();

        CleanUtils.getInstance().scanRubbishFiles(bin.getAbsolutePath());
        assertEquals(1, CleanUtils.getInstance().getRubbishFiles().size());
    }

    @Test
    public void encodedPathsComeBackUnchanged() {
        // A space and a colon besides the slashes, so that escaping is exercised.
        String path = "/storage/emulated/0/DCIM/Camera/a b:c.jpg";
        String encoded = CleanUtils.encodePath(path);
        // Neither separator may appear in the encoded form, and decoding must give the exact input
        // back.
        assertFalse(encoded.contains("/") || encoded.contains(":"));
        assertEquals(path, CleanUtils.decodePath(encoded));
    }
}
