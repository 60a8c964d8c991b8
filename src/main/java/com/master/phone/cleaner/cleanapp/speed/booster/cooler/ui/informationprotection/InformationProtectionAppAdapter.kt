/*
 * Binds a multi-type list for an information-protection screen in which app rows sit under group
 * tip rows and a header row whose checked state is derived from other rows. Each row's AppInfo
 * supplies an item type that selects a registered layout, and convert sends every row through
 * bindItem, which branches on that type. The adapter keeps mutable state that bindItem reads: the
 * header position, up to three marker positions (-1 meaning unset) and an edit-mode flag. Callers
 * set positions, then call notifyItemsAfter after toggling a row so the dependent group and header
 * rows are rebound.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.pelrivik.android.base.BaseApp

class InformationProtectionAppAdapter : BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(null) {
    /**
     * Type ids are compared with AppInfo.getItemType() in bindItem and isTypeGroupNotified, so
     * rows must carry one of these values.
     */
    companion object {
        const val ITEM_TYPE_APP = 0

        const val ITEM_TYPE_WHITE_LISTS_TIP = 1

        const val ITEM_TYPE_WHITE_LISTS_HEADER = 2

        const val ITEM_TYPE_GROUP_TIP_CHAT = 3

        const val ITEM_TYPE_GROUP_TIP_COMBINE = 4

        const val ITEM_TYPE_GROUP_TIP_RECORD = 5
    }
    /**
     * The white-list tip and header share one layout, and the three group tips share another, so
     * each shared layout must contain every view id that any of its types binds.
     */
    init {
        addItemType(ITEM_TYPE_APP, R.layout.item_information_protection_app)

        addItemType(ITEM_TYPE_WHITE_LISTS_TIP, R.layout.item_information_protection_tip)
        addItemType(ITEM_TYPE_WHITE_LISTS_HEADER, R.layout.item_information_protection_tip)

        addItemType(ITEM_TYPE_GROUP_TIP_CHAT, R.layout.item_information_protection_group_tip)
        addItemType(ITEM_TYPE_GROUP_TIP_COMBINE, R.layout.item_information_protection_group_tip)
        addItemType(ITEM_TYPE_GROUP_TIP_RECORD, R.layout.item_information_protection_group_tip)
    }

    /**
     * Index of the header row. notifyItemsAfter refreshes the row right after it, so with the
     * default -1 row 0 is refreshed.
     */
    private var headerPosition = -1

    /**
     * Marker positions read by the header branch of bindItem and by notifyItemsAfter. A value of
     * -1 leaves that slot out of both.
     */
    private var firstPosition = -1
    private var secondPosition = -1
    private var thirdPosition = -1

    /**
     * Shows or hides the bg_note_dark overlay on app rows.
     */
    private var editMode = false

    override fun convert(helper: BaseViewHolder, item: AppInfo) {
        bindItem(helper, item)
    }

    fun getHeaderPosition(): Int {
        return headerPosition
    }

    fun setHeaderPosition(headerPosition: Int) {
        this.headerPosition = headerPosition
    }

    fun getFirstPosition(): Int {
        return firstPosition
    }

    fun setFirstPosition(position: Int) {
        firstPosition = position
    }

    fun getSecondPosition(): Int {
        return secondPosition
    }

    fun getThirdPosition(): Int {
        return thirdPosition
    }

    /**
     * Every row is rebound because each visible app row must redraw its overlay.
     */
    fun setEditMode(mEditMode: Boolean) {
        editMode = mEditMode
        notifyDataSetChanged()
    }

    /**
     * Both item!! calls throw if item is null. bindItem only calls this after getItemType()
     * matched, so item is non-null there.
     */
    private fun refreshAppItem(helper: BaseViewHolder?, item: AppInfo?) {
        helper?.getView<View>(R.id.bg_note_dark)?.visibility =
            if (editMode) View.VISIBLE else View.GONE
        helper?.setText(R.id.app_name, item!!.getAppName())
        helper?.setChecked(R.id.help_me_check, item!!.isNotified())

        // Rows are recycled, so the icon is cleared when no drawable is found rather than leaving
        // the previous row's icon.
        val iv_app_icon = helper?.getView<ImageView>(R.id.app_icon)
        AppInstallReceiver.getAppIcon(item?.getPackageName())?.let {
            iv_app_icon?.setImageDrawable(it)
        } ?: iv_app_icon?.setImageDrawable(null)

        // Only two package names get a hint label and a clickable hint icon, each with its own
        // label text and dialog text.
        if (item!!.getPackageName() == "com.whatsapp") {
            helper?.setGone(R.id.ivHint, true)
            helper?.setGone(R.id.tvAppHint, true)
            helper?.setText(R.id.tvAppHint, R.string.InformationProtection_About2)
            helper?.getView<View>(R.id.ivHint)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A new dialog is built on every click, and its callback is empty, so
                    // confirming or cancelling has no further effect here.
                    val commonDialog = CommonDialog()
                    commonDialog.setContentRes(R.string.InformationProtection_TipsContent3)
                    commonDialog.setConfirmRes(R.string.dialog_btn_confirm)

                    commonDialog.attachLifecycle(mContext)
                    commonDialog.show(mContext)

                    commonDialog.setCallBack(object : CommonDialog.OnBtnCallBack {
                        override fun onConfirm(which: Int?) {
                        }

                        override fun onCancel(which: Int?) {
                        }
                    })
                }
            })
        } else if (item.getPackageName() == "com.facebook.orca") {
            helper?.setGone(R.id.ivHint, true)
            helper?.setGone(R.id.tvAppHint, true)
            helper?.setText(R.id.tvAppHint, R.string.InformationProtection_About1)
            helper?.getView<View>(R.id.ivHint)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val commonDialog = CommonDialog()
                    commonDialog.setContentRes(R.string.InformationProtection_TipsContent2)
                    commonDialog.setConfirmRes(R.string.dialog_btn_confirm)

                    commonDialog.attachLifecycle(mContext)
                    commonDialog.show(mContext)

                    commonDialog.setCallBack(object : CommonDialog.OnBtnCallBack {
                        override fun onConfirm(which: Int?) {
                        }

                        override fun onCancel(which: Int?) {
                        }
                    })
                }
            })
        } else {
            // Resets the hint views for every other package, since a recycled view may still hold
            // the state from a hinted row.
            helper?.setGone(R.id.ivHint, false)
            helper?.setGone(R.id.tvAppHint, false)
        }
    }

    /**
     * App rows go to refreshAppItem. Other types bind tv_label from getLabel() and then branch on
     * their type. An unknown type only sets the label.
     */
    protected fun bindItem(helper: BaseViewHolder?, item: AppInfo?) {
        if (item?.getItemType() == ITEM_TYPE_APP) {
            refreshAppItem(helper, item)
        } else {
            var layoutParams: ViewGroup.LayoutParams? = null

            helper?.setText(R.id.tv_label, item?.getLabel())
            if (item?.getItemType() == ITEM_TYPE_WHITE_LISTS_TIP) {
                helper?.getView<View>(R.id.help_me_check)?.visibility = View.GONE
            } else if (item?.getItemType() == ITEM_TYPE_WHITE_LISTS_HEADER) {
                helper?.getView<View>(R.id.help_me_check)?.visibility = View.VISIBLE
                // The header's notified flag becomes the AND of the rows at the marker positions
                // that are not -1. For example, first=3, second=-1, third=9 gives row3 && row9. A
                // missing row counts as false. If all three are -1, the header keeps its stored
                // flag.
                if (-1 != firstPosition || -1 != secondPosition || -1 != thirdPosition) {
                    if (-1 == firstPosition || -1 == secondPosition || -1 == thirdPosition) {
                        if (-1 != firstPosition && -1 != secondPosition && -1 == thirdPosition) {
                            item?.setNotified(
                                getItem(firstPosition)?.isNotified() == true &&
                                        getItem(secondPosition)?.isNotified() == true
                            )
                        } else if (-1 == firstPosition && -1 != secondPosition && -1 != thirdPosition) {
                            item?.setNotified(
                                getItem(secondPosition)?.isNotified() == true &&
                                        getItem(thirdPosition)?.isNotified() == true
                            )
                        } else if (-1 != firstPosition && -1 == secondPosition && -1 != thirdPosition) {
                            item?.setNotified(
                                getItem(firstPosition)?.isNotified() == true &&
                                        getItem(thirdPosition)?.isNotified() == true
                            )
                        } else if (-1 != firstPosition && -1 == secondPosition && -1 == thirdPosition) {
                            item?.setNotified(getItem(firstPosition)?.isNotified() == true)
                        } else if (-1 == firstPosition && -1 != secondPosition && -1 == thirdPosition) {
                            item?.setNotified(getItem(secondPosition)?.isNotified() == true)
                        } else if (-1 == firstPosition && -1 == secondPosition && -1 != thirdPosition) {
                            item?.setNotified(getItem(thirdPosition)?.isNotified() == true)
                        }
                    } else {
                        item?.setNotified(
                            getItem(firstPosition)?.isNotified() == true &&
                                    getItem(secondPosition)?.isNotified() == true &&
                                    getItem(thirdPosition)?.isNotified() == true
                        )
                    }
                }
                // The checkbox shows the flag that was just computed, or the stored flag when no
                // positions are set.
                helper?.setChecked(R.id.help_me_check, item?.isNotified() == true)
            } else if (item?.getItemType() == ITEM_TYPE_GROUP_TIP_CHAT || item?.getItemType() == ITEM_TYPE_GROUP_TIP_COMBINE || item?.getItemType() == ITEM_TYPE_GROUP_TIP_RECORD) {
                // Group tip rows are collapsed to zero height, but they are still bound so that
                // their notified flag is recomputed from their group.
                layoutParams = helper?.itemView?.layoutParams
                layoutParams?.height = 0
                helper?.itemView?.layoutParams = layoutParams
                item?.setNotified(isTypeGroupNotified(item.getItemType()))
                helper?.setChecked(R.id.help_me_check, item?.isNotified() == true)
            }
        }

    }

    /**
     * Scans data from the first row whose type equals itemType through the consecutive app rows
     * after it. Example: [CHAT tip, app on, app on, COMBINE tip, app off] gives true for CHAT and
     * false for COMBINE. A tip with no app rows after it, or one not found, gives false.
     */
    private fun isTypeGroupNotified(itemType: Int): Boolean {
        // 同组的app至少有一个且全部开启白名单时才返回true
        var isInGroup = false
        var isNotified = false
        data?.let {
            for (item in it) {
                if (!isInGroup && item != null && itemType == item.getItemType()) {
                    isInGroup = true
                    continue
                }
                if (!isInGroup) {
                    continue
                }
                if (item == null || item.getItemType() != ITEM_TYPE_APP) { // 同组的白名单已经执行完毕
                    break
                }
                if (!item.isNotified()) { // 同组的出现关闭状态一个app
                    return false
                }
                isNotified = true
            }
        }
        return isNotified
    }

    /**
     * Refreshes the row after the highest set marker that lies below position. Example: first=2,
     * second=10, third=-1, position=12 refreshes row 11, and position=1 refreshes none of them.
     */
    fun notifyItemsAfter(position: Int) {
        if (-1 != thirdPosition && position > thirdPosition) {
            notifyItemChanged(thirdPosition + 1)
        } else if (-1 != secondPosition && position > secondPosition) {
            notifyItemChanged(secondPosition + 1)
        } else if (-1 != firstPosition && position > firstPosition) {
            notifyItemChanged(firstPosition + 1)
        }
        // The header-adjacent row is refreshed after a delay of 20 in every case, including when
        // no marker row matched.
        BaseApp.postDelayed({ notifyItemChanged(headerPosition + 1) }, 20)
    }
}
