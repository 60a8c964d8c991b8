/*
 * STORAGE_ROOT_PATH is computed once, when the class is first used, from the external storage
 * directory at that moment.
 */
package com.pelrivik.android.base.common;

import android.os.Environment;

/**
 * Shared constants: icon sizes in pixels and the storage root.
 */
public class Constants {

    public static final int ICON_SIZE = 144;
    public static final int WIDGET_ICON_SIZE = 96;
    public static final String STORAGE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
