/*
 * Builds a small shared-storage tree and checks CleanUtils.getAppCache and AppCache.cleanAll
 * against it. The file helper makes files of an exact size, the app helper makes AppInfo entries,
 * and the map passed in names the apps to look at.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCache;
import com.pelrivik.android.base.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App caches on shared storage: found per app, and cleaning removes the cache files only. */
@RunWith(RobolectricTestRunner.class)
public class CleanUtilsCacheTest {

    /**
     * Creates the parent folders and sets the length with RandomAccessFile, so the size is exact
     * without writing any data; an existing file is resized.
     */
    private File file(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    private static AppInfo app(String packageName) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.name = packageName;
        return info;
    }

    @Test
    public void findsEachAppsCacheAndCleansOnlyThat() throws IOException {
        // Expected total 5000 = 4000 + 1000, both under the app's cache folder, nested sub folder
        // included; the 7000-byte file under files is not counted.
        File cache1 = file("Android/data/com.example.game/cache/img.tmp", 4000);
        File cache2 = file("Android/data/com.example.game/cache/sub/data.tmp", 1000);
        File saved = file("Android/data/com.example.game/files/save.dat", 7000);
        // A cache for a package that is not in the map; it must be neither counted nor deleted.
        file("Android/data/com.example.notlisted/cache/x.tmp", 500);
        List<AppInfo> apps = new ArrayList<>();
        apps.add(app("com.example.game"));
        // This package has no folder on storage, so it is expected to be left out of getCacheApps.
        apps.add(app("com.example.nocache"));
        Map<String, List<AppInfo>> map = new HashMap<>();
        // The apps go under this key; the test expects getAppCache to read them from it.
        map.put("no_system_app_key", apps);

        AppCache cache = CleanUtils.getInstance().getAppCache(map, false);
        assertEquals(1, cache.getCacheApps().size());
        assertEquals("com.example.game", cache.getCacheApps().get(0).packageName);
        assertEquals(5000, cache.getTotalSize());

        // cleanAll is expected to reach into the nested sub folder as well.
        cache.cleanAll();
        assertFalse(cache1.exists());
        assertFalse(cache2.exists());
        assertTrue(saved.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.notlisted/cache/x.tmp").exists());
    }
}
