/*
 * Filled by StorageUtil, which derives usedSize as total minus available.
 */
package com.pelrivik.android.base.utils.model;

/**
 * Sizes in bytes of the primary storage volume.
 */
public class SDCardInfo {

    public long totalSize;
    public long usedSize;
    public long availableSize;
}
