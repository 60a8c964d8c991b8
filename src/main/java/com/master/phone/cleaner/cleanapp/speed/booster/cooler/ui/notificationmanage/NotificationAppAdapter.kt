/*
 * Binds a notification-management list in one RecyclerView that mixes app rows (type 0), tip rows
 * (types 1 and 2) and group header rows (types 3 to 5). The checkboxes of the type-2 tip and of
 * each header are recomputed from the app rows on every bind. A header is checked only when at
 * least one app row follows it and all of them are notified. The type-2 tip is checked only when
 * every header position stored in secondIndex, thirdIndex and fourthIndex is checked. Callers keep
 * those fields on the header positions and call refreshAfter after an app row changes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.pelrivik.android.base.BaseApp

class NotificationAppAdapter : BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(null) {
    //控制是否显示 bg_note_dark 遮罩
    var showCheckbox: Boolean = false
        set(value) {
            field = value
            // Every row is redrawn because each app row reads this flag when bound to show or hide
            // its overlay.
            notifyDataSetChanged()
        }

    //分组标题所在的位置，-1 表示没有该分组
    var firstIndex = -1
    /**
     * secondIndex, thirdIndex and fourthIndex feed the type-2 tip's combined state and
     * refreshAfter, while firstIndex is used only by refreshAfter; thirdIndex can be assigned only
     * inside this class.
     */
    var secondIndex = -1
    var thirdIndex = -1
        private set
    var fourthIndex = -1

    init {
        // Types 1 and 2 share one layout and types 3 to 5 share another, so bindItem tells them
        // apart by itemType.
        addItemType(0, R.layout.item_information_protection_app)
        addItemType(1, R.layout.item_information_protection_tip)
        addItemType(2, R.layout.item_information_protection_tip)
        addItemType(3, R.layout.item_information_protection_group_tip)
        addItemType(4, R.layout.item_information_protection_group_tip)
        addItemType(5, R.layout.item_information_protection_group_tip)
    }

    override fun convert(holder: BaseViewHolder?, item: AppInfo?) {
        bindItem(holder, item)
    }

    /**
     * The icon is looked up by package name and cleared when none is found, so a recycled view
     * does not keep the previous app's icon.
     */
    private fun bindCheckedIcon(holder: BaseViewHolder?, item: AppInfo) {
        val dark: View? = holder?.getView(AppR.id.bg_note_dark)
        dark?.visibility = if(showCheckbox) View.VISIBLE else View.GONE
        holder?.setText(AppR.id.app_name, item.appName)
        holder?.setChecked(R.id.checkbox, item.isNotified)
        val icon: ImageView? = holder?.getView(AppR.id.app_icon)
        val drawable: Drawable? = AppInstallReceiver.getAppIcon(item.packageName)
        drawable?.let {
            icon?.setImageDrawable(it)
        } ?: let {
            icon?.setImageDrawable(null)
        }
    }

    /**
     * The tip and header branches write the derived isNotified back into the item before setting
     * the checkbox, so the stored value follows the app rows.
     */
    protected fun bindItem(holder: BaseViewHolder?, item: AppInfo?) {
        if (item != null && item.itemType == 0) {
            bindCheckedIcon(holder, item)
        } else {
            holder?.setText(AppR.id.tv_label, item?.label)
            if (item != null && item.itemType == 1) {
                holder?.getView<View?>(R.id.checkbox)?.visibility = View.GONE
            } else if (item != null && item.itemType == 2) {
                holder?.getView<View?>(R.id.checkbox)?.visibility = View.VISIBLE
                // When all three indices are -1, nothing is recomputed and the checkbox keeps the
                // item's existing isNotified. Otherwise the result ANDs the headers at the indices
                // that are set; for example, with 3, -1 and 9 it uses the items at 3 and 9.
                if (-1 != secondIndex || -1 != thirdIndex || -1 != fourthIndex) {
                    //三个分组项都有
                    if (-1 != secondIndex && -1 != thirdIndex && -1 != fourthIndex) {
                        item.isNotified =
                                getItem(secondIndex)?.isNotified == true && getItem(thirdIndex)?.isNotified == true && getItem(
                                    fourthIndex
                                )?.isNotified == true
                    } else if (-1 != secondIndex && -1 != thirdIndex && -1 == fourthIndex) {//两个分组项
                        item.isNotified =
                                getItem(secondIndex)?.isNotified == true && getItem(thirdIndex)?.isNotified == true
                    } else if (-1 == secondIndex && -1 != thirdIndex && -1 != fourthIndex) {
                        item.isNotified =
                                getItem(thirdIndex)?.isNotified == true && getItem(fourthIndex)?.isNotified == true
                    } else if (-1 != secondIndex && -1 == thirdIndex && -1 != fourthIndex) {
                        item.isNotified =
                                getItem(secondIndex)?.isNotified == true && getItem(fourthIndex)?.isNotified == true
                    } else if (-1 != secondIndex && -1 == thirdIndex && -1 == fourthIndex) {//一个分组项
                        item.isNotified = getItem(secondIndex)?.isNotified == true
                    } else if (-1 == secondIndex && -1 != thirdIndex && -1 == fourthIndex) {
                        item.isNotified = getItem(thirdIndex)?.isNotified == true
                    } else if (-1 == secondIndex && -1 == thirdIndex && -1 != fourthIndex) {
                        item.isNotified = getItem(fourthIndex)?.isNotified == true
                    }
                }
                holder?.setChecked(R.id.checkbox, item.isNotified)
            } else if (item != null && (item.itemType == 3 ||
                item.itemType == 4 ||
                item.itemType == 5)
            ) {
                item.isNotified = areGroupItemsNotified(item.itemType)
                holder?.setChecked(R.id.checkbox, item.isNotified)
            }
        }
    }

    /**
     * Finds the first row of this type, then walks the following app rows and returns false at the
     * first one not notified. The walk stops at the next non-app or null row. An empty group, an
     * absent type or null data gives false. For example, apps true, true before the next header
     * give true.
     */
    private fun areGroupItemsNotified(type: Int): Boolean {
        data?.let {
            var isStart = false
            var last: AppInfo? = null
            for (item: AppInfo? in it) {
                if(!isStart && item != null && type == item.itemType) {
                    isStart = true
                    continue
                }
                if(!isStart) {
                    continue
                }
                if(item != null && item.itemType == 0) {
                    if(!item.isNotified) {
                        return false
                    } else {
                        last = item
                    }
                } else {
                    break
                }
            }
            return last?.isNotified == true
        }
        return false
    }

    /**
     * The row after the highest of fourthIndex, thirdIndex or secondIndex that pos lies beyond is
     * redrawn first. The row after firstIndex is redrawn 20 ms later; with firstIndex -1 that is
     * position 0.
     */
    fun refreshAfter(pos: Int) {
        if (-1 != fourthIndex && pos > fourthIndex) {
            notifyItemChanged(fourthIndex + 1)
        } else if (-1 != thirdIndex && pos > thirdIndex) {
            notifyItemChanged(thirdIndex + 1)
        } else if (-1 != secondIndex && pos > secondIndex) {
            notifyItemChanged(secondIndex + 1)
        }
        BaseApp.postDelayed({ notifyItemChanged(firstIndex + 1) }, 20)
    }
}
