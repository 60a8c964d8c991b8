/*
 * Lists image galleries read from IntentModel and lets the user open one in ImageListActivity to
 * delete its images. When that screen returns, the deleted paths and byte count are added to
 * running totals. The tapped gallery is then either removed from the list or trimmed, re-measured
 * and re-sorted. Pressing back returns the collected paths and the total as this activity's
 * result, under the same extra keys ImageListActivity used.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.GlideUtils
import java.io.File
import java.io.Serializable

class GalleryListActivity : BaseActivity() {
    private var galleryAdapter: GalleryAdapter? = null

    /**
     * Index of the gallery last tapped; onActivityResult uses it to find which gallery the
     * returned deletions belong to.
     */
    private var selectedPosition = 0

    /**
     * The adapter is given this same list, so changes made here plus a notifyItem call update the
     * RecyclerView.
     */
    private val galleries = ArrayList<ImageCleanGallery>()
    /**
     * Running byte total of deletions across every return from ImageListActivity, reported on
     * back.
     */
    private var deletedSize = 0L
    /**
     * Every path deleted so far, in the order returned; duplicates are kept.
     */
    private var deletedPaths = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_gallery_list
    }

    override fun initExtras() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.PictureCleanup_Gallery)
        val linearLayoutManager = LinearLayoutManager(this)
        galleryAdapter = GalleryAdapter(galleries)
        findViewById<RecyclerView>(R.id.rvGallery).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvGallery).adapter = galleryAdapter

        // Copies the galleries out of IntentModel, then passes null back to it once they are
        // taken.
        IntentModel.getImageCleanData()?.galleries?.let { galleries.addAll(it) }
        IntentModel.setImageCleanData(null)

        galleryAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            selectedPosition = position
            val startIntent = Intent(this@GalleryListActivity, ImageListActivity::class.java)

            val paths = ArrayList<String>()
           if (position >= 0) {
                galleries[position].files?.forEach {
                    paths.add(it.absolutePath)
                }
               // The tapped gallery's file paths go through IntentModel, not as intent extras.
               IntentModel.setSelectedPaths(paths)
            }
            // onActivityResult acts only on this request code.
            startActivityForResult(startIntent, 10)
        }

        ensureLoadingDialog()
    }

    /**
     * Sorts a gallery's files newest first by lastModified and puts the newest file's path in
     * bucketName, which the adapter loads as the thumbnail. Example: files modified at 100, 300
     * and 200 end up ordered 300, 200, 100, and bucketName becomes the path of the 300 file. A
     * null or empty gallery is left unchanged.
     */
    private fun sortSubFileListAndSetImage(gallery: ImageCleanGallery?) {
        if (gallery?.files.isNullOrEmpty()) {
            return
        }
        gallery?.files?.sortWith(Comparator { o1, o2 ->
            val modifiedDate1 = o1.lastModified()
            val modifiedDate2 = o2.lastModified()
            when {
                modifiedDate1 == modifiedDate2 -> 0
                modifiedDate1 > modifiedDate2 -> -1
                else -> 1
            }
        })
       gallery?.files?.let {
            if (it.size > 0) {
                val path = it[0]
                gallery.bucketName = path.absolutePath
            }
        }
    }

    /**
     * Hides the RecyclerView once no galleries remain; nothing here shows it again.
     */
    private fun ensureLoadingDialog() {
        if (galleries.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvGallery)?.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.log("111", "requestCode为" + requestCode)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            // With no galleries the whole result is dropped, so its paths and size are not added
            // to the totals.
            if (galleries?.size ?: 0 <= 0) {
                return
            }
            // size is the number of deleted paths, compared below with the gallery's file count.
            val imagePathList = data?.getSerializableExtra("intent_result_image_path") as ArrayList<String>
            val size = imagePathList?.size ?: 0

           imagePathList?.let {
                if (it.size > 0) {
                    deletedPaths.addAll(it)
                }
            }
            // A missing size extra adds 0.
            deletedSize += data.getLongExtra("intent_result_image_delete_size", 0L)

            // If the index is out of range, curGallery is null, both checks below are false, and
            // the else branch runs, where each step is null-safe.
            val curGallery = if (galleries.size > selectedPosition) {
                galleries[selectedPosition]
            } else {
                null
            }
            // every image of the gallery was deleted, or it had none left
            if ((curGallery?.files?.size == size) || (curGallery?.files?.size == 0)) {
                if (galleries.size == 0) {
                    galleryAdapter?.setNewData(null)
                } else {
                    // Notifying only the removed position lets the adapter remove that one row
                    // without rebinding the others.
                    galleries.removeAt(selectedPosition)
                    galleryAdapter?.notifyItemRemoved(selectedPosition)
                }
            } else {
                // Loops over a copy so that removing from curGallery.files does not disturb the
                // loop. Example: files a, b, c with returned paths [b] leave a, c.
                val files = ArrayList<File>()
                curGallery?.files?.let { files.addAll(it) }
                files.forEach {
                    if (imagePathList?.contains(it.absolutePath) == true) {
                        curGallery?.files?.remove(it)
                    }
                }
                // The byte size of the files that remain is formatted and stored in coverPath,
                // which the row shows in tv_path.
                val totalSize = CleanUtils.getInstance().getFilesSize(curGallery?.files)
                curGallery?.let {
                    it.coverPath = FileUtils.formatSize(totalSize)
                }
                val size = curGallery?.files?.size ?: 0
                // bucketName is first set to the first remaining file, then replaced by the newest
                // file once sortSubFileListAndSetImage reorders the list.
                if (size > 0) {
                    curGallery?.let {
                        it.files[0].let { file ->
                            it.bucketName = file.absolutePath
                        }
                    }

                }
                sortSubFileListAndSetImage(curGallery)
                galleryAdapter?.notifyItemChanged(selectedPosition)
            }
           ensureLoadingDialog()
        }
    }

    /**
     * Always reports RESULT_OK. If nothing was deleted, the caller gets an empty path list and a
     * size of 0 under the same keys.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("intent_result_image_path", deletedPaths as Serializable)
        intent.putExtra("intent_result_image_delete_size", deletedSize)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    fun onPreDestroy() {
    }

    fun onPostCreate() {
    }

    /**
     * Fills each gallery row with the name, the file count in the PictureCleanup_Leaf string, the
     * coverPath text and a thumbnail loaded from bucketName.
     */
    private inner class GalleryAdapter(data: MutableList<ImageCleanGallery>) :
        BaseQuickAdapter<ImageCleanGallery, BaseViewHolder>(R.layout.item_gallery_list,
            data
        ) {

        override fun convert(helper: BaseViewHolder?, item: ImageCleanGallery?) {
            bindItem(helper, item)
        }

        @SuppressLint("StringFormatMatches")
        protected fun bindItem(helper: BaseViewHolder?, item: ImageCleanGallery?) {
            helper?.setText(com.cylerix.android.battery.R.id.tv_name, item?.name)
            // The count is read from the current files list, so a trimmed gallery shows its new
            // count after notifyItemChanged.
            helper?.setText(R.id.tv_num, getString(R.string.PictureCleanup_Leaf, item?.files?.size))
            helper?.setText(R.id.tv_path, item?.coverPath)
            val ivThumb = helper?.getView<ImageView>(R.id.iv_thumb)
            GlideUtils.loadImage(item?.bucketName, ivThumb)
        }

    }

    companion object
}
