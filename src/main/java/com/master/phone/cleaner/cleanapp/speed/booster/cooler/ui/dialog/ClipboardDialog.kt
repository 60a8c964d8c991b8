/*
 * Shows the clipboard texts reported by ClipboardHelper, with their count in the title, and lets
 * the user fix or ignore them. Callers store a Security and a callback first. Both buttons hand
 * that same Security to the callback and then dismiss. Every view lookup goes through the
 * fragment's view, so nothing is filled or wired while there is no view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ClipboardHelper

class ClipboardDialog : BaseDialog() {
    /**
     * Passed unchanged to whichever callback method a button triggers; null if setSecurity was
     * never called.
     */
    private var security: Security? = null
    private var callBack: OnClipboardDialogBtnCallBack? = null
    interface OnClipboardDialogBtnCallBack {
        fun onClipboardIgnore(security: Security?)
        fun onClipboardFix(security: Security?)
    }
    fun setSecurity(security: Security?){
        this.security = security
    }
    /**
     * Returns this so it can be chained, unlike setSecurity, which returns Unit and ends a chain.
     */
    fun setCallBack(callBack: OnClipboardDialogBtnCallBack?): ClipboardDialog {
        this.callBack = callBack
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_clipboard
    }

    override fun bindViews(view: View?) {
    }

    /**
     * Returns null instead of throwing when the fragment has no view yet or the id is missing, so
     * each caller uses ?. and that case is skipped silently.
     */
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    @SuppressLint("StringFormatMatches")
    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // If context or the helper instance is null, the count argument is null, so the title is
        // formatted with a null value instead of a number.
        tvTitle?.text = getString(com.android.pelrivik.baseui.R.string.Safety_Clipboard, context?.let { ClipboardHelper.getInstance(it)?.getCount() })
        // Built by appending a separator before every entry but the first: texts "a" and "b" give
        // "a\nb". A null or empty list leaves the content empty.
        var tipText = ""
        val clipboard = context?.let { ClipboardHelper.getInstance(it)?.getClipboardTexts() }
        clipboard?.forEachIndexed { index, text ->
            // one entry per line
            if (index > 0) {
                tipText += "\n"
            }
            tipText += text
        }
        findViewById<TextView>(R.id.tv_content)?.text = tipText
    }

    override fun initData() {
        // The callback runs before the dismiss, so it is called while the dialog is still showing.
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            callBack?.onClipboardFix(security)
            dismissAllowingStateLoss()
        }
        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            callBack?.onClipboardIgnore(security)
            dismissAllowingStateLoss()
        }
        // A tap on the root layout calls dismissAllowingStateLoss() without calling either onCancel or onConfirm.
        findViewById<RelativeLayout>(R.id.rl_clipboard_dialog)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returning false consumes no key, so key events are left to default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
