/*
 * Shows a float-ball reminder with two buttons, close and still-use. Each button closes the dialog
 * and then runs its caller-supplied lambda. Both lambdas default to no-ops and are read when
 * tapped, so the setters may be called any time before the user taps.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class RemindFloatBallDialog : BaseDialog() {
    private var closeClick: () -> Unit = {}
    private var stillUseClick: () -> Unit = {}

    fun setCloseClick(closeClick: () -> Unit) {
        this.closeClick = closeClick
    }

    /**
     * Returns the close callback. The btnClose listener invokes it through here.
     */
    fun notifyDismissListener(): () -> Unit {
        return closeClick
    }

    fun getStillUseClick(): () -> Unit {
        return stillUseClick
    }

    fun setStillUseClick(stillUseClick: () -> Unit) {
        this.stillUseClick = stillUseClick
    }

    override fun bindViews(view: View) {

    }

    override fun initView() {}

    override fun initData() {
        // Both buttons call dismiss() before invoking their callback.
        view!!.findViewById<Button>(R.id.btnClose).setOnClickListener {
            dismiss()
            notifyDismissListener().invoke()
        }
        view!!.findViewById<Button>(R.id.btnStillUse).setOnClickListener {
            dismiss()
            getStillUseClick().invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.remind_floatball_dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning false lets back and other keys take the default dialog handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
