/*
 * Shows the details of one Wi-Fi device entry and lets the user rename it. A caller passes the
 * entry and a confirm listener through bind before the dialog builds its views. initView copies
 * the entry's fields into the layout, and initData wires the edit, confirm and outside-tap
 * actions. Confirm hands the nickname field's text back to the listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiShareInfoActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.InputUtil

class WifiDeviceInfoDialog : BaseDialog() {

    private var item = WifiShareInfoActivity.WifiShareInfoItem()
    private var confirmListener : OnConfirmListener? = null
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Must run before the views are created, since initView reads item only once. Without it, the
     * fields show a freshly constructed default entry.
     */
    fun bind(item : WifiShareInfoActivity.WifiShareInfoItem, confirmListener : OnConfirmListener){
        this.item = item
        this.confirmListener = confirmListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wifi_device_info
    }

    override fun bindViews(view: View) {}

    /**
     * Throws if called before the view exists or after it is destroyed, because of the non-null
     * assertion.
     */
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    override fun initView() {
        // TextUtils.isEmpty treats null and "" alike, so an entry with no nickname shows its
        // default name instead.
        findViewById<EditText>(R.id.etDeviceNickname).setText(
            if (TextUtils.isEmpty(
                    item.nickName
                )
            ) item.defaultName else item.nickName
        )
        findViewById<TextView>(R.id.tvBrand).text = item.defaultName
        findViewById<TextView>(R.id.tvIp).text = item.address
        findViewById<TextView>(R.id.tvMac).text = item.macAddress
    }

    override fun initData() {
        findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            reportEvent("WiFiSafety_Result_Device_Detail_Edit_Click")
            findViewById<EditText>(R.id.etDeviceNickname).isEnabled = true
            findViewById<EditText>(R.id.etDeviceNickname).background = context?.resources?.getDrawable(R.drawable.shape_wifi_device_nickname)
            findViewById<EditText>(R.id.etDeviceNickname).setSelection(findViewById<EditText>(R.id.etDeviceNickname).text.length)
            // The keyboard is requested 500 ms later on the main thread, and only if the dialog is
            // still attached to an activity.
            handler.postDelayed({
                activity?.let { InputUtil.showSoftInput(it, findViewById<EditText>(R.id.etDeviceNickname)) }
            }, 500)

        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            // Passes the field's current text whether or not the user pressed edit, so an
            // unchanged dialog returns the prefilled name.
            confirmListener?.onConfirm(findViewById<EditText>(R.id.etDeviceNickname).text.toString())

        }
        findViewById<RelativeLayout>(R.id.vgRoot).setOnClickListener {
            dismiss()
        }
        // An empty listener makes the center card consume taps, so only taps outside it reach
        // vgRoot and close the dialog.
        findViewById<LinearLayout>(R.id.vgCenter).setOnClickListener {
        }
    }

    /**
     * Returning false leaves every key event unconsumed.
     */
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
}
