/*
 * Shows a permission explanation whose message embeds a permission name and colors it, and
 * forwards taps on three controls to lambdas the caller supplies. bindViews builds the first
 * message, and setContent3Desc can later swap in a second template with the same highlight. Only
 * the close icon dismisses the dialog itself and reports an analytics event.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R
import com.pelrivik.android.base.BaseApp

class PermissionUserConfirmDialog : BaseDialog() {
    /**
     * Each callback starts as an empty lambda, so a tap before its setter is called does nothing.
     * Listeners read the field when tapped, so a setter may run any time before the tap.
     */
    private var notSureClick: () -> Unit = {}
    private var confirmClick: () -> Unit = {}
    private var closeClick: () -> Unit = {}

    fun setNotSureClick(notSureClick: () -> Unit) {
        this.notSureClick = notSureClick
    }

    /**
     * Returns the not-sure callback. The btnNotSure listener calls it through here.
     */
    fun notifyDismissListener(): () -> Unit {
        return notSureClick
    }

    fun getConfirmClick(): () -> Unit {
        return confirmClick
    }

    fun setConfirmClick(confirmClick: () -> Unit) {
        this.confirmClick = confirmClick
    }

    fun getCloseClick(): () -> Unit {
        return closeClick
    }

    fun setCloseClick(closeClick: () -> Unit) {
        this.closeClick = closeClick
    }


    override fun bindViews(view: View) {
        val desc = context?.getString(R.string.Houtai_PermissionCheckDialoge_Content1)
        val mBackColor = context?.getString(R.string.PhoneBoost_HouTaiPermission)
        // The placeholder index is taken from the template before replacement. The name is
        // inserted at that same position, so the index still marks where it starts in str. replace
        // substitutes every "%s", but only the first is highlighted.
        val index = desc?.indexOf("%s")
        val str = desc!!.replace("%s", mBackColor!!)

        // highlight the inserted permission name together with the character on each side of it
        val bus = SpannableString(str)
        // Span bounds, worked example: with "%s" at index 10 and a 4-character name, the colored
        // range runs from 9 up to 15 (end exclusive).
        bus.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context ?: BaseApp.getInstance().getContext(),
                    R.color.phone_security_icon_color7
                )
            ),
            index!! - 1, index + mBackColor.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The text view is looked up in the fragment's own view, not in the view parameter.
        val tvConfirmDesc = this.view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvConfirmDesc)
        tvConfirmDesc.text = bus

    }

    override fun initView() {}

    override fun initData() {
        // The not-sure and confirm taps only run their callbacks. The dialog stays open unless the
        // callback closes it.
        view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btnNotSure).setOnClickListener {
            notifyDismissListener().invoke()
        }
        view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btnConfirm).setOnClickListener {
            getConfirmClick().invoke()
        }
        val ivClose = view!!.findViewById<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ivClose)
        ivClose.setOnClickListener {
            // The event is reported before dismiss() and before the close callback runs.
            reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Close_Click")
            dismiss()
            getCloseClick().invoke()
        }
    }

    /**
     * Replaces the message set in bindViews with the Content3 template, highlighted the same way.
     * It needs the dialog's view to exist and returns unchanged when there is no context.
     */
    fun setContent3Desc() {
        if (context == null) {
            return
        }

        val desc = context?.getString(R.string.Houtai_PermissionCheckDialoge_Content3)
        val mBackColor = context?.getString(R.string.PhoneBoost_HouTaiPermission)
        val index = desc?.indexOf("%s")
        val str = desc!!.replace("%s", mBackColor!!)
        val bus = SpannableString(str)
        bus.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context ?: BaseApp.getInstance().getContext(),
                    R.color.phone_security_icon_color7
                )
            ),
            index!! - 1, index + mBackColor.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val tvConfirmDesc = view!!.findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvConfirmDesc)
        tvConfirmDesc.text = bus

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_user_confirm
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning false leaves every key event, including back, to the default dialog handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
