/*
 * Shows a single-button tip whose title comes from a string resource and whose content the caller
 * sets. bindViews writes both texts, and initData sends clicks from the submit button and the root
 * layout to onClick. Only submit notifies the callback before dismissing.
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

class CommonTipDialog : BaseDialog(), View.OnClickListener {
    /**
     * No setter assigns this, so bindViews always replaces it with the resource string.
     */
    private var title: String = ""
    private var content: String = ""
    private var callBack: OnBtnCallBack? = null

    interface OnBtnCallBack {
        fun onSubmit()
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setCallBack(callBack: OnBtnCallBack?) {
        this.callBack = callBack
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun bindViews(view: View?) {
        if (ObjectUtils.isEmpty(title)) {
            title = getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_Dialoge_Title)
        }
        // Looked up straight on the fragment's view; when that view is null, the lookup is skipped
        // and both texts stay unset.
        view?.findViewById<TextView>(R.id.tv_title)?.text = title
        view?.findViewById<TextView>(R.id.tv_content)?.text = content
    }

    override fun initView() {
    }

    override fun initData() {
        view?.findViewById<Button>(R.id.btn_submit)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rl_common_tip_dialog)?.setOnClickListener(this)
    }

    /**
     * False consumes no key, so key events keep default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                callBack?.onSubmit()
                dismissAllowingStateLoss()
            }
            // A tap on the root layout calls dismissAllowingStateLoss() without calling onSubmit.
            R.id.rl_common_tip_dialog -> {
                dismissAllowingStateLoss()
            }
        }
    }
}
