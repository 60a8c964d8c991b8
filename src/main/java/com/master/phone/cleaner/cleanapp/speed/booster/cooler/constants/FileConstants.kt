/*
 * Builds fixed storage paths under the shared storage root: a KeepClean folder with Trash, speed
 * and Bluetooth subfolders, plus the DCIM, Camera and public Downloads folders. All values are
 * computed once, when the companion object is first used.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants

import android.os.Environment
import com.pelrivik.android.base.common.Constants

/**
 * Store all file directory constants
 */
class FileConstants {
    companion object {

        val retentionDays = 7

        /**
         * Parent of the Trash, speed and Bluetooth paths, so changing it moves all three.
         */
        private val keepCleanDir = Constants.STORAGE_ROOT_PATH + "/KeepClean"

        /**
         * Trash folder
         */
        val trashDir = "$keepCleanDir/Trash"

        /**
         * Speed directory
         */
        private val speedDir = "$keepCleanDir/speed/"

        // System Picture Directory
        val dcimDir = Constants.STORAGE_ROOT_PATH + "/DCIM"
        val cameraDir = "$dcimDir/Camera"

        /**
         * Taken from the platform's public Downloads directory rather than built from the storage
         * root like the other paths.
         */
        val downloadsDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path

        // Bluetooth sharing directory
        val bluetoothDir = "$keepCleanDir/Bluetooth"
    }
}
