/*
 * Shows the image-cleanup results screen: one ImageCleanItemView per category, built from the data
 * handed over through IntentModel, or an empty view when there is nothing to clean. Results
 * returned by child screens remove deleted or restored files from the matching item views and
 * adjust a running total size. The total is saved as a formatted string in SPHelper. On finish,
 * the item views' current lists are written back into ImageCleanCacheManage.cachedData, unless the
 * background flag asks for the cache to be cleared instead.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.android.pelrivik.statistics.event.ImageCleanResultEvent
import com.igg.libs.statistics.IGGAgent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanItemView
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_image_clean_main.*

class ImageCleanMainActivity : BaseActivity() {

    companion object {

    }

    // Running byte total of cleanable images, seeded from the launching intent (0 if absent);
    // reduceTotalSize and increaseTotalSize keep it in step with deletions and restores.
    private var totalSize = 0L
    // Category data owned by this screen after initView takes it from IntentModel; null leaves the
    // item container empty.
    private var fileData: ImageCleanFileData? = null

    // The mode-2 item view; it is assigned only when fileData is non-null, so reading it otherwise
    // throws.
    private lateinit var similarityImageView: ImageCleanItemView

    override fun initView(savedInstanceState: Bundle?) {
        totalSize = intent.getLongExtra("intent_param_total_size_cache", 0L)
        titleBar.setPageRightBtn(this, R.mipmap.icon_tb_right_trash, -1)
        initTitleBar()
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.cm_c2))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.cm_c2))
        titleBar.setSubPageTitle(R.string.Home_PictureCleanup)

        // fileData is read before the views are built, and IntentModel's copy is cleared only
        // afterwards, so this screen holds the only reference.
        fileData = IntentModel.getImageCleanData()
        ensureLoadingDialog()
        IntentModel.setImageCleanData(null)
    }

    private fun ensureLoadingDialog() {
        vgContainer.removeAllViews()
        // Item views are added in mode order 0 to 5, then the galleries view; finish and
        // onActivityResult later walk these children by index.
        fileData?.let {
            vgContainer.addView(ImageCleanItemView(this, 0, it.photos))
            vgContainer.addView(ImageCleanItemView(this, 1, it.screenshots))
            similarityImageView = ImageCleanItemView(this, 2, it.duplicateGroups)
            vgContainer.addView(similarityImageView)
            vgContainer.addView(ImageCleanItemView(this, 3, it.similarPhotos))
            vgContainer.addView(ImageCleanItemView(this, 4, it.similarGroups))
            vgContainer.addView(ImageCleanItemView(this, 5, it.blurryPhotos))
            vgContainer.addView(ImageCleanItemView(this, it.galleries))

            // Reports the size of each category list to IGGAgent as one result event each time the
            // views are built.
            val imageCleanResultEvent = ImageCleanResultEvent()
            imageCleanResultEvent.setBlurryNum(it.similarPhotos.size)
            imageCleanResultEvent.setThumbnailNum(it.blurryPhotos.size)
            imageCleanResultEvent.setSimilarNum(it.duplicateGroups.size)
            imageCleanResultEvent.setRepeatNum(it.similarGroups.size)
            imageCleanResultEvent.setScreenshotNum(it.photos.size)
            imageCleanResultEvent.setBigNum(it.screenshots.size)
            IGGAgent.getInstance().onEvent(imageCleanResultEvent)
        }

        // Only a non-null, empty fileData shows the empty view; a null fileData keeps the
        // (childless) container visible.
        if (fileData != null && fileData!!.isEmpty()) {
            vgContainer.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            vgContainer.visibility = View.VISIBLE
            viewEmpty.visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun initListeners() {

    }

    override fun finish() {
        // The background flag is reset to false in onResumeData, so it is true here only if it was
        // set after the last resume.
        if (SPHelper.getInstance().getBoolean("file_cache_is_background", false)) {
            ImageCleanCacheManage.clearCachedData()
        } else {
            // The cache is set before the loop below so the loop's writes land on it; after
            // clearCachedData the safe calls make each write a no-op.
            ImageCleanCacheManage.cachedData = fileData
        }

        // Copies each view's current list back into the cached field matching its mode, which
        // keeps deletions made on this screen; every child is cast to ImageCleanItemView, so the
        // container must hold nothing else.
        for (i in 0 until vgContainer.childCount) {
            val child = vgContainer.getChildAt(i) as ImageCleanItemView
            when (child.mode) {
                0 -> {
                    ImageCleanCacheManage.cachedData?.photos = child.filedata
                }
                1 -> {
                    ImageCleanCacheManage.cachedData?.screenshots = child.filedata
                }
                2 -> {
                    ImageCleanCacheManage.cachedData?.duplicateGroups = child.sortedData
                }
                3 -> {
                    ImageCleanCacheManage.cachedData?.similarPhotos = child.filedata
                }
                4 -> {
                    ImageCleanCacheManage.cachedData?.similarGroups = child.sortedData
                }
                5 -> {
                    ImageCleanCacheManage.cachedData?.blurryPhotos = child.filedata
                }
                6 -> {
                    ImageCleanCacheManage.cachedData?.galleries = child.galleryData
                }
            }
        }

        super.finish()
    }

    override fun onPageRightBtnClick() {
        reportEvent("PictureCleanup_Recycle_Click")
        // Request code 11 is the one whose result is handled by the second branch of
        // onActivityResult.
        startActivityForResult(Intent(this, TrashActivity::class.java), 11)
    }

    override fun onResumeData() {
        reportEvent("PictureCleanup_BlurPicture_Show")
        SPHelper.getInstance().putBoolean("file_cache_is_background", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_clean_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Codes 12, 13 and 14 carry deletions: the freed size is subtracted and every item view
        // drops the listed paths, whichever category holds them.
        if ((requestCode == 12 ||
                requestCode == 14 ||
                requestCode == 13) &&
                resultCode == Activity.RESULT_OK && data != null) {

            val cleanedFilePaths = data.getSerializableExtra("intent_result_image_path") as ArrayList<String>
            val totalDeletedSize = data.getLongExtra("intent_result_image_delete_size", 0L)

            reduceTotalSize(totalDeletedSize)
            for (i in 0 until vgContainer.childCount) {
                val child = vgContainer.getChildAt(i) as ImageCleanItemView
                child.removeFiles(cleanedFilePaths)
            }
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            // The trash screen returns entries of the form "<mode>:<path>"; each restored file is
            // sized on disk and removed only from the item view with the same mode.
            val cleanedPathsList = data.getSerializableExtra("INTENT_RESULT_IMAGE_PATH") as ArrayList<String>
            var restoredSize = 0L
            for (cleanedFile in cleanedPathsList) {
                // each entry is "<mode>:<path>"
                val parts = cleanedFile.split(":")
                val mode = Integer.parseInt(parts[0])
                val cleanedFilePath = CleanUtils.decodePath(parts[1])
                val cleanedFileSize = CleanUtils.getInstance().getFileSize(cleanedFilePath)

                restoredSize += cleanedFileSize
                for (j in 0 until vgContainer.childCount) {
                    val child = vgContainer.getChildAt(j) as ImageCleanItemView
                    if (child.mode == mode) {
                        child.removeFile(cleanedFilePath)
                    }
                }
            }
            // Sizes are summed first so the total and the stored string are updated once for the
            // whole batch.
            increaseTotalSize(restoredSize)
        }
    }

    // Subtracts the deleted bytes, converts the total to a value and unit, and stores it as
    // one-decimal text, for example a value of 12.34 is stored as "12.3" followed by the unit.
    // Locale.ENGLISH keeps the decimal point a dot on every device.
    fun reduceTotalSize(size: Long) {
        totalSize -= size
        val fileSize = StorageUtil.convertStorageSize(totalSize)
        val value = String.format(Locale.ENGLISH, "%.1f", fileSize.sizeValue)
        // A converted value of exactly 0.0 removes the key instead of storing a zero string.
        if (fileSize.sizeValue == 0.0) {
            SPHelper.getInstance().remove("image_clean_decri_mainactivity")
        } else {
            LogUtil.log(className, "图片清理,删除的size为$size,更新sp的值为$value${fileSize.sizeUnit}")
            SPHelper.getInstance().putString("image_clean_decri_mainactivity", value + fileSize.sizeUnit)
        }
    }

    // Mirror of reduceTotalSize for restored files: adds the bytes, then stores or removes the
    // same formatted key by the same rule.
    fun increaseTotalSize(size: Long) {
        totalSize += size
        val fileSize = StorageUtil.convertStorageSize(totalSize)
        val value = String.format(Locale.ENGLISH, "%.1f", fileSize.sizeValue)
        if (fileSize.sizeValue == 0.0) {
            SPHelper.getInstance().remove("image_clean_decri_mainactivity")
        } else {
            LogUtil.log(className, "图片清理,恢复的size为$size,更新sp的值为$value${fileSize.sizeUnit}")
            SPHelper.getInstance().putString("image_clean_decri_mainactivity", value + fileSize.sizeUnit)
        }
    }
}
