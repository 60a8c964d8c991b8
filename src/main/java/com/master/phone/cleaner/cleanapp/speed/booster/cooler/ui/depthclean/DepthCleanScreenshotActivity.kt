/*
 * Shows a list of screenshot files as a grid grouped by date, lets the user tick files, and hands
 * the ticked paths to a delete progress dialog. The file list comes from IntentModel. initData
 * loads it, sums its size, builds the groups in loadGroups and sets up a grid where date headers
 * fill a whole row. Item and group clicks change status flags inside the shared groups list, then
 * countSelectedItems recounts the ticks and redraws the bottom bar. The delete button rebuilds the
 * dialogs and shows either the tip dialog or the progress dialog; when the progress dialog reports
 * processed paths, refreshDeleteImages removes them from fileData and rebuilds the groups.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File
import java.util.ArrayList
import java.util.Locale

class DepthCleanScreenshotActivity : BaseActivity() {
    /**
     * Number of grid columns. An item whose spanSize equals this value is a full-width date
     * header, and item clicks on it are ignored.
     */
    val spanCount = 4
    /**
     * Count of ticked items that have a non-empty path. countSelectedItems recomputes it and
     * deletion resets it to zero; while it is zero the delete button does nothing.
     */
    private var selectedCount = 0
    /**
     * Byte total of every file in fileData.photos, not just the selected ones. The bottom bar
     * shows it when nothing is selected.
     */
    private var totalSize = 0L
    private var fileData: ImageCleanFileData? = null
    /**
     * loadGroups clears and refills this list in place, and the adapter is given it again after
     * each rebuild.
     */
    private val groups = mutableListOf<DepthCleanPhotosActivity.GalleryGroup>()
    private lateinit var adapter: DepthCleanPhotosActivity.GalleryAdapter
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteProgressDialog: ImageCleanDeleteProgressDialog? = null

    /**
     * Holds the animator returned by changeTopStatusColor; it is replaced each time the totals are
     * refreshed.
     */
    private var countAnimator: ValueAnimator? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean_screenshot
    }


    /**
     * Sets the page title and shows the found-text label and the delete button, while hiding the
     * save row, scan list, scan path and tab buttons.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.DeepScan_Screenshot_Clean)
        findViewById<TextView>(R.id.trash_discover_str).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_func).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_save).visibility = View.GONE
        findViewById<LinearLayout>(R.id.scan_item_list).visibility = View.GONE
        findViewById<TextView>(R.id.tv_scan_path).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutTabBtns).visibility = View.GONE
    }

    override fun initData() {
        // fileData has to be set before loadGroups runs below. adapter is lateinit, so it must be
        // assigned in this method before adapter.listener is set.
        fileData = IntentModel.getOtherImageData()
        fileData?.let {
            totalSize = calcTotalSize(it)
        }
        // The bar starts with zero selected, so it shows the total size of all photos.
        updateBottomBar(0, totalSize)
        countAnimator = changeTopStatusColor(
            this@DepthCleanScreenshotActivity,
            false,
            totalSize
        )
        loadGroups(fileData)

        adapter = DepthCleanPhotosActivity.GalleryAdapter()
        adapter.setData(groups)
        val gridLayoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        // Plain items use their own spanSize, so headers from createHeaderItem fill all spanCount
        // columns; any other view type takes the whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    DepthCleanPhotosActivity.TYPE_ITEM ->
                        (adapter.getItemByPosition(position) as DepthCleanPhotosActivity.GalleryItem).spanSize

                    -DepthCleanPhotosActivity.TYPE_GROUP -> spanCount
                    else -> spanCount
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    @SuppressLint("StringFormatMatches")
    override fun initListeners() {
        adapter.listener = (object :
            DepthCleanPhotosActivity.GalleryAdapter.OnClickListener {
            override fun onItemClick(
                child: DepthCleanPhotosActivity.GalleryItem,
                holder: DepthCleanPhotosActivity.GalleryChildVH,
                group: DepthCleanPhotosActivity.GalleryGroup,
                groupPosition: Int
            ) {
                if (child.spanSize == spanCount) {
                    return
                }
                // Ticked items become unticked, and any other status becomes ticked.
                if (child.status == IntelligentInfo.ITEM_STATUS_ALL) {
                    child.status = IntelligentInfo.ITEM_STATUS_EMPTY
                } else {
                    child.status = IntelligentInfo.ITEM_STATUS_ALL
                }

                holder.ivChoose.setImageResource(
                    DepthCleanPhotosActivity.getStatusIcon(child.status)
                )
                // getGroupStatus works the group flag out from its children. The whole list is
                // redrawn only when that flag changes; otherwise only this holder's icon is
                // updated.
                val groupStatus = DepthCleanPhotosActivity.getGroupStatus(group)
                //Tag checkBox
                if (groupStatus != group.status) {
                    group.status = groupStatus
                    adapter.notifyDataSetChanged()
                }
                countSelectedItems(groups)
            }

            override fun onGroupClick(
                group: DepthCleanPhotosActivity.GalleryGroup,
                groupPosition: Int
            ) {
                // Uses the same toggle as items: ALL becomes EMPTY, and anything else becomes ALL.
                if (group.status == IntelligentInfo.ITEM_STATUS_ALL) {
                    group.status = IntelligentInfo.ITEM_STATUS_EMPTY
                } else {
                    group.status = IntelligentInfo.ITEM_STATUS_ALL
                }

                // Items with a null or empty path are skipped, so only real files take on the
                // group status.
                for (item in group.items) {
                    if (!item.path.isNullOrEmpty()) {
                        item.status = group.status
                    }
                }
                countSelectedItems(groups)
                adapter.notifyDataSetChanged()
            }
        })

        findViewById<LinearLayout>(R.id.layout_func).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // With nothing selected the click is ignored, and no event is reported or dialog
                // shown.
                if (selectedCount == 0) {
                    return
                }
                reportEvent("DeepScan_IntelligentRecommendation_ScreenShots_Detai_Click")
                // If this stored flag is true, the tip dialog is skipped and deletion starts
                // straight away in the progress dialog.
                val isDoNotDisturb = SPHelper.getInstance().getBoolean(
                    "image_move_to_trash_donot_disturb", false
                )
                // The dialogs are rebuilt on every click so that the progress dialog gets the
                // paths selected at this moment.
                initDeleteDialogs()
                if (isDoNotDisturb) {
                    if (!isFinishing) {
                        deleteProgressDialog?.showDialog(supportFragmentManager)
                    }
                } else if (!isFinishing) {
                    deleteTipDialog?.showDialog(supportFragmentManager)
                }
            }
        })
    }

    /**
     * Calls check for each item in the group that has a non-empty path and status ALL, meaning a
     * ticked real file.
     */
    private fun forEachSelectedItem(
        group: DepthCleanPhotosActivity.GalleryGroup,
        check: (DepthCleanPhotosActivity.GalleryItem) -> Unit
    ) {
        for (item in group.items) {
            if (item.path.isNullOrEmpty()) {
                continue
            }
            if (item.status == IntelligentInfo.ITEM_STATUS_ALL) {
                check.invoke(item)
            }
        }
    }

    /**
     * Builds a new tip dialog whose confirm action opens the progress dialog. It also builds a new
     * progress dialog that takes a snapshot of the chosen paths and sends processed paths back to
     * refreshDeleteImages.
     */
    fun initDeleteDialogs() {
        // 初始化删除弹框
        deleteTipDialog = ImageCleanDeleteTipDialog(
            1
        )
        deleteTipDialog?.cancelFunc = {
        }
        deleteTipDialog?.confirmFunc = {
            if (!isFinishing) {
                deleteProgressDialog?.showDialog(supportFragmentManager)
            }
        }
        deleteProgressDialog = ImageCleanDeleteProgressDialog(
            2,
            7
        )
        deleteProgressDialog?.setPathsAndCallback(getChosenImagePaths(),
            object : ImageCleanDeleteProgressDialog.StatusCallBack {
                override fun onCancel() {
                }

                //删除完成
                override fun onComplete2() {
                    onDeleteFinished()
                }

                override fun onSizeCleaned(l: Long) {}
                override fun onPathsProcessed(pathes: ArrayList<String>) {
                    refreshDeleteImages(pathes)
                }
            })
    }

    /**
     * Walks the groups in display order, which is newest first after loadGroups, and copies every
     * ticked path into a new ArrayList.
     */
    private fun getChosenImagePaths(): ArrayList<String> {
        val chosenPathes = mutableListOf<String>()
        for (group in groups) {
            forEachSelectedItem(group) {
                if (!it.path.isNullOrEmpty()) {
                    chosenPathes.add(it.path ?: "")
                }
            }
        }
        return ArrayList<String>(chosenPathes)
    }

    @SuppressLint("StringFormatMatches")
    private fun refreshDeleteImages(pathes: ArrayList<String>) {
        // The map is used as a set for quick lookups. Each path is removed after its first match,
        // so a path is taken out of photos only once.
        val deletePathList = hashMapOf<String, String>()
        for (item in pathes) {
            deletePathList[item] = item
        }
        // 1.删除选中项
        for (group in groups) {
            forEachSelectedItem(group) {
                val path = it.path ?: ""
                if (deletePathList.containsKey(path)) {
                    // File.equals compares path names, so this removes the entry with the same
                    // path.
                    fileData?.photos?.remove(File(path))
                    deletePathList.remove(path)
                }
            }
        }

        // 2 刷新size
        fileData?.let {
            // The size is recomputed from the photos that remain after removal.
            totalSize = calcTotalSize(it)
        }
        // loadGroups creates new item objects, so earlier ticks are not carried over, and the
        // count starts again at zero.
        selectedCount = 0
        // 3.刷新列表
        loadGroups(fileData)
        adapter.setData(groups)
        adapter.notifyDataSetChanged()


        updateBottomBar(0, totalSize)
        countAnimator = changeTopStatusColor(
            this@DepthCleanScreenshotActivity,
            false,
            totalSize
        )
    }

    private fun onDeleteFinished() {

    }

    override fun initExtras() {

    }

    @SuppressLint("StringFormatMatches")
    private fun loadGroups(data: ImageCleanFileData?) {
        // Clears groups and sorts a copy of the photos newest first. It starts a new group
        // whenever the formatted modification time changes, adds a header and then one item per
        // file, and finally adds a text-only summary group.
        groups.clear()
        var lastGroupTitle: String? = ""
        var lastCategory: String? = ""
        var imageGroupData = DepthCleanPhotosActivity.GalleryGroup()

        // 1.将数据按时间排序
        val filePaths = mutableListOf<File>()
        if (data?.photos != null) {
            filePaths.addAll(data.photos!!)
        }
        // Orders files by lastModified, descending. For example, a file at 2000 ms comes before
        // one at 1000 ms, and equal times compare as 0.
        filePaths.sortWith(java.util.Comparator { o1, o2 ->
            return@Comparator when {
                o1.lastModified() > o2.lastModified() -> -1
                o1.lastModified() < o2.lastModified() -> 1
                else -> 0
            }
        }
        )

        // 2.1按时间分组 分类
        for (item in filePaths) {
            val file = File(item.path)
            val lastModified = file.lastModified()
            // lastModified is in milliseconds and is divided by 1000 before formatting. For
            // example, 5500 ms becomes 5 seconds, with the fraction dropped.
            val groupTitle = TimeUtil.formatFileTime(lastModified / 1000)
            // Because the files are sorted, equal titles sit next to each other, so each distinct
            // title forms exactly one group.
            if (lastGroupTitle != groupTitle) {
                //新建一组
                imageGroupData = DepthCleanPhotosActivity.GalleryGroup()
                imageGroupData.title = groupTitle
                groups.add(imageGroupData)
                lastGroupTitle = groupTitle
            }
            // 2.2分类
            val category = TimeUtil.formatFileTime(file.lastModified() / 1000)
            if (lastCategory != category) {
                lastCategory = category
                imageGroupData.items.add(createHeaderItem(category))
            }
            val child = DepthCleanPhotosActivity.GalleryItem()
            child.path = file.path
            imageGroupData.items.add(child)
        }
        // 3.将最后一条文案
        val imageGroupData3 = DepthCleanPhotosActivity.GalleryGroup()
        imageGroupData3.count = data?.photos?.size ?: 0
        imageGroupData3.title = getString(
            com.android.pelrivik.baseui.R.string.DeepScan_FoundScreenShot,
            imageGroupData3.count.toString()
        )
        imageGroupData3.textOnly = true
        groups.add(imageGroupData3)
    }

    /**
     * Counts ticked items with a non-empty path across all groups, then redraws the bar with the
     * new count.
     */
    private fun countSelectedItems(list: List<DepthCleanPhotosActivity.GalleryGroup>) {
        selectedCount = 0
        for (group in list) {
            for (item in group.items) {
                if (!item.path.isNullOrEmpty() && item.status == IntelligentInfo
                        .ITEM_STATUS_ALL
                ) {
                    selectedCount++
                }
            }
        }
        updateBottomBar(selectedCount, totalSize)
    }

    private fun createHeaderItem(groupTitle: String): DepthCleanPhotosActivity.GalleryItem {
        val headerData = DepthCleanPhotosActivity.GalleryItem()
        headerData.time = groupTitle
        headerData.spanSize = spanCount
        return headerData
    }

    /**
     * The bar has two modes. With zero selected it shows the total size with its unit and a plain
     * background; otherwise it shows the picture count and the active button background.
     */
    private fun updateBottomBar(selectedCount: Int, totalSize: Long) {
        if (selectedCount == 0) {
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(
                R.drawable.app_manage_fragment_0098
            )
        } else {
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(
                com.cylerix.android.battery.R.drawable.bg_button_clean
            )
        }
        // The button label is the delete string followed by the count in brackets, for example
        // "(3)", formatted with Locale.ENGLISH.
        findViewById<TextView>(R.id.func_button).text = String.format(
            Locale.ENGLISH, "%s%s",
            getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_Time_Delete),
            "(${selectedCount})"
        )
        if (selectedCount == 0) {
            // convertStorageSize splits the byte total into a number, which CleanUnitUtil formats,
            // and a unit string in sizeUnit.
            val storageSize = StorageUtil.convertStorageSize(totalSize)
            findViewById<TextView>(R.id.trash_size).text =
                CleanUnitUtil.formatSize(storageSize)
            findViewById<TextView>(R.id.trash_size_type).text = storageSize.sizeUnit
            findViewById<TextView>(R.id.trash_discover_str).text =
                getString(com.android.pelrivik.baseui.R.string.PictureCleanup_Found)
        } else {
            findViewById<TextView>(R.id.trash_size).text = selectedCount.toString()
            findViewById<TextView>(R.id.trash_size_type).text =
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Numberofpicture)
            findViewById<TextView>(R.id.trash_discover_str).text =
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Select)
        }
    }

    /**
     * Returns the combined size of every file in data.photos, whatever is selected, as computed by
     * CleanUtils.getFilesSize.
     */
    private fun calcTotalSize(data: ImageCleanFileData): Long {
        var selectedTotalSize = 0L
        selectedTotalSize = CleanUtils.getInstance().getFilesSize(
            data.photos
        )
        return selectedTotalSize
    }
}
