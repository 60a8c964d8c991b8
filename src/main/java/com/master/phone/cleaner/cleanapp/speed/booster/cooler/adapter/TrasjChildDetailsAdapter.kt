/*
 * Shows the detail rows of one trash group and child in a RecyclerView, and turns row taps into
 * dialogs. Rows with trashType 0 show their own name and icon and have no checkbox; tapping one
 * opens a dialog whose confirm button opens the system settings page for that package. Other rows
 * show a file icon and a checkbox whose toggles go to the listener; tapping one opens a whitelist
 * dialog that either asks the listener to clean or marks the item for the whitelist. The whitelist
 * entry is written only when that dialog is dismissed, so the user can still revoke the add before
 * then.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.WhiteListAddEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrasjChildDetails
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashDefaultItemAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.TrashAddWhiteListDialogHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.StorageUtil

class TrasjChildDetailsAdapter(
    data: List<TrasjChildDetails>,
    group: TrashGroup,
    child: TrashChild,
    val listener: OnChildDetailCheckListener?,
    private val animator: TrashDefaultItemAnimator,
) : BaseQuickAdapter<TrasjChildDetails, BaseViewHolder>(R.layout.item_trasj_child_details, data) {


    /**
     * These are vars, and the click handlers read them only when a click happens, so reassigning
     * them makes later callbacks report the new group and child without a rebind.
     */
    var group: TrashGroup = group
    var child: TrashChild = child

    override fun convert(holder: BaseViewHolder, item: TrasjChildDetails) {
        bindDetails(holder, item)
    }

    protected fun bindDetails(helper: BaseViewHolder, details: TrasjChildDetails) {
        // Type 0 rows fill the name template with details.name and use the item's own drawable.
        if (details.trashType == 0) {
            (helper.itemView.run {
                helper.setText(
                    com.cylerix.android.battery.R.id.tv_name,
                    resources.getString(
                        com.android.pelrivik.baseui.R.string.JunkFiles_JunkContent,
                        details.name
                    )
                )
            })
            helper.setImageDrawable(
                R.id.iv_icon,
                details.icon
            )
        } else {
            helper.setImageResource(
                R.id.iv_icon,
                R.drawable.th_icon_file
            )
            // The label falls back in order: cacheTypeName, then cacheType, then path when both
            // are null.
            var cacheType1 = details.cacheTypeName
            if (cacheType1 == null) {
                cacheType1 = details.cacheType
            }
            helper.setText(
                com.cylerix.android.battery.R.id.tv_name,
                cacheType1 ?: details.path
            )
        }
        helper.setText(R.id.item_file_size, formatSize(details.size))
        // The checkbox is shown only for non-zero trash types, so type 0 rows are never checked
        // here.
        helper.setVisible(R.id.iv_choose, details.trashType != 0)
        val ivChoose = helper.getView<ImageView>(R.id.iv_choose)
        ivChoose.isSelected = details.isSelect
        // The listener is set again on every bind because rows are recycled. The view's state is
        // flipped first and then copied into the model, so the model always matches what is drawn.
        ivChoose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivChoose.setSelected(!ivChoose.isSelected())
                details.isSelect = ivChoose.isSelected
                listener?.onItemChecked(ivChoose.isSelected, group,child,details)
            }
        })

        helper.itemView.setOnClickListener {

            if (details.trashType == 0) {
                CommonDialog().setTitle(details.name).setContent(
                    helper.itemView.run {
                        resources.getString(com.android.pelrivik.baseui.R.string.whitelist_Size) + StorageUtil.formatStorageSize(details.size)
                    }).setCallBack(object : CommonDialog.OnBtnCallBack {
                    override fun onConfirm(integer: Int?) {
                        // The cast needs the adapter's context to be a BaseActivity; any other
                        // context throws here.
                        PermissionsHelper.openAppDetailsSettings(mContext as BaseActivity, 0, details.packageName)
                    }

                    override fun onCancel(integer: Int?) {
                        //取消
                    }

                }
                ).setConfirmRes(com.android.pelrivik.baseui.R.string.whitelist_Clean).showDialog((mContext as BaseActivity).supportFragmentManager)
            } else {
                showWhiteListDialog(group, child,details, mContext)
            }


        }
    }

    /**
     * Splits raw bytes into a number and a unit and appends the unit with no space between them.
     */
    private fun formatSize(bytes: Long): String {
        val storageSize = StorageUtil.convertStorageSize(bytes)
        return CleanUnitUtil.formatSize(storageSize) + storageSize.sizeUnit
    }

    private fun showWhiteListDialog(
        group:TrashGroup,
        child: TrashChild,
        details: TrasjChildDetails,
        context: Context,
    ) {

        // Passed to the listener so it can redraw the whole list after it changes the data.
        val refresh = object : Runnable {

            override fun run() {
                notifyDataSetChanged()
            }
        }
        L.log(" , data:$child")
        val dialog= CommonDialog()
        val holder = TrashAddWhiteListDialogHolder(context, details)

        // The whitelist is applied only if selected is still true at dismiss. Add followed by
        // revoke before closing adds nothing. The clean request that follows passes isAllChild
        // false.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                if (holder.selected) {
                   addToWhiteList(details)
                    listener?.onCleanRequested(group,child,details,false,refresh)
                }
            }
        })
        // Add sets selected, switches the holder to its revoke state and relabels confirm as
        // Complete.
        val addListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                trackEvent("JunkFiles_Cache_WhiteListDialoge_Add_Click", context)
                holder.selected = true
                holder.showRevokeState(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Revoke undoes all three changes Add made, in the same dialog.
                        holder.resetButtons()
                        dialog.restoreConfirmText()
                        holder.selected = false
                        trackEvent("JunkFiles_Cache_WhiteListDialoge_Added_Cancel_Click", context)

                    }
                })
                dialog.updateConfirmText(com.android.pelrivik.baseui.R.string.whitelist_Complete)
            }
        }
        // Child type 1 shows the add state and type 4 the have state. Any other type sets neither,
        // so the Add handler is not attached.
        if (child.trashType == 1) {
            holder.showAddState(addListener)
        } else if (child.trashType == 4) {
            holder.showHaveState(addListener)
        }
        dialog.setTitle(child.name)
            .setConfirmRes(com.android.pelrivik.baseui.R.string.whitelist_Clean).setCustomView(holder.rootView)
            .setCallBack(object : CommonDialog.OnBtnCallBack {
                // Without a pending whitelist, confirm asks the listener to clean the whole child
                // (isAllChild true). With one, it only logs, because the dismiss listener does the
                // work.
                override fun onConfirm(integer: Int?) {
                    if (!holder.selected) {
                        trackEvent("JunkFiles_Cache_WhiteListDialoge_Clean_Click", context)
                        listener?.onCleanRequested(group,child,details,true,refresh)
                    } else {
                        trackEvent("JunkFiles_Cache_WhiteListDialoge_Added_Click", context)
                    }
                }

                override fun onCancel(integer: Int?) {
                    trackEvent("JunkFiles_Cache_WhiteListDialoge_Cancle_Click", context)
                }

            }).showDialog((context as BaseActivity).supportFragmentManager)
        // This event is sent after showDialog is called.
        trackEvent("JunkFiles_Cache_WhiteListDialoge_Show", context)

    }

    private fun trackEvent(eventName: String, context: Context) {

        UpEventUtil.uploadEvent(eventName, context)
    }

    /**
     * 将选中的项目加入白名单列表
     */
    private fun addToWhiteList(details:TrasjChildDetails) {

            TrashWhiteListInfoDaoHelper.getInstance().add(details)
            UpEventUtil.sendEvent(WhiteListAddEvent(details.packageName, details.path))

        // Builds a list holding this one path and removes it from the global trash paths. The
        // second argument is false.
        val list = java.util.ArrayList<String>()
        if (!list
                .contains(details.path)
        ) {
            list.add(details.path)
        }
        TrashCleanGlobalManager.getInstance().removeTrashPaths(list, false)
    }


    /**
     * Implemented by the screen that owns the list. The adapter changes no totals itself and only
     * reports checks and clean requests.
     */
    interface OnChildDetailCheckListener{
        fun onItemChecked(isChecked: Boolean,group:TrashGroup,child: TrashChild,  details: TrasjChildDetails)
        /**
         * isAllChild is true when the dialog's clean button is used, and false after a whitelist
         * add. The callee should run refresh once its data is updated.
         */
        fun onCleanRequested(
            group: TrashGroup,
            child: TrashChild,
            details: TrasjChildDetails,
            isAllChild: Boolean,
            refresh: Runnable,
        )
    }

}
