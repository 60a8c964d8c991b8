package com.igg.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Replacement for the vendor file helper: quiet closing, deleting, and creating files and folders.
 */
public final class IOUtil {
    private IOUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** Deletes a file, or a folder with its contents. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Creates the file and its parent folders if missing; returns it. */
    public static File ensureFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException ignored) {
            // the caller's write reports the failure
        }
        return file;
    }

    public static long getFileSize(File file) {
        return file != null && file.isFile() ? file.length() : 0;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
