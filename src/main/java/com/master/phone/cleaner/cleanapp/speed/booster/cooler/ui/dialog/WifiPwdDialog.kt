/*
 * Asks for the password of a named Wi-Fi network and, on submit, reports the name and the trimmed
 * password to a callback. The caller sets the name and the callback before the views are bound.
 * bindViews shows the name and disables submit, and the text watcher enables submit once the field
 * holds text. Tapping the outer layout dismisses the dialog without calling back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class WifiPwdDialog : BaseDialog(), View.OnClickListener, TextWatcher {

    interface OnPwdCallBack {
        fun onPwdConfirmed(wifiName: String, wifiPwd: String)
    }

    private var wifiName = ""
    /**
     * This is optional. With no callback set, submit only dismisses the dialog.
     */
    private var callBack: OnPwdCallBack? = null

    override fun initData() {
        view?.findViewById<RelativeLayout>(R.id.rl_wifi_dialog)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_submit)?.setOnClickListener(this)
        view!!.findViewById<EditText>(R.id.edt_pwd).addTextChangedListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_setting_wifi_pwd
    }

    override fun bindViews(view: View?) {
        // wifiName is read at bind time, so setWifiName must be called earlier for the name to
        // appear.
        this.view?.findViewById<TextView>(R.id.tv_wifi_name)?.text = wifiName
        this.view?.findViewById<Button>(R.id.btn_submit)?.isEnabled = false
    }

    override fun initView() {
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun setWifiName(wifiName: String) {
        this.wifiName = wifiName
    }

    fun setCallBack(callBack: OnPwdCallBack?) {
        this.callBack = callBack
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                val edtPwd = view?.findViewById<EditText>(R.id.edt_pwd)
                // The text is trimmed only here, after the button check. Input of only spaces
                // enables submit but is sent as an empty string.
                val pwd = edtPwd?.text.toString().trim()
                callBack?.onPwdConfirmed(wifiName, pwd)
                dismiss()
            }
            R.id.rl_wifi_dialog -> dismiss()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The length of the raw text decides. A null Editable counts as zero, which keeps submit
        // disabled.
        view?.findViewById<Button>(R.id.btn_submit)?.isEnabled = (s?.length?: 0) >0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
