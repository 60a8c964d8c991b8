/*
 * Describes one image album: its two names, its files and a cover path.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel

import java.io.File

class ImageCleanGallery {
    var name: String? = null
    var bucketName: String? = null
    val files: ArrayList<File> = ArrayList()
    var coverPath: String? = null
}
