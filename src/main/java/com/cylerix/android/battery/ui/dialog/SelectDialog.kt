/*
 * Lets the user pick one of four battery modes on a WheelPicker, starting at the mode passed in,
 * and reports the choice through confirmClick. initView loads the options and listens for wheel
 * changes, bindViews moves the wheel to the current mode, and initData wires confirm, cancel and
 * close.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.battery.R
import com.cylerix.android.battery.widget.picker.WheelPicker

class SelectDialog(context: Context, current: String) : BaseDialog() {

    lateinit var confirmClick: (String) -> Unit
    private var options = arrayListOf<String>()
    private var currentValue = ""
    var selectedValue = ""

    init {
        // The option texts are resolved once, at construction, from the given context.
        options = arrayListOf<String>(
            context.getString(R.string.BatteryProtection_Mode_Smart),
            context.getString(R.string.BatteryProtection_Mode_Long_Standby),
            context.getString(R.string.PowerSaving_Bed_Mode),
            context.getString(R.string.BatteryProtection_Mode_MyMode),
        )
        // Must equal one of the option strings, because its index is used directly in bindViews.
        currentValue = current
    }

    override fun getLayoutId() = R.layout.dialog_select

    override fun bindViews(view: View) {
        this.view!!.findViewById<WheelPicker>(R.id.selectPicker).currentPosition =
            options.indexOf(currentValue)
        selectedValue = options[options.indexOf(currentValue)]
    }

    override fun initView() {
        view!!.findViewById<WheelPicker>(R.id.selectPicker).dataList = options
        view!!.findViewById<WheelPicker>(R.id.selectPicker)
            .onWheelChangeListener = object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(picker: Any?, position: Int) {
                // The listener's first argument is taken as the chosen option text, not the picker
                // itself.
                selectedValue = (picker as String)
            }
        }
    }

    override fun initData() {
        view!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener{
            // An unset callback is skipped, so confirm then just closes the dialog.
            if (this::confirmClick.isInitialized) confirmClick.invoke(selectedValue)
            dismiss()
        }
        view!!.findViewById<Button>(R.id.btn_cancel).setOnClickListener{
            dismiss()
        }
        // Close and cancel both dismiss without reporting a selection.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener{
            dismiss()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

}
