/*
 * Displays the dialog_setting_loading layout with no bindings, listeners or data. onKey returns
 * false, which leaves key handling to the default dialog behaviour, and callers must dismiss it
 * themselves.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.android.pelrivik.baseui.BaseDialog

class SettingLoadingDialog : BaseDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_setting_loading

    override fun initView() {}

    override fun bindViews(view: View?) {}

    override fun initData() {}

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return false
    }
}
