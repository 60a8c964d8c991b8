package com.jph.takephoto.model;

/**
 * Replacement for the TakePhoto library's image: the path of the picked image file.
 */
public class TImage {
    private final String compressPath;

    private TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    /** The image file to use, or null when nothing was picked. */
    public String getCompressPath() {
        return compressPath;
    }
}
