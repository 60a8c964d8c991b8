/*
 * Confirmation dialog for taking items off the junk white list. The caller sets the sizes before
 * showing it, and their count fills the message. Confirm passes false and the sizes to
 * completeCallBack, cancel passes true and null, and both then close the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Asks before the checked items leave the junk white list; confirming hands their sizes back,
 * cancelling leaves the list as it is.
 */
class TrashWhiteListDeleteDialog : BaseDialog() {

    /** Told the answer: cancelled, or the sizes of the items to remove. */
    interface CompleteCallBack {
        fun onDeleteComplete(isCancelRemove: Boolean, selectedSizes: List<Long>?)
    }

    /**
     * May stay null, in which case both buttons only close the dialog.
     */
    var completeCallBack: CompleteCallBack? = null
    /**
     * Only the number of entries is shown in the message.
     */
    private var selectedSizes: List<Long> = emptyList()

    fun setSelectedSizes(sizes: List<Long>) {
        selectedSizes = sizes
    }

    fun show(manager: FragmentManager) {
        show(manager, "TrashWhiteListDeleteDialog")
    }

    override fun getLayoutId(): Int = R.layout.dialog_trash_white_list_delete

    override fun bindViews(view: View) {
        view.findViewById<TextView>(R.id.tv_content).text = getString(R.string.whitelist_Have, selectedSizes.size.toString())
    }

    override fun initView() {
        // If the fragment has no view yet, no buttons are wired.
        val root = view ?: return
        root.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            completeCallBack?.onDeleteComplete(false, selectedSizes)
            dismiss()
        }
        root.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            completeCallBack?.onDeleteComplete(true, null)
            dismiss()
        }
    }

    override fun initData() {
    }

    /**
     * Returning false leaves every key, including back, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = false
}
