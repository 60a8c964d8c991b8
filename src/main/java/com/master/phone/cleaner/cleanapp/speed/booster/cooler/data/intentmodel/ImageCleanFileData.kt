/*
 * Groups the results of one image scan into separate file lists, path-group maps and galleries, so
 * that a single object carries the whole result. IntentModel keeps instances of it in its image
 * slots.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel

import java.io.File

class ImageCleanFileData constructor() {
    var photos: ArrayList<File> = arrayListOf()
    var screenshots: ArrayList<File> = arrayListOf()
    var duplicateGroups: HashMap<String, ArrayList<String>> = hashMapOf()
    var similarPhotos:  ArrayList<File> = arrayListOf()
    var similarGroups: HashMap<String, ArrayList<String>> = hashMapOf()
    var blurryPhotos:  ArrayList<File> = arrayListOf()
    var galleries:  ArrayList<ImageCleanGallery> = arrayListOf()

    /**
     * True only when every list and map is empty, so a scan that found even one file or group is
     * not empty.
     */
    fun isEmpty(): Boolean = photos.size == 0 &&
            screenshots.size == 0 &&
            duplicateGroups.size == 0 &&
            similarPhotos.size == 0 &&
            similarGroups.size == 0 &&
            blurryPhotos.size == 0 &&
            galleries.size == 0
}
