/*
 * A bare pair of public fields, path and size in bytes, with no logic.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * One file of a trash category: its path and size in bytes.
 */
public class TrashFile {
    public String path;
    public long size;
}
