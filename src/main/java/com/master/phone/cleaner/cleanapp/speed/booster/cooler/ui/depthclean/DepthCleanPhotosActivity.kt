/*
 * Shows deep-scan photo results as an expandable four-column grid in three sections, built from a
 * flat list of single photos and two maps of photo sets. The user picks photos, and the picked
 * paths go to a progress dialog that deletes them. initData loads the scan result from
 * IntentModel, builds groups, wires the adapter and applies the default picks. Every selection
 * change ends in recountSelected, which refreshes the bottom bar. After deletion,
 * refreshDeleteImages prunes the scan result and rebuilds the grid from it, and
 * changeTopStatusColor recolors the header by total size.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.BaseExpandableAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo.Companion.ITEM_STATUS_ALL
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo.Companion.ITEM_STATUS_EMPTY
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo.Companion.ITEM_STATUS_SECTION
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanScanActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File
import java.util.Locale
import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.widget.TitleBarView

class DepthCleanPhotosActivity : BaseActivity() {

    /**
     * Number of selected photos, recomputed by recountSelected; the delete button ignores taps
     * while it is 0.
     */
    private var selectedCount: Int = 0
    /**
     * Byte total of every photo still in imageData across all three sections, not just the
     * selected ones; shown when nothing is selected and passed to changeTopStatusColor.
     */
    private var totalSize: Long = 0
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteProgressDialog: ImageCleanDeleteProgressDialog? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * Scan result read in initData; refreshDeleteImages removes deleted paths from it in place,
     * and the grid is rebuilt from it each time.
     */
    private var imageData: ImageCleanFileData? = null
    /**
     * Flipped at the start of every toggleSelectAll, so starting at false makes the call in
     * initData turn the default selection on.
     */
    private var selectAll = false
    /**
     * Always three sections in this order: index 0 from similarPhotos, 1 from similarGroups, 2
     * from duplicateGroups; refreshDeleteImages relies on these positions.
     */
    private val groups = mutableListOf<GalleryGroup>()
    private lateinit var adapter: GalleryAdapter
    /**
     * Columns per grid row; date headers and group rows take all 4 spans, photos take 1.
     */
    val spanCount = 4

    override fun initLayout() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean_photos
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.DeepScan_Photo_Clean)
        findViewById<TextView>(R.id.trash_discover_str).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_func).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_save).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scan_item_list).visibility = View.GONE
        findViewById<TextView>(R.id.tv_scan_path).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutTabBtns).visibility = View.GONE
    }

    override fun initData() {
        // The result may be null; then totalSize stays 0 and all three sections are built empty.
        imageData = IntentModel.getSimilarImageData()
        imageData?.let {
            totalSize = calculateTotalSize(it)
        }
        // Starts with zero selected so the bar shows the found size; toggleSelectAll at the end of
        // this method replaces it with the real count.
        updateBottomBar(0, totalSize)
        // isCleaned is false here, so the header color follows the size tiers in
        // changeTopStatusColor.
        progressAnimator = changeTopStatusColor(
            this,
            false,
            totalSize
        )

        //data
        buildGalleryData(imageData)
        adapter = GalleryAdapter()
        // The adapter gets the same groups list that buildGalleryData refills; refreshDeleteImages
        // calls setData again after each rebuild.
        adapter.setData(groups)

        //grid
        val layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Headers report spanSize 4 and photos 1, so each date header starts its own full row and
        // photos flow four to a row beneath it; group rows, other types and a null item fill the
        // whole row.
        layoutManager.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                return when (type) {
                    TYPE_ITEM -> {
                        (adapter.getItemByPosition(position) as GalleryItem?)?.spanSize ?: spanCount
                    }
                    -TYPE_GROUP -> {
                        spanCount
                    }
                    else -> {
                        spanCount
                    }
                }
            }
        })

        //adapter
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@DepthCleanPhotosActivity.adapter
        }
        // Must run after the adapter exists because toggleSelectAll notifies it; with selectAll
        // false beforehand, this call applies the default picks.
        toggleSelectAll()
    }

    @SuppressLint("StringFormatMatches")
    override fun initListeners() {
        adapter.listener = object : GalleryAdapter.OnClickListener {
            override fun onItemClick(child: GalleryItem, holder: GalleryChildVH, group: GalleryGroup, group_position: Int) {
                // Date headers (spanSize equal to spanCount) have no path and cannot be picked.
                if (child.spanSize == spanCount) return
                if (child.status == ITEM_STATUS_ALL) {
                    child.status = ITEM_STATUS_EMPTY
                } else {
                    child.status = ITEM_STATUS_ALL
                }
                holder.ivChoose.setImageResource(getStatusIcon(child.status))
                // The group row is redrawn only when its tri-state changes, e.g. picking the last
                // unpicked photo moves it from section to all; the photo's own icon was already
                // set on the holder.
                val status = getGroupStatus(group)
                if (status != group.status) {
                    group.status = status
                    adapter.notifyGroupChanged(group_position)
                }

                recountSelected(groups)
            }

            override fun onGroupClick(group: GalleryGroup, group_position: Int) {
                // A partly selected group is not ALL, so a tap selects everything; only a fully
                // selected group is cleared.
                if (group.status == ITEM_STATUS_ALL) {
                    group.status = ITEM_STATUS_EMPTY
                } else {
                    group.status = ITEM_STATUS_ALL
                }

                // Unlike toggleSelectAll, this also selects the first photo of each set, the one
                // marked checked.
                group.items.forEach {
                    if (!TextUtils.isEmpty(it.path)) {
                        it.status = group.status
                    }
                }

                recountSelected(groups)
                adapter.notifyGroupChanged(group_position)
            }
        }

        findViewById<View>(R.id.layout_save).setOnClickListener {
            toggleSelectAll()
        }

        findViewById<LinearLayout>(R.id.layout_func).setOnClickListener {
            if (selectedCount == 0) {
                return@setOnClickListener
            }
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_Click")
            // When this preference is true, the confirm dialog is skipped and the progress dialog
            // opens at once.
            val moveToNoisedonotDisturb = SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            // Dialogs are recreated on every tap so the progress dialog receives the paths
            // selected at this moment.
            initDeleteDialogs()
            if (moveToNoisedonotDisturb) {
                if (!isFinishing) {
                    deleteProgressDialog?.showDialog(supportFragmentManager)
                }
                return@setOnClickListener
            }
            if (!isFinishing) {
                deleteTipDialog?.showDialog(supportFragmentManager)
            }
        }
    }

    private fun toggleSelectAll() {
        selectAll = !selectAll
        if (selectAll) {
            groups.forEach {
                it.items.forEach {
                    if (!TextUtils.isEmpty(it.path)) {
                        // checked marks the first photo of each set, so selecting all leaves one
                        // copy per set unpicked; a set of 3 photos ends with 2 selected.
                        if (it.checked) {
                            it.status = ITEM_STATUS_EMPTY
                        } else if (!it.checked) {
                            it.status = ITEM_STATUS_ALL
                        }
                    }
                }
                // Recomputed from the items, so sections 1 and 2 show a partial state whenever a
                // set keeps its first photo, while section 0 has no checked photos and becomes
                // ALL.
                it.status = getGroupStatus(it)
            }
        } else {
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_optimal_close_Click")
            groups.forEach {
                it.items.forEach {
                    it.status = ITEM_STATUS_EMPTY
                }
                it.status = getGroupStatus(it)
            }
        }

        // Redraws every icon; recountSelected then puts the new count in the bottom bar.
        adapter.notifyDataSetChanged()
        recountSelected(groups)

        // Keeps the checkbox in step with selectAll, since both layout_save taps and the call in
        // initData go through here.
        findViewById<CheckBox>(R.id.cb_save).isChecked = selectAll
    }

    fun initDeleteDialogs() {
        deleteTipDialog = ImageCleanDeleteTipDialog(1)
        deleteTipDialog?.cancelFunc = {

        }
        // Confirming opens the same progress dialog that is shown directly when the prompt is
        // turned off.
        deleteTipDialog?.confirmFunc = {
            if (!isFinishing) {
                deleteProgressDialog?.showDialog(supportFragmentManager)
            }
        }
        // The path list is a snapshot taken now; selection changes after this call do not reach
        // the dialog.
        deleteProgressDialog = ImageCleanDeleteProgressDialog(2, 7)
        // Deleted paths come back through onPathsProcessed, which prunes imageData and rebuilds
        // the grid.
        deleteProgressDialog?.setPathsAndCallback(getChoosesImagePathes(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onComplete2() {
                resetDeleteState()
            }

            override fun onCancel() {

            }

            override fun onPathsProcessed(pathes: ArrayList<String>) {
                refreshDeleteImages(pathes)
            }

            override fun onSizeCleaned(size: Long) {

            }
        })

    }

    private fun resetDeleteState() {

    }

    /**
     * Collects the paths of selected photos from all three sections in display order; headers are
     * skipped because they have no path.
     */
    private fun getChoosesImagePathes(): ArrayList<String> {
        val ret = arrayListOf<String>()
        groups.forEach {
            forEachSelectedItem(it) {
                if (!TextUtils.isEmpty(it.path)) {
                    ret.add(it.path ?: "")
                }
            }
        }
        return ret
    }

    /**
     * A photo counts as selected only with a non-empty path and status ALL; an item in section
     * status is not counted.
     */
    private fun forEachSelectedItem(group: GalleryGroup, action: ((item: GalleryItem) -> Unit)) {
        group.items.forEach {
            if (!TextUtils.isEmpty(it.path) && it.status == ITEM_STATUS_ALL) {
                action.invoke(it)
            }
        }
    }

    /**
     * Removes from imageData each deleted path that is also selected on screen, then rebuilds the
     * grid and totals from the pruned data. The map works as a set and each hit is taken out of
     * it, so a path shown in two sections is pruned only from the first; deleted paths that are
     * not selected are ignored.
     */
    @SuppressLint("StringFormatMatches")
    private fun refreshDeleteImages(list: ArrayList<String>) {
        val map = hashMapOf<String, String>()
        list.forEach {
            map[it] = it
        }

        groups.forEachIndexed {p, it ->
            when (p) {
                0 -> {
                    forEachSelectedItem(it) {
                        val path = it.path ?: ""
                        if (map.containsKey(path)) {
                            // similarPhotos holds File objects, so the path is wrapped in a File,
                            // which compares equal by path.
                            imageData?.similarPhotos?.remove(File(path))
                            map.remove(path)
                        }
                    }
                }
                1 -> {
                    forEachSelectedItem(it) {
                        val path = it.path ?: ""
                        if (map.containsKey(path)) {
                            // The item's key names its set in the map; a set emptied here stays in
                            // the map, and sortMapEntries drops it on rebuild.
                            it.key?.run { imageData?.similarGroups?.get(this)?.remove(path) }
                            map.remove(path)
                        }
                    }
                }
                2 -> {
                    forEachSelectedItem(it) {
                        val path = it.path ?: ""
                        if (map.containsKey(path)) {
                            it.key?.run { imageData?.duplicateGroups?.get(this)?.remove(path) }
                            map.remove(path)
                        }
                    }
                }
                else -> {
                }
            }
        }

        imageData?.also {
            totalSize = calculateTotalSize(it)
        }
        // Rebuilt items carry the default status 0 rather than the earlier picks, so the count
        // restarts at zero.
        selectedCount = 0
        buildGalleryData(imageData)
        adapter.setData(groups)
        adapter.notifyDataSetChanged()
        updateBottomBar(0, totalSize)
        // The header is recolored because totalSize shrank; falling to 1 GiB or below turns it
        // blue.
        progressAnimator = changeTopStatusColor(
            this,
            false,
            totalSize
        )
    }

    /**
     * Refills groups from data in a fixed three-section order; null data yields three empty
     * sections. Section 0 gets one date header for the whole list, taken from its first photo,
     * while sections 1 and 2 get one header per set, each followed by that set's photos.
     */
    private fun buildGalleryData(data: ImageCleanFileData?) {
        groups.clear()

        //group 1
        val group1 = GalleryGroup()
        group1.title = getString(R.string.DeepScan_Blurpictures)
        data?.similarPhotos?.forEachIndexed {index, file ->
            if (index == 0) {
                // lastModified is in milliseconds; dividing by 1000 passes seconds to
                // formatFileTime.
                val item = createHeaderItem(TimeUtil.formatFileTime(file.lastModified() / 1000))
                group1.items.add(item)
            }
            val item = GalleryItem()
            // Position within its grid row: with 4 columns, photo index 5 gets column 1.
            item.column = index % spanCount
            item.path = file.path
            group1.items.add(item)
        }

        //group2
        val group2 = GalleryGroup()
        group2.title = getString(R.string.DeepScan_Duplicatepicture)
        // Sets arrive newest first by their first file, with empty sets left out.
        sortMapEntries(data?.similarGroups).forEach {
            val list = it.value
            val paths = arrayListOf<String>()
            list.forEachIndexed {index, path ->
                val item =
                    GalleryItem()
                if (index == 0) {
                    val headerItem =
                        createHeaderItem(TimeUtil.formatFileTime(File(path).lastModified() / 1000))
                    group2.items.add(headerItem)
                    // The first photo of each set is marked checked: it shows the tvGood label,
                    // and toggleSelectAll leaves it unselected.
                    item.checked = true
                }
                item.column = index % spanCount
                // key lets refreshDeleteImages find this photo's set in imageData after deletion.
                item.key = it.key
                item.path = path
                if (group2.items.add(item)) {
                    paths.add(path)
                }
            }
        }

        //group3
        val group3 = GalleryGroup()
        group3.title = getString(R.string.DeepScan_Smililarpicture)
        // Same layout as section 1, but built from duplicateGroups.
        sortMapEntries(data?.duplicateGroups).forEach {
            val list = it.value
            val paths = arrayListOf<String>()
            list.forEachIndexed {index, path ->
                val item =
                    GalleryItem()
                if (index == 0) {
                    val headerItem =
                        createHeaderItem(TimeUtil.formatFileTime(File(path).lastModified() / 1000))
                    group3.items.add(headerItem)
                    item.checked = true
                }
                item.column = index % spanCount
                item.key = it.key
                item.path = path
                if (group3.items.add(item)) {
                    paths.add(path)
                }
            }
        }
        groups.add(group1)
        groups.add(group2)
        groups.add(group3)
    }

    /**
     * Counts items with a path and status ALL across all sections, stores the count and refreshes
     * the bottom bar; called after every selection change.
     */
    fun recountSelected(datas: List<GalleryGroup>) {
        var count = 0
        datas.forEach {
            it.items.forEach {
                if (!TextUtils.isEmpty(it.path) && it.status == ITEM_STATUS_ALL) {
                    count++
                }
            }
        }

        selectedCount = count
        updateBottomBar(selectedCount, totalSize)
    }

    /**
     * Header rows carry only a time string and no path, so counting, picking and deletion all skip
     * them, and spanSize 4 makes them fill a row.
     */
    private fun createHeaderItem(time: String): GalleryItem {
        val item = GalleryItem()
        item.time = time
        item.spanSize = spanCount
        return item
    }

    /**
     * With nothing selected the bar shows the total found size and its unit; otherwise it shows
     * the selected photo count. The button text is the delete label followed by the count in
     * parentheses, e.g. the label then (3) for three picks.
     */
    private fun updateBottomBar(selected: Int, size: Long) {
        if (selected == 0) {
            // A separate background marks the zero-selection state, when the click handler ignores
            // taps.
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(R.drawable.bg_button_clean_no)
        } else {
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(R.drawable.bg_button_clean)
        }
        findViewById<TextView>(R.id.func_button).text =
            String.format(
                Locale.ENGLISH,
                "%s%s",
                getString(R.string.WhatsAppCleaning_Time_Delete),
                "($selected)"
            )
        if (selected == 0) {
            val sizeDetail = StorageUtil.convertStorageSize(size)
            findViewById<TextView>(R.id.trash_size).text =
                CleanUnitUtil.formatSize(sizeDetail)
            findViewById<TextView>(R.id.trash_size_type).text = sizeDetail.sizeUnit
            findViewById<TextView>(R.id.trash_discover_str).text =
                getString(R.string.PictureCleanup_Found)
        } else {
            findViewById<TextView>(R.id.trash_size).text = selected.toString()
            findViewById<TextView>(R.id.trash_size_type).text =
                getString(R.string.DeepScan_Numberofpicture)
            findViewById<TextView>(R.id.trash_discover_str).text =
                getString(R.string.DeepScan_Select)
        }
    }

    private fun calculateTotalSize(data: ImageCleanFileData): Long {
        // Sums three sources: the File list through CleanUtils and the two path maps through
        // ImageCleanScanActivity.calculateSizeOfPaths.
        return CleanUtils.getInstance().getFilesSize(data.similarPhotos) + ImageCleanScanActivity.calculateSizeOfPaths(data.similarGroups) + 
                ImageCleanScanActivity.calculateSizeOfPaths(data.duplicateGroups)
    }

    /**
     * Expandable adapter whose groups are GalleryGroup rows and whose children are that group's
     * items, headers included; clicks are forwarded to listener, which the activity sets in
     * initListeners.
     */
    open class GalleryAdapter : BaseExpandableAdapter<GalleryGroup, Any>() {
        interface OnClickListener {
            fun onItemClick(child: GalleryItem, holder: GalleryChildVH, group: GalleryGroup, group_position: Int)
            fun onGroupClick(group: GalleryGroup, group_position: Int)
        }

        var listener: OnClickListener? = null

        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupVH {
            return GalleryGroupVH(LayoutInflater.from(parent?.context).inflate(R.layout.item_intelligent_group_layout, parent, false))
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ChildVH {
            return GalleryChildVH(LayoutInflater.from(parent?.context).inflate(R.layout.item_intelligent_photo, parent, false))
        }

        /**
         * Headers are children too, so they are counted here.
         */
        override fun getChildCount(position: Int): Int {
            return (getGroup(position) as GalleryGroup).items.size
        }

        override fun getChildType(position: Int, position1: Int): Int {
            return TYPE_ITEM
        }

        override fun getGroupType(position: Int): Int {
            return TYPE_GROUP
        }

        /**
         * Negative positions return null instead of indexing the list.
         */
        override fun getChild(position: Int, position1: Int): Any? {
            if (position < 0 || position1 < 0) {
                return null
            }
            return (getGroup(position) as GalleryGroup).items.get(position1)
        }

        override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder?, group_position: Int, child_position: Int) {
            if (holder !is GalleryChildVH) {
                return
            }
            val group = getGroup(group_position) as GalleryGroup
            val item = group.items.get(child_position)
            val spanSize = item.spanSize
            // spanSize above 1 marks a date header: it shows the time and hides the photo icon,
            // and the blank spacer shows for every header except one at the top of the group.
            if (spanSize > 1) {
                holder.setVisible(R.id.layoutTitle, true)
                holder.setVisible(R.id.tvTime, true)
                holder.setVisible(R.id.blank, child_position > 0)
                holder.tvTime.text = item.time
                holder.layoutIcon.visibility = View.GONE
            } else {
                holder.setVisible(R.id.layoutTitle, false)
                holder.layoutIcon.visibility = View.VISIBLE
                // tvGood appears only on the first photo of each set.
                holder.tvGood.visibility = if (item.checked) View.VISIBLE else View.GONE
                GlideUtils.loadThumbnail(item.path, holder.ivThumb)
                holder.ivChoose.setImageResource(getStatusIcon(item.status))
            }

            // Headers get the listener too; onItemClick returns early for them.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(item, holder, group, group_position)
                }
            })
        }

        @SuppressLint("SetTextI18n")
        override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder !is GalleryGroupVH) {
                return
            }
            // No separator above the first group.
            holder.separator.visibility = if (position != 0) View.VISIBLE else View.GONE
            val group = getGroup(position) as GalleryGroup
            // A text-only group shows just its title in tvEndSize and gets no expand or select
            // handlers.
            if (group.textOnly) {
                holder.tvEndSize.visibility = View.VISIBLE
                holder.tvEndSize.text = group.title
                return
            }
            holder.tvEndSize.visibility = View.GONE

            // selected mirrors the expanded state and drives the title's selected look.
            group.selected = isGroupExpanded(position)
            holder.tvTitle.text = group.title
            holder.tvTitle.isSelected = group.selected
            // Shows the photo count, leaving out date headers.
            holder.tvSize.text = countPathItems(group).toString()
            holder.groupView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles expansion, then updates the title's selected look directly without a
                    // rebind.
                    if (isGroupExpanded(position)) {
                        collapseGroup(position)
                    } else {
                        expandGroup(position)
                    }
                    holder.tvTitle.isSelected = isGroupExpanded(position)
                }
            })

            holder.chooseAll.setImageResource(getStatusIcon(group.status))
            holder.chooseAll.setOnClickListener {
                listener?.onGroupClick(group, position)
            }
        }

        private fun countPathItems(group: GalleryGroup): Int {
            var num = 0
            group.items.forEach {
                if (!TextUtils.isEmpty(it.path)) {
                    num++
                }
            }
            return num
        }
    }

    class GalleryGroupVH(view: View) : GroupVH(view) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tvType)
        val tvEndSize = itemView.findViewById<TextView>(R.id.tvEndSize)
        val tvSize = itemView.findViewById<TextView>(R.id.tvSize)
        val chooseAll = itemView.findViewById<ImageView>(R.id.choose_all)
        val groupView = itemView.findViewById<View>(R.id.group)
        val separator = itemView.findViewById<View>(R.id.separator)
    }

    class GalleryChildVH(view: View) : ChildVH(view) {
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvGood = itemView.findViewById<TextView>(R.id.tvGood)
        val ivThumb = itemView.findViewById<ImageView>(R.id.iv_thumb)
        val ivChoose = itemView.findViewById<ImageView>(R.id.iv_choose)
        val layoutIcon = itemView.findViewById<View>(R.id.layoutIcon)
        val extraText = itemView.findViewById<TextView?>(R.id.tvEndSize)
        val extraText2 = itemView.findViewById<TextView?>(R.id.tvSize)
    }

    /**
     * One section row; status holds its tri-state from getGroupStatus, and items holds its headers
     * and photos in display order.
     */
    class GalleryGroup : ChooseBase() {
        var size = 0L
        var title: String? = null
        val items = mutableListOf<GalleryItem>()
        var textOnly = false
        var selected = false

        override fun getItemType(): Int {
            return TYPE_GROUP
        }

        var count = 0
    }

    /**
     * Either a date header (time set, spanSize 4, no path) or a photo (path set, spanSize 1).
     */
    class GalleryItem : ChooseBase() {
        var media: Media? = null
        var column = 0
        var checked = false
        var time: String? = null
        var path: String? = null

        override fun getItemType(): Int {
            return TYPE_ITEM
        }

        var spanSize = 1
        /**
         * Map key of the set this photo came from; null for section 0 photos and for headers.
         */
        var key: String? = null
    }

    abstract class ChooseBase : MultiItemEntity {
        /**
         * Holds one of the ITEM_STATUS constants; every new item starts at 0.
         */
        var status = 0
    }

    companion object {
        /**
         * Values returned by getItemType and checked by the span lookup to tell rows apart.
         */
        @JvmField
        var TYPE_GROUP = 1
        @JvmField
        var TYPE_ITEM = 2

        /**
         * Section gives the half icon, ALL the chosen icon, and any other value the unchosen one.
         */
        fun getStatusIcon(status: Int) = if (status == ITEM_STATUS_SECTION)
            R.drawable.icon_choose_half else if (status == ITEM_STATUS_ALL) R.drawable.ic_choose else R.drawable.ic_un_choose

        /**
         * Derives a group's tri-state from its photos only: none picked gives EMPTY, all picked
         * gives ALL, otherwise SECTION. Example: 3 photos with 2 not EMPTY gives SECTION. A group
         * with no photos gives EMPTY, because the zero check comes first.
         */
        fun getGroupStatus(group: GalleryGroup): Int {
            var choosed = 0
            var total = 0
            group.items.forEach {
                if (!TextUtils.isEmpty(it.path)) {
                    total++
                    if (it.status != ITEM_STATUS_EMPTY) {
                        choosed++
                    }
                }
            }

            return if (choosed == 0) ITEM_STATUS_EMPTY else if (choosed == total) ITEM_STATUS_ALL else ITEM_STATUS_SECTION
        }

        /**
         * Builds a two-line toast: the first line carries the size converted to a number plus its
         * unit, the second the photo count.
         */
        @SuppressLint("StringFormatMatches")
        fun showDoneToast(activity: Activity, selectedSize: Long, selectedCount: Int) {
            val selectedSize1 = StorageUtil.convertStorageSize(selectedSize)
            val size = CleanUnitUtil.formatSize(selectedSize1)
            ToastUtils.showText(
                activity.getString(
                    R.string.DeepScan_DoneTip_Line1,
                    "$size${selectedSize1.sizeUnit}"
                ) + activity.getString(
                    R.string.DeepScan_DoneTip_Line2,
                    selectedCount.toString()
                )
            )
        }

        /**
         * Returns the live entries of the map that have at least one path, newest set first; a
         * null or empty map gives an empty list.
         */
        fun sortMapEntries(map: HashMap<String, ArrayList<String>>?): ArrayList<MutableMap.MutableEntry<String, ArrayList<String>>> {
            val entries = arrayListOf<MutableMap.MutableEntry<String, ArrayList<String>>>()
            map?.apply {
                if (size < 1) {
                    return entries
                }
                this.entries.forEach {
                    if (it.value.size > 0) {
                        entries.add(it)
                    }
                }
                if (entries.isEmpty()) return entries
                // Sort key is the negated lastModified of the set's first file, so ascending order
                // puts newer files first: times 2000 and 1000 give -2000 before -1000. A set whose
                // first file is missing gets 0 and sorts after every file with a positive time.
                if (entries.size > 1) {
                    // newest first group at the front
                    entries.sortWith(kotlin.Comparator { a, b ->
                        val timeA =
                            if (a.value.size > 0 && !TextUtils.isEmpty(a.value[0]) && File(a.value[0]).exists()) -File(
                                a.value[0]
                            ).lastModified() else 0L
                        val timeB =
                            if (b.value.size > 0 && !TextUtils.isEmpty(b.value[0]) && File(b.value[0]).exists()) -File(
                                b.value[0]
                            ).lastModified() else 0L
                        compareValues(timeA, timeB)
                    })
                }
            }
            return entries;
        }
    }
}


// Above 1 GB of trash the header turns orange, above 2 GB red; otherwise it stays blue
fun BaseActivity.changeTopStatusColor(isCleaned: Boolean, trashFileSize: Long) : ValueAnimator? {
    // Returns the started header animator, or null when the header is not animated; initData and
    // refreshDeleteImages keep it in progressAnimator.
    var animator: ValueAnimator? = null
    // 1073741824 is 1 GiB (2^30 bytes) and 2147483648 is 2 GiB; isCleaned true always takes the
    // blue branch.
    if (!isCleaned && trashFileSize > 1073741824L) {
        try {
            val oldColor = Color.rgb(7,87,212)
            val newRedColor = Color.rgb(236,50,75)
            val newOrangeColor = Color.rgb(255,144,0)
            if (trashFileSize > 2147483648L) {
                // Title bar and bottom bar take the tier color at once; only top_head animates.
                finishTop?.setBackgroundColorResource(resources.getColor(R.color.gradient_red_start))
                // This layout_func background lasts only until updateBottomBar next assigns its
                // drawable, which recountSelected does after every selection change.
                llBottom?.setBackgroundColor(resources.getColor(R.color.gradient_red_start))
                findViewById<TextView>(AppR.id.trash_choose_size_float)?.setBackgroundResource(R.color.choose_size_float_red)
                // ofInt animates the view's backgroundColor property from the blue start color to
                // the tier color.
                animator = ObjectAnimator.ofInt(findViewById<LinearLayout>(AppR.id.top_head), "backgroundColor", oldColor, newRedColor)
            }
            else{
                finishTop?.setBackgroundColorResource(resources.getColor(R.color.gradient_yellow_start))
                llBottom?.setBackgroundColor(resources.getColor(R.color.gradient_yellow_start))
                findViewById<TextView>(AppR.id.trash_choose_size_float)?.setBackgroundResource(R.color.choose_size_float_yellow)
                animator = ObjectAnimator.ofInt(findViewById<LinearLayout>(AppR.id.top_head), "backgroundColor", oldColor, newOrangeColor)
            }
            animator?.duration = 500
            // ArgbEvaluator blends each color channel separately; plain integer interpolation
            // between two packed colors would pass through unrelated colors.
            animator?.setEvaluator(ArgbEvaluator())
            animator?.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                // On end, the flat color gives way to the tier's drawable; nothing happens once
                // the activity is finishing or top_head is missing.
                override fun onAnimationEnd(animation: Animator) {
                    if (isFinishing) return
                    if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                        LogUtil.log(TAG,"top_head为空")
                        return
                    }
                    if (trashFileSize >= 2147483648L) {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(R.drawable.trash_list_activity_01c8)
                    } else {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(R.drawable.trash_list_activity_01c9)
                    }
                }

                // Cancel leaves the header in the same final state as a normal end.
                override fun onAnimationCancel(animation: Animator) {
                    if (isFinishing) return
                    if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                        LogUtil.log(TAG,"top_head为空")
                        return
                    }
                    if (trashFileSize >= 2147483648L) {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(R.drawable.trash_list_activity_01c8)
                    } else {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(R.drawable.trash_list_activity_01c9)
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            animator?.start()
        }catch (e: Exception){
            // If building or starting the animation throws, the tier drawable is applied directly;
            // the animator may already be built and is still returned.
            if (isFinishing) return animator
            if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                LogUtil.log(TAG,"top_head为空")
                return animator
            }
            if (trashFileSize >= 2147483648L) {
                findViewById<LinearLayout>(AppR.id.top_head)?.setBackgroundResource(R.drawable.trash_list_activity_01c8)
            } else {
                findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(R.drawable.trash_list_activity_01c9)
            }
        }
    }
    else{
        // At or below 1 GiB, or once cleaned, both bars and the header return to the blue theme
        // with no animation.
        finishTop?.setBackgroundColorResource(resources.getColor(R.color.title_bar))
        llBottom?.setBackgroundColor(resources.getColor(R.color.title_bar))
        if(findViewById<LinearLayout>(AppR.id.top_head) != null) {
            findViewById<LinearLayout>(AppR.id.top_head)?.setBackgroundResource(R.drawable.gradient_blue)
        }
    }
    return animator
}

/** The callers' form: the activity passed first. */
@JvmName("changeTopStatusColorOf")
fun changeTopStatusColor(activity: BaseActivity, isCleaned: Boolean, trashFileSize: Long): ValueAnimator? =
    activity.changeTopStatusColor(isCleaned, trashFileSize)

/**
 * Log tag for the top_head null checks in changeTopStatusColor.
 */
private const val TAG = "DepthCleanPhotosActivity"

// The title bar and the bottom button bar of the depth clean screens
private val BaseActivity.finishTop: TitleBarView?
    get() = TitleBarView.find(window.decorView)

/**
 * The same layout_func view that holds the delete button in DepthCleanPhotosActivity.
 */
private val BaseActivity.llBottom: View?
    get() = findViewById(R.id.layout_func)
