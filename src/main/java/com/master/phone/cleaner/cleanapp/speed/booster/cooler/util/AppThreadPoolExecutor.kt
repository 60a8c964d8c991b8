/*
 * Runs two image-scanning jobs on a shared pool of five threads. Each job has a volatile busy
 * flag: a request made while its flag is set is only logged and dropped. The flag is cleared in
 * finally, so a failed run does not block later requests. loadSimilarImage stores its result
 * through SimilarData, and loadImageCache assigns the ImageCleanFileCache fields one after
 * another.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.ImageCleanFileCache
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.SimilarData
import java.util.concurrent.Executors

object AppThreadPoolExecutor {
    @Volatile
    private var similarLoading = false

    @Volatile
    private var imageCacheLoading = false
    /**
     * With five threads, both jobs can run at the same time.
     */
    private val executor = Executors.newFixedThreadPool(5)
    private var TAG: String = "AppThreadPoolExecutor"

    fun loadSimilarImage() {
        if (!similarLoading) {
            executor.execute(Runnable {
                // The flag is set only once the task is running on a pool thread. It is cleared
                // when the task ends.
                similarLoading = true
                try {
                LogUtil.log(TAG, "相似图片解析，开始")
                val map: HashMap<String, ArrayList<String>> =
                    ImageCategoryUtil.parseSimilarImages()
                LogUtil.log(TAG, "相似图片解析，结束")
                // If parsing throws, nothing is saved, and the exception leaves the task after the
                // flag is cleared.
                SimilarData.saveSimilarData(map)
                } finally {
                similarLoading = false
                }
            })
        } else {
            LogUtil.log(TAG, "相似图片解析正在进行，不重复操作")
        }
    }

    fun loadImageCache() {
        if (!imageCacheLoading) {
            executor.execute(Runnable {
                LogUtil.log(TAG, "图片缓存加载，开始")
                imageCacheLoading = true
                try {
                // Fields are filled in this order; if one load throws, the earlier fields already
                // hold new values and the later ones keep their old ones.
                ImageCleanFileCache.imageFiles = ImageCategoryUtil.loadImageFiles()
                ImageCleanFileCache.duplicateFiles = ImageCategoryUtil.loadDuplicateFiles()
                ImageCleanFileCache.blurFiles = ImageCategoryUtil.getDimFiles()
                ImageCleanFileCache.screenshotFiles =
                    ImageCategoryUtil.getScreenshotFiles()
                ImageCleanFileCache.similarGroups = ImageCategoryUtil.loadSimilarGroups()
                } finally {
                imageCacheLoading = false
                }
                // This is logged only when every load succeeded, since a throw skips this line
                // after the finally block.
                LogUtil.log(TAG, "图片缓存加载，结束")
            })
        } else {
            LogUtil.log(TAG, "图片缓存加载正在进行，不重复操作")
        }
    }
}
