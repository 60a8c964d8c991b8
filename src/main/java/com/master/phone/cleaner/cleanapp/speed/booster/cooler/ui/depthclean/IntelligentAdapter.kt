/*
 * Renders an expandable two-level list of IntelligentInfo groups, where each child's itemType
 * picks both its layout and how it is bound. The base adapter's create and bind callbacks hand off
 * to createGroupViewHolder/createChildViewHolder and bindGroupViewHolder/bindChildViewHolder, and
 * every child lookup goes through getChildInfo. Taps are not acted on here. They are forwarded to
 * the optional listener, which also receives this adapter so it can change selection state and
 * refresh rows. Group headers show the selected size over the total size, with the total part in a
 * different colour.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.BaseExpandableAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil
import com.pelrivik.android.base.coustom.view.adapter.holder.ChildVH
import com.pelrivik.android.base.coustom.view.adapter.holder.GroupVH
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.model.StorageSize

import java.io.File

class IntelligentAdapter : BaseExpandableAdapter<IntelligentInfo, Any>() {
    /**
     * Stays null until a caller sets it, and every click handler uses a safe call, so with no
     * listener all taps are ignored.
     */
    var listener: OnItemClickListening? = null
    override fun onCreateGroupViewHolder(
        parent: ViewGroup,
        itemViewType: Int
    ): RecyclerView.ViewHolder {
        return createGroupViewHolder(parent, itemViewType)
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup,
        itemViewType: Int
    ): RecyclerView.ViewHolder {
        return createChildViewHolder(parent, itemViewType)
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        bindGroupViewHolder(holder as GroupVH, groupPosition)
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        bindChildViewHolder(holder as ChildVH, groupPosition, childPosition)
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return getChildInfo(groupPosition, childPosition)
    }

    override fun getChildCount(groupPosition: Int): Int {
        // Throws ClassCastException if the base adapter's group at this position is not an
        // IntelligentInfo.
        return (getGroup(groupPosition) as IntelligentInfo).list.size
    }

    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        // The value returned here becomes viewType in createChildViewHolder and also picks the
        // branch in bindChildViewHolder, so a new item type must be handled in both places.
        return getChildInfo(groupPosition, childPosition).itemType
    }

    override fun getGroupType(groupPosition: Int): Int {
        return DepthCleanPhotosActivity.TYPE_GROUP
    }

    protected fun createGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupVH {
        return GroupVH(parent, R.layout.item_gallery_group)
    }

    protected fun createChildViewHolder(parent: ViewGroup?, viewType: Int): ChildVH {
        // Photo, screenshot and video list items, plus any type not matched below, use this
        // default layout. APK and voice items share the list layout.
        var resId = R.layout.item_intelligent_child
        if (viewType == IntelligentInfo.ITEM_TYPE_APK || viewType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
            resId = R.layout.item_intelligent_list
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
            resId = R.layout.item_intelligent_title
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
            resId = R.layout.item_intelligent_button
        }

        return ChildVH(parent, resId)
    }

    protected fun bindGroupViewHolder(holder: GroupVH?, groupPosition: Int) {
        if (holder == null) {
            return
        }

        val info = getGroup(groupPosition) as IntelligentInfo
        holder.setText(R.id.tvType, info.title)
        holder.setVisible(R.id.choose_all, true)
        holder.setImageResource(R.id.choose_all, DepthCleanPhotosActivity.getStatusIcon(info.isStatus))
        // Sizes are converted to a number plus unit before formatting, so the selected and total
        // parts can carry different units.
        val totalSize: StorageSize = StorageUtil.convertStorageSize(info.totalSize)
        val selectSize: StorageSize = StorageUtil.convertStorageSize(info.selectSize)
        val selectStr: String = "/" + CleanUnitUtil.formatSize(totalSize) + totalSize.sizeUnit
        val showTv: String = CleanUnitUtil.formatSize(selectSize) + selectSize.sizeUnit + selectStr
        val stringBuilder = SpannableString(showTv)
        // showTv is the selected part followed by selectStr. For example, if the selected part is
        // "12MB" (4 chars) and selectStr is "/40MB" (5 chars), then i = 4 and end = 9, which tints
        // exactly "/40MB".
        val i = showTv.indexOf(selectStr)
        if (i != -1) {
            val end = selectStr.length + i
            val fcs = ForegroundColorSpan(
                holder.itemView.context.resources.getColor(com.pelrivik.android.base.R.color.t4)
            )
            stringBuilder.setSpan(fcs, i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tvSize, stringBuilder)
        val clickView: View? = holder.getView(R.id.choose_all)
        if (clickView != null) {
            clickView.setOnClickListener {
                // The select-all icon reports through onChildClick with the group's own info and
                // child position 0. The listener tells it apart from real children by the info it
                // receives.
                listener?.onChildClick(info, holder.adapterPosition, groupPosition, 0, this)
            }
        }
        val groupClick: View? = holder.getView(R.id.group)
        if (groupClick != null) {
            groupClick.setOnClickListener {
                listener?.onGroupClick(info, holder.adapterPosition)
            }
        }
        // Clears any compound drawables on tvType each time a recycled header is bound.
        val groupLine = holder.getView(R.id.tvType) as TextView?
        groupLine?.setCompoundDrawables(null, null, null, null)
    }

    protected fun bindChildViewHolder(holder: ChildVH?, groupPosition: Int, childPosition: Int) {
        if (holder == null) {
            return
        }

        val parentInfo = getGroup(groupPosition) as IntelligentInfo
        // The branches below match on this child's itemType. A type matching none of them leaves
        // the recycled holder's views as they were last bound.
        val info = getChildInfo(groupPosition, childPosition)
        val viewType = info.itemType
        if (viewType == IntelligentInfo.ITEM_TYPE_APK) {
            val apkInfo = info.data as ApkInfo
            holder.setText(R.id.tvName, apkInfo.appName)
            val icon = holder.getView(R.id.ivIcon) as ImageView
            icon.setImageDrawable(apkInfo.icon)
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getStatusIcon(info.isStatus))
            val showSizeByUnit: StorageSize = StorageUtil.convertStorageSize(apkInfo.size)

            // An installed APK whose version code is lower than the installed one shows
            // OldVersion, for example 10 against 12. Any other installed APK, such as 12 against
            // 12, shows Installed, and a package that is not installed shows Uninstalled. The
            // chosen string is formatted with appVersionName.
            val installedTip =
                if (apkInfo.isInstalled) if (apkInfo.longVersionCode < apkInfo.installedLongVersionCode) com.android.pelrivik.baseui.R.string.DeepScan_OldVersion else com.android.pelrivik.baseui.R.string.DeepScan_Installed else com.android.pelrivik.baseui.R.string.DeepScan_Uninstalled
            holder.setText(
                R.id.tvInfo,
                holder.itemView.context.getString(installedTip, apkInfo.appVersionName)
            )
            holder.setText(
                R.id.tvSize,
                CleanUnitUtil.formatSize(showSizeByUnit) + showSizeByUnit.sizeUnit
            )
            // For APK rows the whole layoutItem toggles the child through onChildClick.
            holder.getView(R.id.layoutItem).setOnClickListener {
                listener?.onChildClick(
                    info,
                    holder.adapterPosition,
                    groupPosition,
                    childPosition,
                    this
                )
            }
        } else if (viewType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST
            || viewType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST
        ) {

            // A File is loaded by its path and a String is loaded as a path. Null or any other
            // data leaves ivIcon unchanged.
            info.data?.let {
                if (it is File) {
                    GlideUtils.loadImage(it.path, holder.getView(R.id.ivIcon) as ImageView)
                } else if (it is String) {
                    GlideUtils.loadImage(it, holder.getView(R.id.ivIcon) as ImageView)
                }
            }

            holder.setText(R.id.tvName, info.title)
            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getStatusIcon(info.isStatus))
            holder.setVisible(R.id.tvTitle, false)

            // Tapping the thumbnail body reports the parent group through onGroupClick. Only the
            // ivSelect icon toggles this child.
            holder.itemView.setOnClickListener {
                listener?.onGroupClick(parentInfo, holder.adapterPosition)
            }
            holder.getView(R.id.ivSelect).setOnClickListener {
                listener?.onChildClick(
                    info,
                    holder.adapterPosition,
                    groupPosition,
                    childPosition,
                    this
                )
            }
        } else if (viewType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
            holder.setVisible(
                R.id.ivVideoIcon,
                info.itemType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            )
            holder.setVisible(R.id.tvName, true)
            info.data?.let {
                if (it !is Media) {
                    return@let
                }
                // Media with type 2 has its path loaded as the thumbnail. Every other Media type
                // gets the placeholder shape drawable instead.
                if (it.type == 2) {
                    GlideUtils.loadImage(
                        it.path,
                        holder.getView(R.id.ivIcon) as ImageView
                    )
                } else {
                    holder.setImageResource(R.id.ivIcon, R.drawable.drawable_shape_4)
                }
            }

            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getStatusIcon(info.isStatus))
            holder.setVisible(R.id.tvTitle, false)

            // As with photo rows, the body reports the parent group and ivSelect reports the
            // child.
            holder.itemView.setOnClickListener {
                listener?.onGroupClick(parentInfo, holder.adapterPosition)
            }
            holder.getView(R.id.ivSelect).setOnClickListener {
                listener?.onChildClick(
                    info,
                    holder.adapterPosition,
                    groupPosition,
                    childPosition,
                    this
                )
            }
        } else if (viewType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
            // Null or non-Media data skips the name, info and size text, but the select icon and
            // the row click are still set below.
            info.data?.let {
                if (it !is Media) {
                    return@let
                }
                holder.setImageResource(R.id.ivIcon, R.drawable.drawable_shape_4)
                holder.setText(R.id.tvName, it.name)
                // tvInfo joins the label that DepthCleanVideoOrVoiceActivity derives from flags
                // with the formatted duration.
                holder.setText(
                    R.id.tvInfo,
                    DepthCleanVideoOrVoiceActivity.getTimeLabel(it.flags)
                            + "" + DateUtil.formatDuration(it.duration.toInt())
                )
                val showSizeByUnit: StorageSize = StorageUtil.convertStorageSize(it.size)
                holder.setText(
                    R.id.tvSize,
                    CleanUnitUtil.formatSize(showSizeByUnit) + showSizeByUnit.sizeUnit
                )
            }

            holder.setImageResource(R.id.ivSelect, DepthCleanPhotosActivity.getStatusIcon(info.isStatus))
            // Voice rows toggle through the whole layoutItem, unlike photo and video rows, which
            // toggle only through ivSelect.
            holder.getView(R.id.layoutItem).setOnClickListener {
                listener?.onChildClick(
                    info,
                    holder.adapterPosition,
                    groupPosition,
                    childPosition,
                    this
                )
            }
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
            // Title rows hide the icon area and show their text in tvTime. They get no click
            // listener.
            holder.setVisible(R.id.layoutIcon, false)
            holder.setVisible(R.id.tvTime, true)
            holder.setText(R.id.tvTime, info.title)
        } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
            holder.setText(R.id.tvBtn, info.title)
            // Only the tvBtn view reacts to taps. The button's own info and indices are forwarded
            // through onChildClick.
            holder.getView(R.id.tvBtn).setOnClickListener {
                listener?.onChildClick(
                    info,
                    holder.adapterPosition,
                    groupPosition,
                    childPosition,
                    this
                )
            }
        }
    }

    fun getChildInfo(groupPosition: Int, childPosition: Int): IntelligentInfo {
        // Indexes the base adapter's data directly, so out-of-range positions throw. Child entries
        // must be IntelligentInfo even though the adapter's child type parameter is Any.
        return data[groupPosition].list[childPosition] as IntelligentInfo
    }

    /**
     * The pos argument is holder.adapterPosition, read when the tap happens, so it can be
     * RecyclerView.NO_POSITION (-1) for a detached holder. By contrast, groupPos and childPos are
     * the indices captured when the row was bound.
     */
    interface OnItemClickListening {
        fun onGroupClick(info: IntelligentInfo, pos: Int)
        fun onChildClick(
            info: IntelligentInfo,
            pos: Int,
            groupPos: Int,
            childPos: Int,
            adapter: IntelligentAdapter
        )
    }
}
