/*
 * Shows a static battery notice whose close icon, submit text and outer layout each just dismiss
 * the dialog, with no callback or event reporting. onKey returns false, so key events are not
 * consumed here.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class SecurityBatteryDialog : BaseDialog() {
    override fun bindViews(view: View?) {

    }

    override fun initView() {

    }

    override fun initData() {
        view?.findViewById<ImageView>(R.id.iv_del)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            dismiss()
        }
        // A tap on the outer layout dismisses as well, matching the two controls above.
        view?.findViewById<RelativeLayout>(R.id.rl_security_battery_dialog)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_security_battery
    }
}
