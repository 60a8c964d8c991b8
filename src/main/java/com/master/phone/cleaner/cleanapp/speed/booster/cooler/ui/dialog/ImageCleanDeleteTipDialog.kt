/*
 * Asks the user to confirm either an image cleanup (type 0) or a move to trash (type 1), with a
 * "do not disturb" checkbox. On confirm, a checked box stores a true flag in SPHelper under a key
 * chosen by type, and then the dialog dismisses and calls confirmFunc. On Cancel, the dialog
 * dismisses and then calls cancelFunc. Tapping vgWrapper calls cancelFunc without dismissing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R as BaseR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.SPHelper

class ImageCleanDeleteTipDialog(val type: Int) : BaseDialog() {
    /**
     * Must be assigned before btnConfirm is tapped, because reading an unset lateinit throws.
     */
    lateinit var confirmFunc:(() -> Unit)
    /**
     * Defaults to a no-op, so cancelling works without a handler.
     */
    var cancelFunc:(() -> Unit) = {

    }

    companion object {}

    override fun bindViews(view: View) {
        // Any other type value leaves tvContent with its layout text.
        if (type == 0) {
            this.view!!.findViewById<TextView>(R.id.tvContent).text =
                context?.getString(BaseR.string.PictureCleanup_DeleteDialoge_Content)
        } else if (type == 1) {
            this.view!!.findViewById<TextView>(R.id.tvContent).text =
                context?.getString(BaseR.string.Picturecleaning_RecycleContent)
        }
    }

    override fun initView() {}
    override fun initData() {
        view!!.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismissAllowingStateLoss()
            cancelFunc()
        }
        view!!.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // The flag is stored only when the box is checked; type values other than 0 and 1
            // store nothing.
            if (view!!.findViewById<CheckBox>(R.id.cbNotdisturb).isChecked) {
                if(type == 0){
                    SPHelper.getInstance().putBoolean("image_clean_donot_disturb", true)
                }else if (type == 1){
                    SPHelper.getInstance().putBoolean("image_move_to_trash_donot_disturb", true)
                }
            }
            // Dismisses before running the callback, so confirmFunc runs with the dialog already
            // closing.
            dismissAllowingStateLoss()
            confirmFunc()
        }
        // Unlike btnCancel, this calls cancelFunc without calling dismissAllowingStateLoss() first.
        view!!.findViewById<RelativeLayout>(R.id.vgWrapper).setOnClickListener {
            cancelFunc()
        }
        // The listener does nothing; the checkbox state is read only when confirm is tapped.
        view!!.findViewById<CheckBox>(R.id.cbNotdisturb)
            .setOnCheckedChangeListener { _, _ ->

            }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_image_clean_delete_tip
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
