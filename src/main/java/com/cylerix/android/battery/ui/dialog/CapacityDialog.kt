/*
 * Prompts for a battery capacity in a text field prefilled with the constructor value, then passes
 * accepted input to a caller-set callback and saves it as an int under "user_capacity" in
 * SPHelper. All wiring happens in initView, and onKey returns false, so key events are left
 * unhandled here.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cylerix.android.battery.R
import com.android.pelrivik.baseui.BaseDialog
import com.pelrivik.android.base.utils.SPHelper

class CapacityDialog(value: String) : BaseDialog() {

    private var initialValue : String = value

    /**
     * Must be set before confirm is tapped, since reading an unset lateinit property throws.
     */
    lateinit var confirmClick: (String) -> Unit

    override fun getLayoutId() = R.layout.dialog_capacity

    override fun initView() {
        view!!.findViewById<EditText>(R.id.dialog_edit).setText(initialValue)
        // Puts the cursor after the prefilled text.
        view!!.findViewById<EditText>(R.id.dialog_edit).setSelection(view!!.findViewById<EditText>(R.id.dialog_edit).text.length)
        view!!.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Empty input and one- or two-digit values are ignored
            if (view!!.findViewById<EditText>(R.id.dialog_edit).text.isEmpty() || view!!.findViewById<EditText>(R.id.dialog_edit).text.length == 2 || view!!.findViewById<EditText>(R.id.dialog_edit).text.length == 1) return@setOnClickListener
            confirmClick.invoke(view!!.findViewById<EditText>(R.id.dialog_edit).text.toString())
            // Runs after the callback, so for input "4000" the callback gets the string first and
            // the int 4000 is stored next.
            SPHelper.getInstance().putInt("user_capacity", view!!.findViewById<EditText>(R.id.dialog_edit).text.toString().toInt())
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun bindViews(view: View?) {
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

}
