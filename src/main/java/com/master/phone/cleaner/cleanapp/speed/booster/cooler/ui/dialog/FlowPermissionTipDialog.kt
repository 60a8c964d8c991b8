/*
 * Shows a permission tip dialog whose panel and confirm button both forward to a caller-supplied
 * callback, while the close icon only dismisses it; the caller must assign confirmClick before the
 * user taps for anything to happen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class FlowPermissionTipDialog : BaseDialog(){
    /**
     * Set by the caller after construction; if it is left unset, taps on the panel or confirm
     * button are ignored instead of throwing.
     */
    lateinit var confirmClick: (() -> Unit)
    override fun bindViews(view: View) {
    }

    override fun initData() {
        requireView().findViewById<LinearLayout>(R.id.vgPannel).setOnClickListener {
            if (::confirmClick.isInitialized) confirmClick.invoke()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (::confirmClick.isInitialized) confirmClick.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_flow_permission_tip
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView() {
    }

}
