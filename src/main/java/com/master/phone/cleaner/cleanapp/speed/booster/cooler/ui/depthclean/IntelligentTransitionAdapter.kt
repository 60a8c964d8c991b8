/*
 * Shows the results of a deep scan as a list of two kinds of rows. A group row embeds a nested
 * four-column grid driven by an IntelligentAdapter, and it can be locked behind an unlock panel. A
 * recommendation row shows a title, a found-size line, a description and an icon, chosen by the
 * item's moreRecommendType. Unlocking takes two steps: a tap on the panel stores an unlock action
 * and calls rewardListener, and the stored action runs only when onAdPlayFinished is called on
 * this adapter.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.SimilarityImageRewardADHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.pelrivik.android.base.utils.StorageUtil

class IntelligentTransitionAdapter(private val activity: BaseActivity) :
    BaseMultiItemQuickAdapter<IntelligentInfo, BaseViewHolder>(null),
    SimilarityImageRewardADHelper.OnAdPalyFinishListening {

    /**
     * Handed to each nested IntelligentAdapter when that adapter is created, and used directly by
     * recommendation buttons.
     */
    private var itemClickListener: IntelligentAdapter.OnItemClickListening? = null
    /**
     * Called when the unlock panel is tapped; what it does afterwards is up to the implementer.
     */
    private var rewardListener: OnSimilarityImageRewardADListening? = null
    /**
     * Holds the unlock action for the most recently tapped group only; a later tap on another
     * group replaces it. It is not cleared after it runs.
     */
    private var unlockRunnable: Runnable? = null
    /**
     * Runs after unlockRunnable in onAdPlayFinished, so it sees the group already marked unlocked
     * and the refresh already requested.
     */
    private var finishRunnable: Runnable? = null

    init {
        // Links each item type to its row layout; an item's itemType picks which layout is
        // inflated and which branch of bindItem binds it.
        addItemType(
            IntelligentInfo.ITEM_TYPE_GROUP,
            R.layout.item_intelligent_transition_group
        )
        addItemType(
            IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND,
            R.layout.item_intelligent_transition_recommend
        )
    }

    /**
     * The library may pass a null holder, so binding goes through bindItem, which returns early in
     * that case.
     */
    override fun convert(holder: BaseViewHolder?, item: IntelligentInfo) {
        bindItem(holder, item)
    }

    /**
     * Runs the stored unlock first and then the finish action; either one may be null and is then
     * skipped.
     */
    override fun onAdPlayFinished() {
        unlockRunnable?.run()
        finishRunnable?.run()
    }

    fun setFinishRunnable(runnable: Runnable?) {
        finishRunnable = runnable
    }

    private fun bindItem(holder: BaseViewHolder?, item: IntelligentInfo) {
        if (holder == null) return
        if (item.itemType == IntelligentInfo.ITEM_TYPE_GROUP) {
            // A recycled row keeps its nested adapter, so the grid is set up only the first time
            // this view is bound and is reused after that.
            val recyclerView = holder.getView<RecyclerView>(com.pelrivik.android.base.R.id.recyclerView)
            var adapter = recyclerView.adapter
            if (adapter == null) {
                val inttAdapter = IntelligentAdapter()
                // The grid has four columns. Each cell's width comes from
                // IntelligentInfo.getSpanSize of the item at that position, so a span of 4 fills a
                // whole line.
                val layoutManager = GridLayoutManager(mContext, 4)
                recyclerView.layoutManager = layoutManager
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(i: Int): Int {
                        return (inttAdapter.getItemByPosition(i) as IntelligentInfo).getSpanSize()
                    }
                }
                // The listener is copied once, at creation, so a listener set later does not reach
                // grids that already exist.
                inttAdapter.listener = itemClickListener
                adapter = inttAdapter
                recyclerView.adapter = adapter
            }
            val intelligentAdapter = adapter as IntelligentAdapter
            // The nested list holds only this group item, and it acts as the header whose children
            // expandAll then reveals.
            intelligentAdapter.setData(mutableListOf(item))
            // Shown open: the group's rows (APKs, thumbnails, buttons) fill the grid under its header.
            intelligentAdapter.expandAll()
            // setGone shows llUnlock while the item is locked and removes it from the layout once
            // it is unlocked.
            holder.setGone(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.llUnlock, item.isLock)
            if (item.isLock) {
                val tvLockHint = holder.getView<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvLockHint)
                val fileSizeFormatModel = StorageUtil.convertStorageSize(item.totalSize)
                // The size is built from the formatted number followed by its unit. The same
                // string is passed into the hint and then searched for, so both must match
                // exactly.
                val sizeTrans = (CleanUnitUtil.formatSize(fileSizeFormatModel) + fileSizeFormatModel.sizeUnit)
                val spannable =
                    SpannableString(activity.getString(com.android.pelrivik.baseui.R.string.DeepScan_FoundPicture, sizeTrans))
                val strings: String = spannable.toString()
                // Highlight the size inside the hint text
                val index = strings.indexOf(sizeTrans)
                if (index != -1) {
                    val end = index + sizeTrans.length
                    spannable.setSpan(
                        ForegroundColorSpan(
                            activity.resources.getColor(com.cylerix.android.battery.R.color.gradient_yellow_start)
                        ), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tvLockHint.text = spannable
                } else {
                    // If the size does not appear as-is in the localized text, the hint is shown
                    // without colour instead of using a bad span range.
                    tvLockHint.text = strings
                }
                // A tap here notes the tapped group and forwards to rewardListener. The item
                // stays locked until this adapter's own onAdPlayFinished runs unlockRunnable, whose
                // clearing of isLock and refresh hides llUnlock and skips this branch on the next bind.
                holder.getView<View>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.llUnlock).setOnClickListener {
                    // The runnable captures this bound item, so later it unlocks that exact item
                    // even if the row has been recycled. notifyDataSetChanged then rebinds every
                    // row.
                    unlockRunnable = Runnable {
                        item.isLock = false
                        notifyDataSetChanged()
                    }
                    var listener = rewardListener
                    listener?.onAdPlayFinished()
                }
            }
        } else if (item.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
            val fileSizeFormatModel = StorageUtil.convertStorageSize(item.totalSize)
            val sizeTrans = CleanUnitUtil.formatSize(fileSizeFormatModel) + fileSizeFormatModel.sizeUnit
            // Values 0 and 1 fill the name line with a count and a size, and values 2 to 5 with a
            // size only. Any other value matches no branch, so the title, name, description and
            // icon keep whatever the recycled view last showed.
            when (item.moreRecommendType) {
                0 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.DeepScan_More_APP_Special_Clean,
                        formatString(
                            holder,
                            com.android.pelrivik.baseui.R.string.DeepScan_Found_APP_Special,
                            item.totalCount.toString(),
                            sizeTrans
                        ),
                        com.android.pelrivik.baseui.R.string.Home_AppCleaning_Content,
                        R.drawable.intelligent_transition_adapter_03ca
                    )
                }
                1 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.JunkFiles_LargeFiles,
                        formatString(
                            holder,
                            com.android.pelrivik.baseui.R.string.DeepScan_Found_Bigfile,
                            item.totalCount.toString(),
                            sizeTrans
                        ),
                        com.android.pelrivik.baseui.R.string.DeepScan_More_BigFile_Clean_Content,
                        R.drawable.intelligent_transition_adapter_03c6
                    )
                }
                2 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.DeepScan_APK_Clean,
                        formatString(holder, com.android.pelrivik.baseui.R.string.DeepScan_Found_APK_File, sizeTrans),
                        com.android.pelrivik.baseui.R.string.DeepScan_More_APK_Clean_Content,
                        R.drawable.intelligent_transition_adapter_03c2
                    )
                }
                3 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.DeepScan_More_APP_Trash_Clean,
                        formatString(holder, com.android.pelrivik.baseui.R.string.DeepScan_Found_APP_Trash, sizeTrans),
                        com.android.pelrivik.baseui.R.string.DeepScan_Found_APP_Trash_Content,
                        R.drawable.intelligent_transition_adapter_03cc
                    )
                }
                4 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.DeepScan_More_Download_Clean,
                        formatString(holder, com.android.pelrivik.baseui.R.string.DeepScan_Found_Download, sizeTrans),
                        com.android.pelrivik.baseui.R.string.DeepScan_Found_Download_Content,
                        R.drawable.intelligent_transition_adapter_03c4
                    )
                }
                5 -> {
                    fillMoreRecommend(
                        holder,
                        com.android.pelrivik.baseui.R.string.DeepScan_Found_RecycleBin_Title,
                        formatString(holder, com.android.pelrivik.baseui.R.string.DeepScan_Found_RecycleBin, sizeTrans),
                        com.android.pelrivik.baseui.R.string.DeepScan_DeleteUselesspictures,
                        R.drawable.intelligent_transition_adapter_03c8
                    )
                }
            }
            holder.getView<View>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvBtn).setOnClickListener {
                // The position is read when the tap happens, not at bind time. It refers to this
                // outer list and may be RecyclerView.NO_POSITION if the row was removed before the
                // tap.
                itemClickListener?.onGroupClick(item, holder.adapterPosition)
            }
        }
    }

    fun setItemClickListener(listener: IntelligentAdapter.OnItemClickListening?) {
        itemClickListener = listener
    }

    fun getItemClickListener(): IntelligentAdapter.OnItemClickListening? = itemClickListener

    fun setRewardListener(listener: OnSimilarityImageRewardADListening?){
        rewardListener = listener
    }

    fun getRewardListener(): OnSimilarityImageRewardADListening? = rewardListener

    /**
     * Uses the row's own resources to fill the format placeholders in order, so the number of
     * arguments must match the string resource.
     */
    fun formatString(holder: BaseViewHolder, id: Int, vararg formatArgs: Any): String {
        return holder.itemView.resources.getString(id, *formatArgs)
    }

    /**
     * Title and description are passed as string resource ids, while name is already-formatted
     * text; each goes to the setText overload for its type.
     */
    fun fillMoreRecommend(
        helper: BaseViewHolder,
        titleRes: Int, name: String,
        desRes: Int,
        icRes: Int
    ) {
        helper.setText(
            com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvTitle, titleRes
        )
        helper.setText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvName, name)
        helper.setText(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvDes, desRes)
        helper.setImageResource(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ivIcon, icRes)
    }

    /**
     * The single callback this adapter calls from the unlock tap; its name matches the adapter's
     * own onAdPlayFinished, but it is a separate interface.
     */
    interface OnSimilarityImageRewardADListening{
        fun onAdPlayFinished()
    }
}
