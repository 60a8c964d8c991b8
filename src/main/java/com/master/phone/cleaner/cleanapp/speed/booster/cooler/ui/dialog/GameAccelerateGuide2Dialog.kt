/*
 * Shows a second game-acceleration guide step: cancel and a tap on the whole layout dismiss it,
 * while confirm only runs confirmClick.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class GameAccelerateGuide2Dialog : BaseDialog() {
    /**
     * Defaults to a no-op, so confirm does nothing until the caller assigns it; the dialog stays
     * open unless the callback dismisses it.
     */
    var confirmClick: (() -> Unit) = {}

    override fun initData() {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            confirmClick()
        }
        requireView().findViewById<RelativeLayout>(R.id.vgWhole).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_game_clean_guide2
    }

    /**
     * False lets key events fall through to default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView() {
    }

    override fun bindViews(view: View?) {
    }

}
