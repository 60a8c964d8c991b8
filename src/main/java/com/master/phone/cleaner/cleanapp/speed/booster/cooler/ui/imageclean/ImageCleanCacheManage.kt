/*
 * Keeps one process-wide ImageCleanFileData in a singleton and removes a deleted file's path from
 * every list and map inside it. removePath works through the photo lists, then the path groups,
 * then the galleries. Each helper removes every match in place through its iterator, so the
 * collections the caller holds are changed directly.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import java.io.File

object ImageCleanCacheManage {
    var cachedData: ImageCleanFileData? = null

    fun clearCachedData() {
        cachedData = null
    }

    fun removePath(path: String) {
        // Returns when there is no cached data or isEmpty() reports true; `!= false` treats null
        // as empty.
        if (cachedData?.isEmpty() != false) {
            return
        }

        cachedData?.let {
            removePathFromFiles(it.photos, path)
            removePathFromFiles(it.screenshots, path)
            removePathFromFiles(it.similarPhotos, path)
            removePathFromFiles(it.blurryPhotos, path)
            removePathFromMap(it.duplicateGroups, path)
            removePathFromMap(it.similarGroups, path)
            removePathFromGalleries(it.galleries, path)
        }
    }

    /**
     * Compares against File.path as the File was built, so the given string must match it exactly.
     */
    fun removePathFromFiles(files: ArrayList<File>, path: String) {
        val fileIterator = files.iterator()
        while (fileIterator.hasNext()) {
            val file = fileIterator.next()
            if (path == file.path) {
                fileIterator.remove()
            }
        }
    }

    /**
     * Removes the path from each group's list but keeps the key even when its list becomes empty.
     */
    fun removePathFromMap(map: HashMap<String, ArrayList<String>>, path: String) {
        for (pair in map) {
            val pathIterator = pair.value.iterator()
            while (pathIterator.hasNext()) {
                val filePath = pathIterator.next()
                if (path == filePath) {
                    pathIterator.remove()
                }
            }
        }
    }

    /**
     * A gallery left with no files stays in the list; only its files are removed.
     */
    fun removePathFromGalleries(galleries: ArrayList<ImageCleanGallery>, path: String) {
        val galleryIterator = galleries.iterator()
        while (galleryIterator.hasNext()) {
            val gallery = galleryIterator.next()
            val fileIterator = gallery.files.iterator()
            while (fileIterator.hasNext()) {
                val file = fileIterator.next()
                if (path == file.path) {
                    fileIterator.remove()
                }
            }
        }
    }
}
