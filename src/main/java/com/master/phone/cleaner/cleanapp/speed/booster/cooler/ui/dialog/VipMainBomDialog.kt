/*
 * Shows a bottom dialog whose two text lines can be replaced by strings looked up for the current
 * language, and routes taps on its parts through one click handler. initView fills the texts, and
 * initData wires the three click targets. onClick either notifies the caller-supplied callback and
 * closes, or just closes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.language.LocalManageUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.MulteLanguageDaoHelper

class VipMainBomDialog : BaseDialog(), View.OnClickListener {

    override fun bindViews(view: View?) {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_main_bom_view
    }

    override fun initData() {
        view?.findViewById<RelativeLayout>(R.id.rl_vip_dialog)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rl_content)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_del)?.setOnClickListener(this)
    }

    /**
     * Both lookups are keyed by the current language's upload code. A result equal to "unknow"
     * means no stored text, so the layout's own text stays in place.
     */
    override fun initView() {
        val instance = MulteLanguageDaoHelper()
        val languageCode = LocalManageUtil.getCurrentLanguageModel().uploadLocal
        val query = instance.queryByMulteLanguageKey(languageCode, "subscribe_freeusecontent1")
        if (query != "unknow") {
            view?.findViewById<TextView>(R.id.tv_top)?.setText(query)
        }
        val queryByMulteLanguageKey =
            instance.queryByMulteLanguageKey(languageCode, "subscribe_freeusecontent2")
        if (queryByMulteLanguageKey != "unknow") {
            view?.findViewById<TextView>(R.id.tv_bom)?.setText(queryByMulteLanguageKey)
        }
    }

    /**
     * Any view id other than the three registered ones falls through the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The callback fires before dismiss, so the caller reacts while the dialog is still
            // showing. With no callback set, the tap only closes the dialog.
            R.id.rl_content -> {
                callback?.onContentClick()
                dismiss()
            }

            R.id.iv_del, R.id.rl_vip_dialog -> {
                dismiss()
            }
        }
    }

    override fun onKey(
        dialog: DialogInterface?,
        p1: Int,
        p2: KeyEvent?,
    ): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    var callback: OnVipMainBomDialogCallBack? = null

    interface OnVipMainBomDialogCallBack {
        fun onContentClick()
    }
}
