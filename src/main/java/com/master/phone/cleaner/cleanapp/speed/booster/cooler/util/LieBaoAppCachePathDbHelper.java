/*
 * Looks up an app's cache directories in a bundled SQLite file and turns them into absolute paths
 * under Android/data on external storage. The helper opens "apppathes.db" at version 8 but creates
 * and migrates nothing, so queries need the pathquery table to be present in that file already.
 * queryAppCachePaths opens the readable database on first use, keeps it in a field for later
 * calls, filters the matching rows and drops repeats before returning.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LieBaoAppCachePathDbHelper extends SQLiteOpenHelper {
    private static final String CACHE_ROOT_DIR;
    private SQLiteDatabase database;

    static {
        CACHE_ROOT_DIR = Constants.EXTERNAL_STORAGE_PATH + "/Android/data/";
    }

    public LieBaoAppCachePathDbHelper(Context context) {
        super(context, "apppathes.db", null, 8);
    }

    /**
     * Left empty, so a fresh or upgraded database gets no tables from this class.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The LIKE pattern matches dirName anywhere in the column. The loop then keeps only rows
     * containing dirName followed by a slash, with more text after it. Example: for dirName
     * "com.a", the row "x/com.a/cache" becomes CACHE_ROOT_DIR + "com.a/cache", while "x/com.a/" is
     * dropped as too short.
     */
    public List<String> queryAppCachePaths(String dirName) {
        Cursor cursor;
        List<String> paths = new ArrayList<>();
        if (this.database == null) {
            this.database = getReadableDatabase();
        }
        try {
            cursor = this.database.query("pathquery", new String[]{"path"}, "path LIKE ? ", new String[]{"%" + dirName + "%"}, null, null, null);
            dirName = dirName + "/";
            while (cursor.moveToNext()) {
                String dbPath = cursor.getString(cursor.getColumnIndex("path"));
                if (!TextUtils.isEmpty(dbPath)) {
                    int indexOf = dbPath.indexOf(dirName);
                    if (indexOf != -1) {
                        // Keeps the text from dirName onward and discards the stored prefix, so
                        // rows under different roots can collapse onto the same full path.
                        String relativePath = dbPath.substring(indexOf);
                        if (relativePath.length() > dirName.length()) {
                            boolean covered;
                            String fullPath = CACHE_ROOT_DIR + relativePath;
                            Iterator it = paths.iterator();
                            // Skip paths already in the list or lying under one of them
                            do {
                                covered = false;
                                if (!it.hasNext()) {
                                    break;
                                }
                                String existingPath = (String) it.next();
                                // Each new path is compared only with paths added earlier, so the
                                // result depends on cursor order.
                                if (existingPath.equals(fullPath) || fullPath.contains(existingPath)) {
                                    covered = true;
                                    continue;
                                }
                            } while (!covered);
                            if (!covered) {
                                paths.add(fullPath);
                            }
                        }
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

}
