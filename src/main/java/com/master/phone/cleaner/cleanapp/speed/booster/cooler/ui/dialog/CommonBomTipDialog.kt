/*
 * Shows a one-button tip with a title, content text and submit label taken from fields that
 * callers set before showing. bindViews replaces an empty title or submit label with a string
 * resource, and content gets no such fallback. Submit passes the stored tag to the callback and
 * dismisses. A tap on the root layout only dismisses.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.ObjectUtils

class CommonBomTipDialog: BaseDialog(), View.OnClickListener {
    /**
     * No setter assigns this, so bindViews always fills it from the resource.
     */
    private var title: String = ""
    private var content: String = ""
    private var submit: String = ""
    /**
     * Stays null until setTagValue is called, and onSubmit then receives null.
     */
    private var tagValue: Int? = null
    private var callBack: OnBtnCallBack? = null

    interface OnBtnCallBack {
        fun onSubmit(tag: Int?)
    }
    fun setSubmit(submit: String) {
        this.submit = submit
    }
    fun setContent(content: String) {
        this.content = content
    }

    fun setTagValue(tag: Int) {
        this.tagValue = tag
    }
    fun setCallBack(callBack: OnBtnCallBack?) {
        this.callBack = callBack
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_common_bom_tip
    }

    override fun initView() {
    }

    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    override fun bindViews(view: View?) {
        // The fallback is written back into the field, so a later bind finds it non-empty and
        // keeps it.
        if (ObjectUtils.isEmpty(title)) {
            title = getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_Dialoge_Title)
        }
        if (ObjectUtils.isEmpty(submit)) {
            submit = getString(com.pelrivik.android.base.R.string.dialog_btn_confirm)
        }
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<TextView>(R.id.tv_content)?.text = content
        findViewById<Button>(R.id.btn_submit)?.text = submit
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener(this)
        // Both views share one listener, and onClick tells them apart by view id.
        findViewById<RelativeLayout>(R.id.rl_common_dialog)?.setOnClickListener(this)
    }

    /**
     * False consumes no key, so keys keep default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                callBack?.onSubmit(tagValue)
                dismissAllowingStateLoss()
            }
            // A tap on the root layout calls dismissAllowingStateLoss() without calling onSubmit.
            R.id.rl_common_dialog -> {
                dismissAllowingStateLoss()
            }
        }
    }
}
