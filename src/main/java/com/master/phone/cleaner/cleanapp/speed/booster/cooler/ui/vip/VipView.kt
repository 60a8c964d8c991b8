/*
 * Shows whether the user is VIP and, while not, a subscribe button that opens the plan dialog.
 * setup stores the host activity, optional fragment, source code and callback, then forces a
 * refresh. refresh reads the VIP flag and records it in shownVip, so needsRefresh and unforced
 * refreshes can tell when it changed. A click reports an event and shows VipBuyDialog with this
 * view as its callback. The host must forward onActivityResult here so the dialog can complete the
 * purchase; onVipBuySuccess then redraws and calls the host's onClose.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.VipBuyDialog
import com.pelrivik.android.base.common.UserHelper

/**
 * The VIP offer: the user's VIP state and, while not VIP, the subscribe button that opens the
 * plan dialog. A verified purchase refreshes the view and tells the host to close.
 */
class VipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), VipBuyDialog.OnVipBuyDialogCallBack {

    /**
     * The host: told when the offer is done with (a purchase went through); a host that stays
     * open (the home page's VIP tab) need not act. initVipView is where a host sets the view up.
     */
    interface OnVipCallBack {
        fun onClose() {}

        fun initVipView() {}
    }

    private val tvStatus: TextView
    private val btnBuy: Button
    /**
     * Set by setup; until then a click on the button does nothing, because showBuyDialog needs the
     * activity.
     */
    private var activity: BaseActivity? = null
    private var fragment: Fragment? = null
    private var from = 0
    private var callBack: OnVipCallBack? = null
    /**
     * The last dialog shown, kept so onActivityResult can reach it; every click replaces it.
     */
    private var buyDialog: VipBuyDialog? = null
    /** The VIP state last shown; null before the first refresh. */
    private var shownVip: Boolean? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_vip, this)
        tvStatus = findViewById(R.id.tv_vip_status)
        btnBuy = findViewById(R.id.btn_vip_buy)
        btnBuy.setOnClickListener { showBuyDialog() }
    }

    /**
     * @param fragment the hosting fragment, or null when the view sits in the activity itself
     * @param from     where the user came from, reported with the subscribe click
     */
    fun setup(activity: BaseActivity, fragment: Fragment?, from: Int, callBack: OnVipCallBack?) {
        this.activity = activity
        this.fragment = fragment
        this.from = from
        this.callBack = callBack
        refresh(true)
    }

    /** Called by the home page's VIP tab before setup; the view shows the same there. */
    fun setIsMainFirst() {
    }

    /** True when the VIP state changed since it was last shown. */
    fun needsRefresh(): Boolean {
        return shownVip != UserHelper.isVip()
    }

    /** Shows the current VIP state; without force only when it changed. */
    fun refresh(force: Boolean) {
        val vip = UserHelper.isVip()
        // Unforced calls are cheap to repeat: when the shown state already matches, the text and
        // button are left as they are.
        if (!force && shownVip == vip) {
            return
        }
        shownVip = vip
        tvStatus.setText(if (vip) R.string.vip_view_member else R.string.vip_view_not_member)
        btnBuy.visibility = if (vip) View.GONE else View.VISIBLE
    }

    /** The store's purchase screen answers through the host; the plan dialog completes it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        buyDialog?.onActivityResult(requestCode, resultCode, data)
    }

    private fun showBuyDialog() {
        val host = activity ?: return
        // While the activity is finishing, no event is reported and no dialog is shown.
        if (host.isFinishing) {
            return
        }
        UpEventUtil.uploadEvent("VIP_Subscribe_Click_$from", context)
        val dialog = VipBuyDialog()
        dialog.setCallBack(this)
        buyDialog = dialog
        // Inside a fragment the dialog goes to that fragment's child fragment manager, so it
        // belongs to the fragment; otherwise it goes to the activity's manager.
        dialog.showDialog(fragment?.childFragmentManager ?: host.supportFragmentManager)
    }

    override fun onVipBuySuccess() {
        refresh(true)
        callBack?.onClose()
    }
}
