/*
 * Shows the video or audio files handed over through IntentModel, chosen by a boolean intent
 * extra, in two collapsible groups, and lets the user select files and delete them. initView reads
 * the extra and sets up the title bar, the action button and the RecyclerView. initData then loads
 * the list, splits it into the shared `groups` list and creates the adapter, which initListeners
 * needs because `adapter` is lateinit. The delete button opens a non-cancelable confirm dialog
 * with a five-second countdown. Confirming deletes the selected files, rebuilds the groups and
 * resets the counters.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanPhotosActivity.GalleryAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanPhotosActivity.GalleryChildVH
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanPhotosActivity.GalleryGroup
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanPhotosActivity.GalleryGroupVH
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanPhotosActivity.GalleryItem
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CustomDecoration
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.StorageUtil
import java.io.File
import java.util.Locale

/**
 * Item, group and page-wide selection states are all kept as IntelligentInfo ITEM_STATUS values,
 * and the title-bar button and the group checkboxes are derived from them.
 */
class DepthCleanVideoOrVoiceActivity : BaseActivity() {

    /**
     * Created in initData, so onPageRightBtnClick and the listeners must not run before it.
     */
    private lateinit var adapter: GalleryVideoOrVoiceAdapter
    /**
     * Filled in place by buildGroups, and the same instance is passed to the adapter, so clearing
     * and refilling it changes what the adapter holds.
     */
    private val groups = arrayListOf<GalleryGroup>()
    /**
     * deleteChooses removes successfully deleted entries from this list and then regroups from it.
     */
    private var mediaList: ArrayList<Media>? = null
    /**
     * Count of items with media and ITEM_STATUS_ALL; while it is zero the delete button does
     * nothing.
     */
    private var chooseCount: Int = 0
    private var totalSize: Long = 0
    /**
     * Page-wide state shown by the title-bar button; it decides whether that button selects all or
     * clears all.
     */
    private var selectStatus: Int = IntelligentInfo.ITEM_STATUS_EMPTY
    private var isVideo: Boolean = true
    companion object {
        /**
         * Extra name that initView reads to choose between video and audio; getExtraKey returns
         * it.
         */
        private val videoExtraKey = "isVideo"

        public fun getExtraKey(): String{
            return videoExtraKey
        }

        /**
         * Maps a media flag of 1 to 4 to a localized age label, and any other value, including 0
         * for null flags, to an empty string.
         */
        fun getTimeLabel(date: Int): String = when (date) {
            1 -> BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Recent)
            2 -> BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Aweekago)
            3 -> BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_ThreeMonthsago)
            4 -> BaseApp.getInstance().getContext().getString(R.string.WhatsAppCleaning_Time_Halfayearago)
            else -> ""
        }
    }

    override fun initExtras() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        // The default of true means a missing extra shows videos.
        isVideo = intent.getBooleanExtra(videoExtraKey, true)
        titleBar.setSubPageTitle(if (isVideo) R.string.DeepScan_MyVideo else R.string.DeepScan_MyVoice)
        // The groups are still empty here, so the sum is 0 and the button starts in the empty
        // state.
        updateSelectStatus()
        val layout_button = findViewById<LinearLayout>(R.id.layout_func)
        layout_button.visibility = View.VISIBLE
        // 初始化RecycleView
        val layoutManager = LinearLayoutManager(this)
        val decoration = CustomDecoration(this, OrientationHelper.VERTICAL, R.drawable.trash_list_activity_01cc).apply {
            setDecorationInterceptor(object : CustomDecoration.DecorationInterceptor {
                override fun intercept(itemPosition: Int, viewType: Int): Boolean {
                    // Group rows are matched whether their view type is TYPE_GROUP or its
                    // negative.
                    return DepthCleanPhotosActivity.TYPE_GROUP == -viewType || DepthCleanPhotosActivity.TYPE_GROUP == viewType
                }

            })
        }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
    }
    /**
     * Sums every group's status: a sum of zero gives EMPTY, ALL times the group count gives ALL,
     * and anything else gives SECTION. With no groups the sum is 0, so EMPTY.
     */
    private fun updateSelectStatus() {
        var count = 0
        for (group in groups) {
            count += group.status
        }
        selectStatus = when {
            count == 0 -> IntelligentInfo.ITEM_STATUS_EMPTY
            count == IntelligentInfo.ITEM_STATUS_ALL * groups.size -> IntelligentInfo.ITEM_STATUS_ALL
            else -> IntelligentInfo.ITEM_STATUS_SECTION
        }
        titleBar.setPageRightBtn(this, DepthCleanPhotosActivity.getStatusIcon(selectStatus), -1)
    }
    override fun onPageRightBtnClick() {
        Action.setBanner(this)
        // Any state other than ALL, including SECTION, turns into select-all.
        selectStatus = if (selectStatus == IntelligentInfo.ITEM_STATUS_ALL) IntelligentInfo.ITEM_STATUS_EMPTY
        else IntelligentInfo.ITEM_STATUS_ALL
        for (group in groups) {
            group.status = selectStatus
            for (item in group.items) {
                // Rows without media keep their status, matching the rule in forEachSelectedItem.
                if (item.media != null) item.status = group.status
            }
        }
        // countSelected also refreshes the action button and, through updateSelectStatus, the
        // title icon.
        countSelected(groups)
        adapter.notifyDataSetChanged()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean_video_or_voice
    }

    override fun initData() {
        mediaList = if (isVideo) IntentModel.getVideoList()
                        else IntentModel.getAudioList()
        // The button shows a count of zero before any rows exist.
        updateActionButton(0, totalSize)
        buildGroups(mediaList)

        adapter = GalleryVideoOrVoiceAdapter(isVideo)
        adapter.setData(groups)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    @SuppressLint("StringFormatMatches")
    override fun initListeners() {
        adapter.listener = (object: GalleryAdapter.OnClickListener {
            override fun onItemClick(item: GalleryItem, holder: GalleryChildVH, group: GalleryGroup, groupPosition: Int) {
                // An item only switches between ALL and EMPTY; SECTION is used only for groups and
                // the page.
                item.status = if (item.status == IntelligentInfo.ITEM_STATUS_ALL)
                    IntelligentInfo.ITEM_STATUS_EMPTY else IntelligentInfo.ITEM_STATUS_ALL
                // The tapped row's icon is set directly instead of rebinding the row.
                holder.ivChoose.setImageResource(DepthCleanPhotosActivity.getStatusIcon(item.status))
                val newGroupStatus = getGroupStatus(group)
                // The group row is refreshed only when its derived status really changes.
                if (newGroupStatus != group.status) {
                    group.status = newGroupStatus
                    adapter.notifyGroupChanged(groupPosition)
                }
                countSelected(groups)
            }

            override fun onGroupClick(group: GalleryGroup, groupPosition: Int) {
                // A group in SECTION state becomes fully selected on tap.
                group.status = if (group.status == IntelligentInfo.ITEM_STATUS_ALL)
                    IntelligentInfo.ITEM_STATUS_EMPTY else IntelligentInfo.ITEM_STATUS_ALL
                for (item in group.items) {
                    // Only items with media can be chosen
                    if (item.media != null)
                        item.status = group.status
                }
                countSelected(groups)
                adapter.notifyGroupChanged(groupPosition)
            }

        })

        val layout_button = findViewById<LinearLayout>(R.id.layout_func)
        layout_button.setOnClickListener {
            if (chooseCount == 0) {
                return@setOnClickListener
            }
            // ensureLoadingDialog returns isVideo, so this picks the analytics event for video or
            // for audio.
            reportEvent(if(ensureLoadingDialog())"DeepScan_IntelligentRecommendation_ForgetVideo_Detail_Delete_Click"
            else "DeepScan_IntelligentRecommendation_ForgetAudio_Detail_Delete_Click")
            val dialog = CommonDialog().apply {
                setTitle(this@DepthCleanVideoOrVoiceActivity.getString(R.string.DeepScan_Delete_Files, chooseCount.toString()))
                setContentRes(R.string.DeepScan_Delete_Files_Confirm)
                // The starting label "5" matches the countdown length passed to runCountdown
                // below.
                setConfirm(this@DepthCleanVideoOrVoiceActivity.getString(R.string.DeepScan_Delete_Botton, "5"))
                attachLifecycle(this@DepthCleanVideoOrVoiceActivity)
                show(this@DepthCleanVideoOrVoiceActivity)
                // Set after show, so back and outside taps cannot dismiss the dialog while it
                // counts down.
                isCancelable = false
                setCallBack(object : CommonDialog.OnBtnCallBack {
                    override fun onConfirm(type: Int?) {
                        deleteChooses()
                    }
                    override fun onCancel(type: Int?) {

                    }
                })
            }
            // The first tick runs one second later and shows 4.
            runCountdown(5, dialog)
        }
    }
    // Whether this page shows videos rather than audio
    fun ensureLoadingDialog():Boolean{
        return isVideo
    }
    /**
     * Counts only items that have media. Example: three media items with one selected gives
     * SECTION, none gives EMPTY, all three give ALL. A group with no media items gives EMPTY.
     */
    fun getGroupStatus(group: GalleryGroup): Int =
        when {
            group.items.count { it.media != null && it.status != IntelligentInfo.ITEM_STATUS_EMPTY } == 0 -> IntelligentInfo.ITEM_STATUS_EMPTY
            group.items.count { it.media != null && it.status != IntelligentInfo.ITEM_STATUS_EMPTY } == group.items.count { it.media != null } -> IntelligentInfo.ITEM_STATUS_ALL
            else -> IntelligentInfo.ITEM_STATUS_SECTION
        }

    @SuppressLint("StringFormatMatches")
    private fun runCountdown(countdown: Int, cleaningDialog: CommonDialog) {
        findViewById<LinearLayout>(R.id.layout_func).postDelayed({
            val newCountDown = countdown - 1
            cleaningDialog.getConfirmButton()?.let {
                when {
                    newCountDown <= 0 -> {
                        it.isEnabled = true
                        it.text = getString(R.string.WhatsAppCleaning_Time_Delete)
                    }
                    else -> {
                        it.text = getString(R.string.DeepScan_Delete_Botton, newCountDown.toString())
                        runCountdown(newCountDown, cleaningDialog)
                    }
                }
            }
        }, 1000)
    }
    /**
     * An item counts as selected only when it has media and ITEM_STATUS_ALL; counting and deletion
     * both use this, so they agree on the same set.
     */
    private fun forEachSelectedItem(group: GalleryGroup, callback: (GalleryItem) -> Unit) {
        group.items.forEach { item ->
            if (item.media != null && item.status == IntelligentInfo.ITEM_STATUS_ALL)
                callback.invoke(item)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun deleteChooses() {
        var delCount = 0;
        var delSize: Long = 0
        groups.forEach {group ->
            forEachSelectedItem(group) { item ->
                val file = File(item.media?.path ?: "")
                // The freed size comes from the Media record, not from measuring the file on disk.
                var size = item.media?.size ?: 0L
                if (file.delete()) {
                    // The list is changed while iterating over the groups, not over mediaList
                    // itself.
                    mediaList?.remove(item.media)
                    ++delCount
                    delSize += size
                }
            }
        }
        chooseCount = 0

        buildGroups(mediaList)
        DepthCleanPhotosActivity.showDoneToast(this, delSize, delCount)
        adapter.setData(groups)
        adapter.notifyDataSetChanged()
        // Besides resetting the label, this recomputes the title icon from the rebuilt groups.
        updateActionButton(0, 0)
    }
    /**
     * The downloaded group (non-empty sourceTag) always comes first and the scanned group second,
     * and both are added even when empty. Example: three files, two with a sourceTag, give 2 items
     * in the first group and 1 in the second. Each group's size is the sum of its Media sizes.
     */
    private fun buildGroups(list: List<Media>?) {
        groups.clear()

        val downGroup = GalleryGroup().apply {
            title = getString(if(isVideo) R.string.DeepScan_DownVideo else R.string.DeepScan_DownVoice)
            groups.add(this)
        }
        val scanGroup = GalleryGroup().apply {
            title = getString(if(isVideo) R.string.DeepScan_Video else R.string.DeepScan_Voice)
            groups.add(this)
        }
        //放置组件
        list?.forEach {
            val item = GalleryItem().apply {
                media = it
                path = it.path
            }
            val group = if (TextUtils.isEmpty(it.sourceTag)) scanGroup else downGroup
            group.size += it.size
            group.items.add(item)
        }
    }

    private fun countSelected(groups: List<GalleryGroup>) {
        var count = 0
        groups.forEach { group ->
            forEachSelectedItem(group) {
                count += 1
            }
        }
        chooseCount = count
        // totalSize is passed through, but updateActionButton uses only the count for display.
        updateActionButton(chooseCount, totalSize)
    }

    private fun updateActionButton(count: Int, size: Long) {
        // The background is the disabled-looking drawable at zero and the clean-button drawable
        // otherwise.
        if (count == 0) {
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable(R.drawable.app_manage_fragment_0098)
        }
        else {
            findViewById<LinearLayout>(R.id.layout_func).background = resources.getDrawable((R.drawable.bg_button_clean))
        }
        // The Delete label is followed by the count in parentheses, for example "(3)".
        val text = String.format(Locale.ENGLISH, "%s%s",
                getString(R.string.WhatsAppCleaning_Time_Delete),
                    "(" + count + ")")
        findViewById<TextView>(R.id.func_button).text = text
        updateSelectStatus()
    }

    /**
     * Works like the photo GalleryAdapter but uses list-style row layouts, showing a thumbnail for
     * video and a fixed icon for audio.
     */
    class GalleryVideoOrVoiceAdapter(private val isVideo: Boolean) : GalleryAdapter() {

        /**
         * Horizontal padding applied to group rows.
         */
        private val mMargin = DeviceUtils.dp2px(18f)
        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ChildVH {
            return createChildViewHolder(parent, viewType)
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupVH {
            return createGroupViewHolder(parent, viewType)
        }

        override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder?, groupPosition: Int, childPosition: Int) {
            if (holder is GalleryChildVH) {
                val group = data[groupPosition]
                val item = data[groupPosition].items[childPosition]
                if (item.media == null) return
                // The row's size comes from the file length on disk, while the group total uses
                // Media.size, so the two can differ.
                val size = StorageUtil.convertStorageSize(File(item.media?.path).length())

                holder.extraText2?.text = size.let { CleanUnitUtil.formatSize(it) } + size.sizeUnit
                holder.extraText?.text = item.media?.name

                // The age label and the formatted duration are joined by "|"; with unknown flags
                // the label part is empty.
                holder.tvTime.text = getTimeLabel(item.media?.flags ?: 0) + "|" +
                        DateUtil.formatDuration(item.media?.duration?.toInt() ?: 0)
                holder.ivChoose.setImageResource(DepthCleanPhotosActivity.getStatusIcon(item.status))
                if(isVideo){
                    holder.setVisible(R.id.ivVideoIcon,true)
                    GlideUtils.loadThumbnail(item.media?.path, holder.ivThumb)
                }
                else{
                    holder.ivThumb.setImageResource(R.drawable.depth_clean_video_or_voice_activity_02ad)
                }
                // The click listener is set again on each bind so it captures the current item,
                // group and position.
                holder.itemView.setOnClickListener {
                    listener?.onItemClick(item, holder, group, groupPosition)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder?, groupPosition: Int) {
            if (holder is GalleryGroupVH) {
                holder.itemView.setPadding(mMargin,0,mMargin,0)
                val data = data[groupPosition]
                // The group's selected flag mirrors its expanded state, which the title's selected
                // look then reflects.
                data.selected = isGroupExpanded(groupPosition)
                holder.tvTitle.text = data.title
                holder.tvTitle.isSelected = data.selected
                val sizeData = StorageUtil.convertStorageSize(data.size)
                holder.tvSize.text = CleanUnitUtil.formatSize(sizeData) + sizeData.sizeUnit
                holder.groupView.setOnClickListener {
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition)
                    } else {
                        expandGroup(groupPosition)
                    }
                    // The title is updated right away instead of waiting for a rebind.
                    holder.tvTitle.isSelected = isGroupExpanded(groupPosition)
                }

                holder.chooseAll.setImageResource(when (data.status) {
                    // SECTION gets a partial-selection icon, ALL a checked icon and anything else
                    // an unchecked one.
                    IntelligentInfo.ITEM_STATUS_SECTION -> R.drawable.trash_child_item_view_holder_01e9
                    IntelligentInfo.ITEM_STATUS_ALL -> R.drawable.ic_choose
                    else -> R.drawable.ic_un_choose
                })
                holder.chooseAll.setOnClickListener {
                    listener?.onGroupClick(data, groupPosition)
                }

            }
        }

        fun createChildViewHolder(parent: ViewGroup?, viewType: Int): ChildVH {
            // Inflated with attachToRoot false, because the RecyclerView attaches the view itself.
            return GalleryChildVH(LayoutInflater.from(parent?.context).inflate(R.layout.item_gallery_video_or_voice, parent, false))
        }

        fun createGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupVH {
            // The group row reuses the shared gallery group layout.
            return GalleryGroupVH(LayoutInflater.from(parent?.context).inflate(R.layout.item_gallery_group, parent, false))
        }

    }

}
