/*
 * Shows a permission prompt built from a string resource and a permission name, with the name
 * colored when the text contains a literal %s. setMessageId and setPermission supply the text,
 * bindViews renders it, and initData wires the go button to confirmClick and the outer layout to a
 * plain dismissal.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.battery.R
import com.pelrivik.android.base.BaseApp

/**
 * 授权页
 */
class PermissionSingleDialog : BaseDialog() {
    private var permission: String = ""
    private var messageId: Int = R.string.PhoneBoost_AccessibilityPermission_Dialoge1 // 授权的文案
    /**
     * Defaults to a no-op, so the go button only dismisses unless a caller replaces it.
     */
    var confirmClick: () -> Unit = {}

    override fun getLayoutId() = R.layout.dialog_permission_single

    override fun bindViews(view: View?) {
        val message = getString(messageId)
        val startIndex = message.indexOf("%s")
        if (startIndex != -1) {
            // Every %s is replaced but only the first is colored: for "Allow %s" and "Camera",
            // startIndex 6 and end 12 span exactly "Camera".
            val messageBuilder = SpannableString(message.replace("%s", permission))
            val length = permission.length + startIndex
            // Falls back to the application context when the dialog has none.
            messageBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context ?: BaseApp.getInstance().getContext(), R.color.t3)), startIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.view!!.findViewById<TextView>(R.id.tvDesc).setText(messageBuilder)
        } else {
            // Without a literal %s the resource is formatted normally, for example through %1$s,
            // and nothing is colored.
            this.view!!.findViewById<TextView>(R.id.tvDesc).setText(getString(messageId, permission))
        }
    }

    override fun initView() {
    }

    override fun initData() {
        view!!.findViewById<Button>(R.id.btnGo).setOnClickListener{
            confirmClick.invoke()
            dismiss()
        }
        view!!.findViewById<RelativeLayout>(R.id.vgWhole).setOnClickListener {
            dismiss()
        }
    }

    fun setMessageId(messageId: Int) {
        this.messageId = messageId
    }

    fun setPermission(permission: String) {
        this.permission = permission
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
