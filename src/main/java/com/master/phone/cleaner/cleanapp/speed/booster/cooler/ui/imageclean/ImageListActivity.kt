/*
 * Shows a set of image files handed over through IntentModel as a three-column grid, grouped under
 * date headers with the newest first, and lets the user select images and delete them.
 * generateDataByTime flattens the files into chooseItems: one header followed by that header's
 * images. It also records, for the grid spacing and the group toggles, where each header and image
 * sits in that list. Checks on headers and images are kept in step by setGroupSelected and
 * updateTimeGroup, and updateCleanButton turns the checked images into the size shown on the clean
 * button. Deletions, whether from the progress dialog or from the single-image viewer, rebuild the
 * list, and the paths and the cleaned size are returned when the user leaves with back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_image_list.*
import java.io.File
import java.util.Locale

class ImageListActivity : BaseActivity() {

    companion object

    private var gridDecoration: ImageCleanGridDecoration? = null
    private var galleryAdapter: GalleryAdapter? = null
    /**
     * Item types are shared by the adapter's layouts, the span lookup and the item classes;
     * headers are 0 and images are 1.
     */
    private val imageItemType = 1
    private var timeItemType = 0

    /**
     * Flat display list of headers and images; a position here is also the adapter position used
     * by the click handlers.
     */
    private val chooseItems = ArrayList<ChooseBase>()

    /**
     * Maps a header's position in chooseItems to the positions of its images, e.g. {0=[1,2,3,4],
     * 5=[6,7]}.
     */
    private val timeToImageIndices = java.util.HashMap<Int, ArrayList<Int>>()

    /**
     * Positions of images in the first and second grid columns, passed to the grid decoration.
     */
    private val leftIndexList = ArrayList<Int>()
    private val middleIndexList = ArrayList<Int>()
    private var imageFiles = ArrayList<File>()
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteProgressDialog: ImageCleanDeleteProgressDialog? = null
    private var fileMode: Int = 0
    /**
     * True means the title-bar button selects all; false means it clears all.
     */
    private var boolean = true
    /**
     * Bytes reported by the progress dialog across all delete runs, returned from onBackPressed.
     */
    private var cleanedSize = 0L
    private var deleteFinish = false
    private var deletedPaths = ArrayList<String?>()

    /**
     * Iterates a copy so that removing from imageFiles does not disturb the loop. Rebuilding
     * creates new items, so every remaining selection is cleared.
     */
    fun removeDeletedFiles(
        imagePathList: ArrayList<String>
    ) {
        val copyList = ArrayList<File>()
        copyList.addAll(imageFiles)
        for (item in copyList) {
            if (imagePathList.contains(item.absolutePath)) {
                imageFiles.remove(item)
            }
        }
        generateDataByTime(imageFiles)
        updateGridDecoration()
        galleryAdapter?.notifyDataSetChanged()
    }

    /**
     * The old decoration is removed first so spacing is not applied twice. The new one is built
     * from the index lists as they are after the latest rebuild.
     */
    fun updateGridDecoration() {
        val spaceWidth = resources.getDimensionPixelOffset(R.dimen.grid_space_imageclean)
        gridDecoration?.let { rvGallery.removeItemDecoration(it) }
        gridDecoration = ImageCleanGridDecoration(spaceWidth, leftIndexList, middleIndexList)
        rvGallery.addItemDecoration(gridDecoration!!)
    }

    /**
     * fileMode comes from the launching intent, defaults to 0, and is passed on to the progress
     * dialog and the image viewer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        fileMode = intent.getIntExtra("intent_file_mode", 0)
        initTitleBar()
        titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        deleteTipDialog = ImageCleanDeleteTipDialog(1)
        deleteTipDialog?.cancelFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Cancel_Click")
        }
        // A fresh progress dialog is built on confirm so that it holds the paths selected at that
        // moment.
        deleteTipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            showDeleteProgressDialog()
            if (!isFinishing) {
                deleteProgressDialog?.showDialog(getSupportFragmentManager())
            }
        }
        updateCleanButton()
    }

    override fun initListeners() {
        // When the stored "do not disturb" flag is set, the tip dialog is skipped and deletion
        // starts at once.
        btnClean.setOnClickListener {
            reportEvent("PictureCleanup_Gallery_Cleanup_Click")
            val noLonger: Boolean =
                SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            showDeleteProgressDialog()
            if (noLonger) {
                if (!isFinishing) {
                    deleteProgressDialog?.showDialog(getSupportFragmentManager())
                }
            } else {
                reportEvent("PictureCleanup_Gallery_Dialog_Show")
                if (!isFinishing) {
                    deleteTipDialog?.showDialog(getSupportFragmentManager())
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (!deleteFinish) {
            val context: Context = this
        }
    }

    /**
     * Applies the mode held in the boolean field to every header and image. updateCleanButton then
     * flips the title button, because the list is now fully selected or fully cleared.
     */
    override fun onPageRightBtnClick() {
        if (boolean) {
            for (item in chooseItems) {
                if (item is ChooseBase) {
                    item.checked = true
                }
            }
        } else {
            for (item in chooseItems) {
                if (item is ChooseBase) {
                    item.checked = false
                }
            }
        }
        galleryAdapter?.notifyDataSetChanged()
        updateCleanButton()
    }

    /**
     * Each call replaces the previous dialog, built with the currently selected image paths. The
     * callbacks fold each processed batch back into this screen.
     */
    private fun showDeleteProgressDialog() {
        deleteProgressDialog = ImageCleanDeleteProgressDialog(2, fileMode)
        deleteProgressDialog?.setPathsAndCallback(
            getSelectedImagePaths(),
            object : ImageCleanDeleteProgressDialog.StatusCallBack {
                override fun onSizeCleaned(size: Long) {
                    cleanedSize += size
                }

                // Processed paths are removed from the grid and also kept for the result intent.
                override fun onPathsProcessed(pathes: java.util.ArrayList<String>) {
                    removeDeletedFiles(pathes)
                    deletedPaths.addAll(pathes)
                    updateCleanButton()
                    updateEmptyState()
                }

                override fun onComplete2() {
                    markDeleteFinished()
                    reportEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
                }

                override fun onCancel() {
                    reportEvent("PictureCleanup_Gallery_CancelDelete_Click")
                }
            }
        )
    }

    private fun markDeleteFinished() {
        deleteFinish = true
    }

    /**
     * Only images are collected, not headers; path is always set in generateDataByTime, so the
     * non-null assertion holds.
     */
    fun getSelectedImagePaths(): java.util.ArrayList<String> {
        val strs = java.util.ArrayList<String>()
        for (item in chooseItems) {
            if (item is GalleryImage && item.checked) {
                strs.add(item.path!!)
            }
        }
        return strs
    }

    /**
     * The shared selected paths are read once and cleared, so a later screen does not see them
     * again.
     */
    override fun initData() {
        val selectedPaths = IntentModel.getSelectedPaths()
        IntentModel.setSelectedPaths(null)
        val title = intent.getStringExtra("intent_title")

        titleBar.setSubPageTitle(title)
        if (selectedPaths != null) {
            for (path in selectedPaths) {
                imageFiles.add(File(path))
            }
        }
        // The list must be built before the adapter and decoration that read it are created.
        generateDataByTime(imageFiles)
        val gridLayoutManager =
            GridLayoutManager(this, 3)

        galleryAdapter = GalleryAdapter(chooseItems)
        rvGallery.layoutManager = gridLayoutManager

        updateGridDecoration()
        rvGallery.adapter = this.galleryAdapter
        gridLayoutManager.setSpanSizeLookup(
            object : GridLayoutManager.SpanSizeLookup() {

                // Headers fill all three columns and images take one, so each group starts on a
                // new row.
                override fun getSpanSize(position: Int): Int {
                    when (galleryAdapter?.getItem(position)?.itemType) {
                        timeItemType -> return 3
                        imageItemType -> return 1
                    }
                    return 3
                }
            }
        )
        galleryAdapter?.notifyDataSetChanged()
    }

    /**
     * Hides the grid and clean bar and shows the empty view once every image is gone.
     */
    private fun updateEmptyState() {
        if (chooseItems.size == 0) {
            rvGallery.visibility = View.GONE
            vgClean.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            rvGallery.visibility = View.VISIBLE
            vgClean.visibility = View.VISIBLE
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Clears and refills all four index structures together, since the decoration and the group
     * toggles depend on them agreeing with chooseItems.
     */
    private fun generateDataByTime(imageFiles: ArrayList<File>) {
        chooseItems.clear()
        leftIndexList.clear()
        middleIndexList.clear()
        timeToImageIndices.clear()

        // Newest files first
        imageFiles.sortWith(
            Comparator { entry1, entry2 ->
                val date = entry1.lastModified()
                val date2 = entry2.lastModified()
                if (date == date2) {
                    0
                } else {
                    if (date > date2) -1 else 1
                }
            })

        // LinkedHashMap keeps groups in insertion order, so the newest date label comes first and
        // files keep their sorted order within a group.
        val timeToImages = java.util.LinkedHashMap<String, java.util.ArrayList<File>>()
        for (item in imageFiles) {
            val image = GalleryImage()
            image.path = item.absolutePath
            image.modifiedTime = item.lastModified()
            // Files that format to the same label share one group.
            val timeLabel = DateUtil.formatDate(this, image.modifiedTime!!)
            if (timeToImages[timeLabel] == null) {
                val list = ArrayList<File>()
                list.add(item)
                timeToImages[timeLabel] = list
            } else {
                timeToImages[timeLabel]?.add(item)
            }
        }

        for (entry in timeToImages.entries) {
            // The header goes at the current end of the list, so image i of this group lands at
            // timeGroupIndex + i + 1. For example, a first group of 4 puts its header at 0 and
            // images at 1 to 4, and the next header goes at 5.
            val timeGroupIndex = chooseItems.size

            val timeItem = GalleryTime()

            timeItem.label = entry.key

            chooseItems.add(timeItem)
            timeToImageIndices[timeGroupIndex] = java.util.ArrayList<Int>()
            for ((index, item) in entry.value.withIndex()) {
                val image = GalleryImage()
                image.path = item.absolutePath
                chooseItems.add(image)
                val imageIndices = timeToImageIndices[timeGroupIndex]
                imageIndices?.add(timeGroupIndex + index + 1)
                // Remember the first and second column positions for the grid spacing
                when (index % 3) {
                    0 -> {
                        leftIndexList.add(timeGroupIndex + index + 1)
                    }
                    1 -> {
                        middleIndexList.add(timeGroupIndex + index + 1)
                    }
                }
            }
        }
    }

    /**
     * Headers count toward selectAll and noneSelect, but only images add to the size. When the
     * list is empty both flags stay true, and the second branch leaves the button as select-all.
     */
    private fun updateCleanButton() {
        var selectAll = true
        var noneSelect = true
        var totalSize = 0L
        for (item in chooseItems) {
            if (item.checked) {
                noneSelect = false
            } else {
                selectAll = false
            }
            if (item is GalleryImage && item.checked) {
                totalSize += CleanUtils.getInstance().getFileSize(item.path)
            }
        }

        val cleanSize = StorageUtil.convertStorageSize(totalSize)
        // Selections that round to zero in the converted unit disable the button, as does having
        // nothing selected.
        if (cleanSize.sizeValue == 0.0) {
            btnClean.text = getString(R.string.PictureCleanup_CleanupNone)
            setCleanButtonState(false)
        } else {
            btnClean.text =
                getString(R.string.PictureCleanup_Cleanup, "${String.format(Locale.ENGLISH, "%.1f", cleanSize.sizeValue)}${cleanSize.sizeUnit}")
            setCleanButtonState(true)
        }

        // Partial selections leave the title button and the boolean field unchanged.
        if (selectAll) {
            boolean = false
            titleBar.setPageRightBtn(this, -1, R.string.Cancel)
        }
        if (noneSelect) {
            boolean = true
            titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }
    }

    private fun setCleanButtonState(state: Boolean) {
        if (state) {
            btnClean.background = resources.getDrawable(R.drawable.bg_button_clean)
            btnClean.isEnabled = true
        } else {
            btnClean.background = resources.getDrawable(R.drawable.bg_button_clean_grey)
            btnClean.isEnabled = false
        }
    }

    /**
     * timeGroupIndex must be a header key in timeToImageIndices; a position that is not a key does
     * nothing.
     */
    private fun setGroupSelected(
        timeGroupIndex: Int,
        selected: Boolean
    ) {
        try {
            timeToImageIndices[timeGroupIndex]?.let {
                for (itemIndex in it) {
                    (chooseItems[itemIndex] as GalleryImage).checked = selected
                }
            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the group holding the image at imageIndex. Unchecking any image unchecks its header,
     * and checking one checks the header only when every image in the group is checked. Returns
     * the header position, or 0 if no group holds the index.
     */
    private fun updateTimeGroup(
        imageIndex: Int,
        forceSelect: Boolean
    ): Int {
        val iterator = timeToImageIndices.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.contains(imageIndex)) {
                val image = chooseItems[entry.key] as GalleryTime
                if (!forceSelect && image.checked) {
                    image.checked = false
                } else if (forceSelect && image.checked.not()) {
                    // The group is only checked once all of its images are checked
                    var find = true
                    for (item in entry.value) {
                        val image = chooseItems[item]
                        if (image is GalleryImage && !image.checked) {
                            find = false
                            break
                        }
                    }
                    if (find) {
                        image.checked = true
                    }
                }
                return entry.key
            }
        }
        return 0
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12 is the request code used when an image opens the viewer; the viewer returns the path
        // it deleted.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val deletedImagePath = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
                deletedPaths.add(deletedImagePath)

                val copyImageFiles = ArrayList<File>()
                copyImageFiles.addAll(imageFiles)
                // Removes every file with that path, iterating a copy so removal does not disturb
                // the loop.
                for (file in copyImageFiles) {
                    if (file.absolutePath == deletedImagePath) {
                        imageFiles.remove(file)
                    }
                }

                // Same rebuild and refresh sequence as removeDeletedFiles, plus button and
                // empty-state updates.
                generateDataByTime(imageFiles)
                updateGridDecoration()
                galleryAdapter?.notifyDataSetChanged()
                updateCleanButton()
                updateEmptyState()
            }
        }
    }

    /**
     * Sends back every deleted path and the total size cleaned before the activity closes.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("intent_result_image_path", deletedPaths)
        intent.putExtra("intent_result_image_delete_size", cleanedSize)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_list
    }

    /**
     * Binds headers and images from chooseItems using the two item types registered below.
     */
    private inner class GalleryAdapter(
        data: List<MultiItemEntity>
    ) : BaseMultiItemQuickAdapter<MultiItemEntity, com.chad.library.adapter.base.BaseViewHolder>(
        data
    ) {

        init {
            addItemType(timeItemType, R.layout.item_gallery_time)
            addItemType(imageItemType, R.layout.item_gallery_image)
        }

        override fun convert(
            helper: com.chad.library.adapter.base.BaseViewHolder,
            item: MultiItemEntity
        ) {
            bindItem(helper, item)
        }

        protected fun bindItem(
            holder: com.chad.library.adapter.base.BaseViewHolder?,
            item: MultiItemEntity?
        ) {
            when (item?.itemType) {

                // Toggling a header applies its new state to every image in the group. The adapter
                // position is used as the group key, so it must match the header's index in
                // chooseItems.
                timeItemType -> {
                    val timeItem = item as GalleryTime
                    holder?.setText(R.id.tv_date, timeItem?.label)
                    val ivChoose = holder?.getView<ImageView>(R.id.iv_choose)

                    if (timeItem.checked) {
                        ivChoose?.setImageResource(R.drawable.ic_choose)
                    } else {
                        ivChoose?.setImageResource(R.drawable.ic_un_choose)
                    }
                    ivChoose?.setOnClickListener {
                        timeItem.checked = !timeItem.checked
                        setGroupSelected(holder!!.adapterPosition, timeItem.checked)
                        notifyDataSetChanged()
                        updateCleanButton()
                    }
                }

                imageItemType -> {
                    val imageItem = item as GalleryImage
                    val ivChoose = holder?.getView<ImageView>(R.id.iv_choose)

                    if (imageItem.checked) {
                        ivChoose?.setImageResource(R.drawable.ic_choose)
                    } else {
                        ivChoose?.setImageResource(R.drawable.image_list_activity_035d)
                    }

                    // Only the toggled cell and its header are redrawn, since no other item's
                    // state can change.
                    ivChoose?.setOnClickListener {
                        imageItem.checked = !imageItem.checked
                        val updateGroupIndex = updateTimeGroup(holder!!.adapterPosition, imageItem.checked)
                        updateCleanButton()
                        notifyItemChanged(updateGroupIndex)
                        notifyItemChanged(holder.adapterPosition)
                    }

                    GlideUtils.loadThumbnail(imageItem.path, holder?.getView<ImageView>(R.id.iv_thumb))

                    // Tapping the thumbnail opens the viewer; request code 12 ties its result to
                    // onActivityResult.
                    holder?.itemView?.setOnClickListener {
                        val intentMode = Intent(this@ImageListActivity, ViewImageActivity::class.java)
                        intentMode.putExtra("intent_path_image_path", imageItem.path)
                        intentMode.putExtra("intent_param_mode", 0)
                        intentMode.putExtra("intent_param_filemode", fileMode)
                        startActivityForResult(intentMode, 12)
                    }
                }
            }
        }
    }

    /**
     * Date header; label is the formatted date shared by its images.
     */
    private inner class GalleryTime : ChooseBase() {
        override fun getItemType(): Int {
            return timeItemType
        }

        var label: String? = null
    }

    /**
     * Selectable image; modifiedTime is set only on the temporary items made while grouping.
     */
    private inner class GalleryImage : ChooseBase() {
        override fun getItemType(): Int {
            return imageItemType
        }

        var path: String? = null
        var modifiedTime: Long? = null
    }

    /**
     * Shared checked flag that updateCleanButton and the select-all toggle read across both item
     * kinds.
     */
    private abstract class ChooseBase internal constructor() : MultiItemEntity {
        var checked: Boolean = false
    }
}
