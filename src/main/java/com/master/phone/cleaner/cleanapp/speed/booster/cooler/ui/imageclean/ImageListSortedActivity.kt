/*
 * Shows groups of similar images in a three-column grid and lets the user pick which ones to
 * clean, then deletes the chosen files through a progress dialog. The groups arrive through
 * IntentModel. rebuildGroups flattens them into one list: a header item, then the group's images.
 * The adapter, the span lookup, the grid decoration and the selection logic all work from that
 * list's indices. Deleted or viewer-returned paths gather in resultImagePaths, and each rebuild
 * drops them from the groups. On back, those paths and the summed cleaned size go back to the
 * caller.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.activity_image_list_sorted.*
import java.util.Locale

class ImageListSortedActivity : BaseActivity() {

    /**
     * Confirmation dialog, created once in initView; its confirm callback starts the deletion.
     */
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null

    /**
     * Replaced by a new instance on every showDeleteProgress call, so it always holds the
     * selection taken at that moment.
     */
    private var progressDialog: ImageCleanDeleteProgressDialog? = null

    companion object {

    }

    /**
     * File mode read from the launching intent; it is passed on to the progress dialog and to
     * ViewImageActivity.
     */
    private var fileMode = 0
    /**
     * Running total of the bytes reported by onSizeCleaned; returned to the caller in
     * onBackPressed.
     */
    private var cleanedSize = 0L
    /**
     * Set only by the progress dialog's onComplete2 callback.
     */
    private var cleanRequested = false

    override fun getLayoutId(): Int {
        return R.layout.activity_image_list_sorted
    }

    override fun initPresenter() {

    }


    override fun initView(savedInstanceState: Bundle?) {
        // Copies the handed-over groups, then clears the shared holder so they are not kept there
        // after this screen has read them.
        IntentModel.getPathGroups()?.let {
            pathGroups = HashMap(it)
        }
        IntentModel.setPathGroups(null)
        fileMode = intent.getIntExtra("intent_file_mode", 0)
        initTitleBar()
        pageBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        // The confirm callback rebuilds the progress dialog at confirm time, so a selection change
        // made while the tip dialog is open is still used.
        deleteTipDialog = ImageCleanDeleteTipDialog(1)
        deleteTipDialog?.cancelFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Cancel_Click")
        }
        deleteTipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            showDeleteProgress()
            if (!isFinishing) {
                progressDialog?.showDialog(supportFragmentManager)
            }
        }
    }

    override fun initListeners() {
        // If the "do not disturb" preference is set, deletion starts at once; otherwise the
        // confirmation dialog is shown first.
        btnClean.setOnClickListener {
            reportEvent("PictureCleanup_Gallery_Cleanup_Click")
            var disturb =
                    SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            // Built before either branch, so the dialog exists when the preference skips
            // confirmation.
            showDeleteProgress()
            if (disturb) {
                if (!isFinishing) {
                    progressDialog?.showDialog(supportFragmentManager)
                }
            } else {
                reportEvent("PictureCleanup_Gallery_Dialog_Show")
                if (!isFinishing) {
                    deleteTipDialog?.showDialog(supportFragmentManager)
                }
            }
        }
    }

    override fun onPageRightBtnClick() {
        // selectAll is kept in step by updateCleanSummary. It is true after nothing is selected,
        // and this click then checks every header and image. It is false after everything is
        // selected, and this click then clears them all.
        if(selectAll){
            for(item in items){
                if(item is ChooseBase){
                    item.checked = true
                }
            }
        }else{
            for(item in items){
                if(item is ChooseBase){
                    item.checked = false
                }
            }
        }
        // A full refresh is needed because every row's check state may have changed.
        adapter?.notifyDataSetChanged()
        updateCleanSummary()
    }

    private fun showDeleteProgress() {
        // Passes a snapshot of the checked image paths; the callbacks below update this activity
        // as files are removed.
        progressDialog = ImageCleanDeleteProgressDialog(2, fileMode)
        progressDialog?.setPathsAndCallback(selectedImagePaths(),
                object : ImageCleanDeleteProgressDialog.StatusCallBack {
                    override fun onSizeCleaned(size: Long) {
                        cleanedSize += size
                    }

                    // Deleted paths go into resultImagePaths, so the rebuild in refreshGallery
                    // leaves them out, and the summary and empty view are then recomputed.
                    override fun onPathsProcessed(pathes: ArrayList<String>) {
                        resultImagePaths.addAll(pathes)
                        // 清理成功后去除已清理的路径
                        refreshGallery()
                        updateCleanSummary()
                        updateEmptyState()
                    }

                    override fun onComplete2() {
                        markCleanRequested()
                        reportEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
                    }

                    override fun onCancel() {
                        reportEvent("PictureCleanup_Gallery_CancelDelete_Click")
                    }

                })
    }

    private fun markCleanRequested() {
        cleanRequested = true
    }

    override fun onPause() {
        super.onPause()
        if (!cleanRequested) {

        }
    }

    override fun initData() {
        IntentModel.getSelectedPaths()
        IntentModel.setSelectedPaths(null)
        // The title comes from the launching intent and is shown as the sub-page title.
        val title = intent.getStringExtra("intent_title")
        pageBar.setSubPageTitle(title)
        rebuildGroups()

        // Three columns: headers span the full row and images take one cell each.
        val layoutManager = GridLayoutManager(this, 3)
        // The adapter shares the items list itself, so adapter positions equal indices in items
        // and in groupIndexMap.
        adapter = GalleryAdapter(items)
        rvGallery.layoutManager = layoutManager
        // Must follow rebuildGroups, because the decoration is built from the index lists filled
        // there.
        updateDecoration()
        rvGallery.adapter = adapter
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var item = adapter?.getItem(position)

                when (item?.getItemType()) {
                    timeItemType -> {
                        return 3
                    }
                    imageItemType -> {
                        return 1
                    }
                }
                // Any unknown or null type also takes the full row.
                return 3
            }

        })
        adapter?.notifyDataSetChanged()
        updateCleanSummary()
    }

    /**
     * Switches between the grid with its clean bar and the empty view, based only on whether items
     * is empty.
     */
    private fun updateEmptyState() {
        if (items.size == 0) {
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
     * Rebuilds items and the index tables from pathGroups. First it drops every path in
     * resultImagePaths from its group, and it leaves out groups that are then empty. Example: a
     * group of four paths with its header at 0 puts images at 1 to 4, gives groupIndexMap[0] =
     * [1,2,3,4], middleIndexList 1 and 4, and leftIndexList 2, and the next group's header lands
     * at 5.
     */
    @SuppressLint("StringFormatMatches")
    private fun rebuildGroups() {
        items.clear()
        middleIndexList.clear()
        leftIndexList.clear()
        groupIndexMap.clear()
        // Matches are gathered first and removed afterward, so the lists are not changed while
        // they are being iterated.
        var removeMap = HashMap<String, String>()
        var groups = HashMap(pathGroups)
        for (group in groups) {
            for (path in group.value) {
                if (resultImagePaths.contains(path)) {
                    removeMap[path] = group.key
                }
            }
        }
        for (item in removeMap) {
            pathGroups[item.value]?.remove(item.key)
        }
        for (group in pathGroups) {
            // The header's index in items; it becomes the key for this group in groupIndexMap.
            val startIndex = items.size
            if (group.value.isEmpty()) {
                continue
            }
            val time = GalleryTime()
            time.title = getString(R.string.PictureCleanup_Samepictures_Title, group.value.size)
            items.add(time)
            groupIndexMap[startIndex] = ArrayList<Int>()
            for ((checkIndex, path) in group.value.withIndex()) {
                val image = GalleryImage()
                image.path = path
                // In each group the first image starts unchecked and every other image starts
                // checked; the header starts unchecked.
                image.checked = checkIndex != 0
                items.add(image)
                groupIndexMap[startIndex]?.add(startIndex + checkIndex + 1)
                // Position within the group modulo 3 sorts the image indices into the two lists
                // given to ImageCleanGridDecoration.
                if (checkIndex % 3 == 0) {
                    middleIndexList.add(startIndex + checkIndex + 1)
                } else if (checkIndex % 3 == 1) {
                    leftIndexList.add(startIndex + checkIndex + 1)
                }
            }
        }
    }

    /**
     * Recomputes the clean button and the select-all state from the current checks. Only checked
     * images add file size, but headers also count when deciding all-selected or none-selected.
     */
    private fun updateCleanSummary() {
        var total = 0L

        var noneSelect = true
        var allSelect = true
        for (item in items) {
            if (item.checked) {
                noneSelect = false
            } else {
                allSelect = false
            }
            if (item is GalleryImage && item.checked) {
                total += CleanUtils.getInstance().getFileSize(item.path)
            }
        }
        var sizeStr = StorageUtil.convertStorageSize(total)
        var cleanBtn = btnClean
        // A zero converted size disables the button, whether the cause is no selection or only
        // empty files.
        if (sizeStr.sizeValue == 0.0) {
            cleanBtn.text = getString(R.string.PictureCleanup_CleanupNone)
            setCleanButtonState(false)
        } else {
            // Formats with one decimal in an English locale, so a sizeValue of 12.34 shows as
            // "12.3" followed by the unit.
            cleanBtn.text = getString(R.string.PictureCleanup_Cleanup,
                    String.format(Locale.ENGLISH, "%.1f",
                            sizeStr.sizeValue) + sizeStr.sizeUnit)
            setCleanButtonState(true)
        }

        // If neither branch runs, the selection is mixed and selectAll keeps its earlier value.
        if (allSelect) {
            selectAll = false
            pageBar.setPageRightBtn(this, -1, R.string.Cancel)
        }

        if (noneSelect) {
            selectAll = true
            pageBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }
    }

    /**
     * The enabled state and the background are switched together.
     */
    private fun setCleanButtonState(clean: Boolean) {
        if (clean) {
            btnClean?.background = resources.getDrawable(R.drawable.bg_button_clean)
            btnClean?.isEnabled = true
        } else {
            btnClean?.background = resources.getDrawable(R.drawable.bg_button_clean_normal)
            btnClean?.isEnabled = false
        }
    }

    /**
     * groupPosition must be a header index present in groupIndexMap; otherwise the !! throws. Only
     * the group's images are set here, and the caller sets the header itself.
     */
    private fun setGroupChecked(groupPosition: Int, checked: Boolean) {
        var itemIndex = groupIndexMap[groupPosition]!!
        for (imageIndex in itemIndex) {
            (items[imageIndex] as GalleryImage).checked = checked
        }
    }

    /**
     * Finds the header whose group holds the image position and brings its check in line with that
     * image. Unchecking always clears the header. Checking sets it only when every image in the
     * group is checked. Returns the header index, or 0 when no group holds the position.
     */
    private fun updateGroupChecked(position: Int, checked: Boolean): Int {
        var timeItemPosition = -1
        // The labelled run lets the search stop at the first group that holds the position.
        run loop@{
            groupIndexMap.entries.forEach { item ->
                if (position in item.value) {
                    timeItemPosition = item.key
                    return@loop
                }
            }
        }
        if (timeItemPosition == -1) {
            return 0
        }
        var time = items[timeItemPosition] as GalleryTime
        if (!checked && time.checked) {
            time.checked = false
        } else if (checked && !time.checked) {
            // Looks for any unchecked image in the group; one such image keeps the header
            // unchecked.
            var allImageChecked = true
            run loop@{
                groupIndexMap[timeItemPosition]?.forEach { item ->
                    var image = items[item]
                    if (image !is GalleryImage) {
                        return@forEach
                    }
                    if (!image.checked) {
                        allImageChecked = false
                        return@loop
                    }
                }
            }
            if (allImageChecked) {
                time.checked = true
            }
        }
        // The caller passes this to notifyItemChanged so the header row is redrawn.
        return timeItemPosition
    }

    /**
     * Request code 12 matches the image-viewer launch in the adapter. The returned path is treated
     * as removed, so the grid, decoration, summary and empty view are all rebuilt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            12 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val imagePath = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
                    resultImagePaths.add(imagePath)
                    rebuildGroups()
                    updateDecoration()
                    adapter?.notifyDataSetChanged()
                    updateCleanSummary()
                    updateEmptyState()
                }

            }
        }
    }

    /**
     * Replaces the old decoration instead of adding another, so spacing is not applied twice after
     * a rebuild.
     */
    private fun updateDecoration() {
        var dimensionPixelSize =
                resources.getDimensionPixelOffset(R.dimen.grid_space_imageclean)
        decoration?.let {
            rvGallery.removeItemDecoration(it)
        }
        decoration = ImageCleanGridDecoration(dimensionPixelSize, middleIndexList, leftIndexList)
        rvGallery.addItemDecoration(decoration!!)
    }


    /**
     * Rebuilds the groups and the decoration and then redraws, but leaves the summary and the
     * empty view to the caller.
     */
    fun refreshGallery() {
        rebuildGroups()
        updateDecoration()
        adapter?.notifyDataSetChanged()
    }


    private var decoration: ImageCleanGridDecoration? = null
    private var adapter: GalleryAdapter? = null
    private val timeItemType = 0
    private val imageItemType = 1
    /**
     * Flat list of headers and images in display order, shared with the adapter.
     */
    private val items = ArrayList<ChooseBase>()
    /**
     * Maps each header index to the item indices of its images; rebuilt by rebuildGroups.
     */
    private val groupIndexMap = HashMap<Int, ArrayList<Int>>()
    private val middleIndexList = ArrayList<Int>()
    private val leftIndexList = ArrayList<Int>()
    /**
     * Group key to image paths; rebuildGroups removes deleted paths from these lists in place.
     */
    private var pathGroups = HashMap<String, ArrayList<String>>()
    /**
     * Paths removed so far, by deletion or by the viewer; rebuildGroups filters them out and
     * onBackPressed returns them.
     */
    private var resultImagePaths = ArrayList<String>()

    /**
     * True means the right title-bar button will select everything on its next click.
     */
    private var selectAll = true

    /**
     * Binds header and image rows from the shared items list by item type.
     */
    private inner class GalleryAdapter(data: List<MultiItemEntity>) :
            BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(timeItemType, R.layout.item_gallery_time)
            addItemType(imageItemType, R.layout.item_gallery_image)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder?, item: MultiItemEntity?) {
            val type = item?.getItemType()
            when (type) {
                timeItemType -> {
                    var time = item as GalleryTime

                    helper?.setText(R.id.tv_date, time.title)
                    var ivChoose: ImageView? = helper?.getView(R.id.iv_choose)
                    if (time.checked) {
                        ivChoose?.setImageResource(R.drawable.ic_choose)
                    } else {
                        ivChoose?.setImageResource(R.drawable.ic_un_choose)
                    }
                    // A header click sets every image in its group to the header's new state, then
                    // redraws the whole list.
                    ivChoose?.setOnClickListener {
                        time.checked = !time.checked
                        // adapterPosition equals the header's index in items because the adapter
                        // and the activity share that list.
                        setGroupChecked(helper!!.adapterPosition, time.checked)
                        notifyDataSetChanged()
                        updateCleanSummary()
                    }
                }
                imageItemType -> {

                    var image = item as GalleryImage
                    var ivChoose: ImageView? = helper?.getView(R.id.iv_choose)
                    if (image.checked) {
                        ivChoose?.setImageResource(R.drawable.ic_choose)
                    } else {
                        ivChoose?.setImageResource(R.drawable.ic_un_choose_gray)
                    }
                    // An image click redraws only its own row and its group header, after
                    // updateGroupChecked has brought the header in line.
                    ivChoose?.setOnClickListener {
                        image.checked = !image.checked
                        var changeHeaderPosition = updateGroupChecked(helper!!.adapterPosition, image.checked)
                        updateCleanSummary()

                        notifyItemChanged(changeHeaderPosition)
                        notifyItemChanged(helper.adapterPosition)

                    }
                    GlideUtils.loadImage(image.path, helper?.getView(R.id.iv_thumb))
                    // Opens the single-image viewer with request code 12; its result is handled in
                    // onActivityResult.
                    helper?.itemView?.setOnClickListener {
                        startActivityForResult(Intent(this@ImageListSortedActivity,
                                ViewImageActivity::class.java).apply {
                            putExtra("intent_path_image_path", image.path)
                            putExtra("intent_param_mode", 0)
                            putExtra("intent_param_filemode", fileMode)
                        },
                                12)
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Check state shared by headers and images, so selection loops can treat both the same way.
     */
    private abstract class ChooseBase : MultiItemEntity {
        var checked: Boolean = false
    }

    private inner class GalleryTime : ChooseBase() {
        var title: String? = null

        override fun getItemType(): Int {
            return timeItemType
        }
    }

    private inner class GalleryImage : ChooseBase() {
        var path: String? = null
        override fun getItemType(): Int {
            return imageItemType
        }
    }


    /**
     * Collects the paths of checked images in display order; rebuildGroups always sets path, so
     * the !! holds for list items.
     */
    fun selectedImagePaths(): ArrayList<String> {
        var selectedItemList = ArrayList<String>()
        for (item in items) {
            if (item is GalleryImage && item.checked) {
                selectedItemList.add(item.path!!)
            }
        }
        return selectedItemList
    }

    /**
     * Returns the removed paths and the total cleaned bytes before the normal back handling closes
     * the screen.
     */
    override fun onBackPressed() {
        var it = Intent().apply {
            putExtra("intent_result_image_path", resultImagePaths)
            putExtra("intent_result_image_delete_size", cleanedSize)
        }
        setResult(Activity.RESULT_OK, it)
        super.onBackPressed()
    }

}
