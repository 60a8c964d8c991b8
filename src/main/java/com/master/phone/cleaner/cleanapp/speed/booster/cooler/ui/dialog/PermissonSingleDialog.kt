/*
 * Shows a one-button permission dialog. Its message comes from the string template chosen by
 * setOriginId, with the name from setPermission inserted. bindViews colors the inserted name when
 * the template holds a literal "%s" and otherwise formats it normally. The go button runs the
 * confirm callback, and a tap on the root layout dismisses the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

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
import com.android.pelrivik.baseui.R
import com.pelrivik.android.base.BaseApp

class PermissonSingleDialog : BaseDialog() {

    private var confirmClick: () -> Unit = {}

    fun setConfirmClick(confirmClick: () -> Unit) {
        this.confirmClick = confirmClick
    }

    fun notifyDismissListener(): () -> Unit {
        return confirmClick
    }

    override fun bindViews(view: View?) {
        // setPermission and setOriginId must be called before the view is bound, because bindViews
        // reads both only once.
        val desc = getString(mOriginId)
        val index = desc.indexOf("%s")
        // Example: with a literal "%s" at index 6 and permission "Storage", the span runs from 6
        // up to 13, which is exactly the inserted name.
        if (index != -1) {
            val str = desc.replace("%s", permission)
            val bus = SpannableString(str)
            bus.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context ?: BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t3)),
                index, index + permission.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val tvDesc = this.view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvDesc)
            tvDesc.text = bus
        } else {
            val tvDesc = this.view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvDesc)
            // Without a literal "%s", getString's formatting inserts the name, for example at a
            // positional specifier such as %1$s, and no color is applied.
            tvDesc.text = getString(mOriginId, permission)
        }
    }

    override fun initView() {}

    override fun initData() {
        val btnGo = view!!.findViewById<Button>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btnGo)
        // The go button does not dismiss the dialog; only the callback runs.
        btnGo.setOnClickListener {
            notifyDismissListener().invoke()
        }

        // Tapping anywhere on the root layout calls dismissAllowingStateLoss() without running the confirm callback.
        val vgWhole = view!!.findViewById<RelativeLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vgWhole)
        vgWhole.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_single_congratulations
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Stays empty until setPermission is called, so the message would then show no name.
     */
    private var permission: String = ""

    fun setPermission(permission: String) {
        this.permission = permission
    }

    private var mOriginId: Int = R.string.PhoneBoost_AccessibilityPermission_Dialoge1

    fun setOriginId(id: Int) {
        mOriginId = id
    }
}
