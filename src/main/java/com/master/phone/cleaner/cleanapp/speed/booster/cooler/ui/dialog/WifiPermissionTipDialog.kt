/*
 * Shows a dialog that passes taps on its panel and its confirm button to an action the caller
 * supplies, while the close icon only dismisses it.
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

class WifiPermissionTipDialog : BaseDialog() {
    /**
     * The caller assigns this. Until then, confirm taps do nothing, because each handler checks
     * isInitialized first.
     */
    lateinit var confirmClick: () -> Unit

    override fun initData() {
        // Neither confirm handler dismisses the dialog, so closing it after a confirm is left to
        // confirmClick.
        view!!.findViewById<LinearLayout>(R.id.vgPannel).setOnClickListener {
            if (::confirmClick.isInitialized) {
                confirmClick.invoke()
            }
        }

        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            if (::confirmClick.isInitialized) {
                confirmClick.invoke()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_wifi_permission_revoked
    }

    override fun bindViews(view: View) {

    }

    override fun initView() {

    }

    /**
     * Returning false leaves every key event, including Back, unconsumed by this listener.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
