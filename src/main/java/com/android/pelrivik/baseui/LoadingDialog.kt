/*
 * Shows a loading dialog: it supplies BaseDialog with its layout and binds the progress bar and
 * message view from it. It leaves every key event to default handling.
 */
package com.android.pelrivik.baseui

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDialog : BaseDialog() {
    private lateinit var progressBar: ProgressBar
    private lateinit var messageView: TextView

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun bindViews(view: View) {
        // The casts throw if dialog_loading lacks these ids or holds views of other types.
        progressBar = view.findViewById(R.id.pb_loading) as ProgressBar
        messageView = view.findViewById(R.id.tv_text) as TextView
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()

    }

    /**
     * 不消费任何按键事件
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Returning false means the back key is not blocked, so the dialog can still be dismissed
        // that way.
        return false
    }
}
