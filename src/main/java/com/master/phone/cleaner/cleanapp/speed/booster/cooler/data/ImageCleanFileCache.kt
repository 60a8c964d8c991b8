/*
 * Keeps image scan results as process-wide mutable lists of files and maps from string keys to
 * lists of path strings.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import java.io.File

object ImageCleanFileCache {
    var imageFiles = ArrayList<File>()
    var duplicateFiles = ArrayList<File>()
    var duplicateGroups = HashMap<String, ArrayList<String>>()
    var blurFiles = ArrayList<File>()
    var screenshotFiles = ArrayList<File>()
    var similarGroups = HashMap<String, ArrayList<String>>()
}
