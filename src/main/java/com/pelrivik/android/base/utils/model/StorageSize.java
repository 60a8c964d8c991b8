/*
 * Holds a storage amount as a number with a unit label, plus a separate byte count.
 */
package com.pelrivik.android.base.utils.model;

public class StorageSize {

    public double sizeValue;
    public String sizeUnit;
    public long sizeBytes;

    public StorageSize() {
    }

    /**
     * Sets only value and unit, so sizeBytes stays zero until assigned directly.
     */
    public StorageSize(double size, String unit) {
        this.sizeValue = size;
        this.sizeUnit = unit;
    }
}
