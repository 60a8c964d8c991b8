/*
 * Shows up to three subscription plans in a dialog, lets the user buy one and reports the outcome.
 * initView sets up the billing helper and requests the plan list. onItemsLoaded stores the list,
 * and showPlans fills the rows in order, binding each row only if the one before it bound, then
 * makes the period labels the same width. A row click records selectedIndex and starts a purchase;
 * onPurchaseSuccess sends the receipt for verification, and onVerifyResult hides the loading
 * overlay, reports the Subscribed event for selectedIndex and, on success, dismisses and notifies
 * the callback. Views are found through a per-instance cache that is cleared when the view is
 * destroyed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.android.pelrivik.baseui.BaseDialog
import com.android.vending.billing.utils.Purchase
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.SubscriptionModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.GooglePayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.GooglePayVerifyReceiptCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SubscriptionGetItemsCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.checkLogin
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getPeriodStringRes
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.subscriptionGetItems
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.googlePayVerifyReceipt
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.ObjectUtils

import java.util.HashMap

class VipBuyDialog : BaseDialog(), View.OnClickListener,
        GooglePayUtil.OnBuyListener, GooglePayVerifyReceiptCallback, SubscriptionGetItemsCallback {

    /**
     * Null until onItemsLoaded, which only ever assigns a non-empty list; indexes 0, 1 and 2 feed
     * rows 1, 2 and 3.
     */
    private var subscriptions: List<SubscriptionModel>? = null

    private var payUtil: GooglePayUtil? = null

    /**
     * Zero-based index (0 to 2) of the row last clicked; handleSubscribeResult reads it again
     * after verification, so a second row clicked before verification returns changes which
     * Subscribed event is reported.
     */
    private var selectedIndex = 0

    private var callBack: OnVipBuyDialogCallBack? = null

    /**
     * Picks the event name prefix: true gives the AutoCheck_ names, false the AutoClean_ names.
     */
    private var autoCheck = false

    /**
     * A null argument is stored as false.
     */
    fun setAutoCheck(b: Boolean?) {
        this.autoCheck = b ?: false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_buy
    }

    /**
     * Returning false leaves every key event, back included, to default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Rows and save labels use INVISIBLE, so they keep their space, while the loading overlay
     * covers the dialog until plans arrive.
     */
    override fun bindViews(view: View?) {
        getCachedView(R.id.rl_item_1)?.visibility = View.INVISIBLE
        getCachedView(R.id.tv_save_1)?.visibility = View.INVISIBLE
        getCachedView(R.id.rl_item_2)?.visibility = View.INVISIBLE
        getCachedView(R.id.tv_save_2)?.visibility = View.INVISIBLE
        getCachedView(R.id.rl_item_3)?.visibility = View.INVISIBLE
        getCachedView(R.id.tv_save_3)?.visibility = View.INVISIBLE
        getCachedView(R.id.rl_loading)?.visibility = View.VISIBLE
    }

    override fun initData() {
        getCachedView(R.id.rl_item_1)?.setOnClickListener(this)
        getCachedView(R.id.rl_item_2)?.setOnClickListener(this)
        getCachedView(R.id.rl_item_3)?.setOnClickListener(this)
        getCachedView(R.id.iv_del)?.setOnClickListener(this)
        // The outer container and iv_del both dismiss; the three rows each start a purchase.
        getCachedView(R.id.rl_vip_buy_dialog)?.setOnClickListener(this)

    }

    override fun initView() {
        // Created before the plan request so it exists by the time a row can be clicked;
        // purchaseSelected uses it through a safe call.
        payUtil = GooglePayUtil(activity, this)
        payUtil?.setOnBuyListener(this, false)
        subscriptionGetItems(resultCall = this, loadingCall = this)
    }

    override fun onClick(v: View?) {
        // Returns early when CommonUtil.isFastDoubleClick() is true, so such a click neither
        // dismisses nor buys.
        if (CommonUtil.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.rl_vip_buy_dialog,
            R.id.iv_del -> {
                dismiss()
            }
            R.id.rl_item_1 -> {
                reportEvent(if (autoCheck) "AutoCheck_Subscribe_1_Click" else "AutoClean_Subscribe_1_Click")
                selectedIndex = 0
                purchaseSelected()
            }
            R.id.rl_item_2 -> {
                reportEvent(if (autoCheck) "AutoCheck_Subscribe_2_Click" else "AutoClean_Subscribe_2_Click")
                selectedIndex = 1
                purchaseSelected()
            }
            R.id.rl_item_3 -> {
                reportEvent(if (autoCheck) "AutoCheck_Subscribe_3_Click" else "AutoClean_Subscribe_3_Click")
                selectedIndex = 2
                purchaseSelected()
            }
        }
    }

    /**
     * onClick ignores the result; true means the dialog was closed without buying. An empty plan
     * list or no network gives the network error toast and a dismiss instead of a purchase.
     */
    private fun purchaseSelected(): Boolean {
        if (ObjectUtils.isEmpty(subscriptions) || !NetworkUtils.isConnected(context)) {
            ToastUtils.showTextRes(R.string.network_error_desc)
            dismiss()
            return true
        }
        // Passes the item_id of the clicked row's plan to the billing helper; the outcome comes
        // back through the OnBuyListener methods, such as onPurchaseSuccess.
        payUtil?.buy(subscriptions!![selectedIndex].item_id)
        return false
    }

    /**
     * Rows bind in a chain. With two plans that both carry a country_price, rows 1 and 2 show and
     * row 3 stays GONE.
     */
    private fun showPlans() {
        if (ObjectUtils.isEmpty(subscriptions)) {
            return
        }

        getCachedView(R.id.rl_loading)?.visibility = View.GONE
        reportEvent(if (autoCheck) "AutoCheck_Subscribe_1_Show" else "AutoClean_Subscribe_1_Show")
        getCachedView(R.id.rl_item_1)?.visibility = View.VISIBLE
        // Rows 2 and 3 become visible only inside their own bind methods.
        getCachedView(R.id.rl_item_2)?.visibility = View.GONE
        getCachedView(R.id.rl_item_3)?.visibility = View.GONE
        // bind plan ui display
        if (bindFirstPlan()) {
            if (bindSecondPlan()) {
                bindThirdPlan()
            }
        }

        // wait for layout so the measured widths are available
        BaseApp.postDelayed(Runnable { equalizePeriodWidths() }, 100L)
    }

    /**
     * Takes the largest current width of the three period labels and applies it to all three so
     * the columns line up. For example, widths 80, 120 and 0 (a row never laid out) give 120 to
     * each. Widths are only measured after layout, hence the delayed call from showPlans.
     */
    private fun equalizePeriodWidths() {
        var maxWidth = 0
        (getCachedView(R.id.tv_period_1) as TextView?)?.width?.let {
            maxWidth = it
        }
        (getCachedView(R.id.tv_period_2) as TextView?)?.width?.let {
            if (it > maxWidth) maxWidth = it
        }
        (getCachedView(R.id.tv_period_3) as TextView?)?.width?.let {
            if (it > maxWidth) maxWidth = it
        }
        (getCachedView(R.id.tv_period_1) as TextView?)?.setWidth(maxWidth)
        (getCachedView(R.id.tv_period_2) as TextView?)?.setWidth(maxWidth)
        (getCachedView(R.id.tv_period_3) as TextView?)?.setWidth(maxWidth)
    }

    /**
     * Fills row 1 from subscriptions[0] and returns true. It returns false when the list is empty
     * or the plan has no country_price, which stops showPlans from binding rows 2 and 3.
     */
    private fun bindFirstPlan(): Boolean {
        if (ObjectUtils.isEmpty(subscriptions)) {
            return false
        }
        val subscription = subscriptions!![0]
        if (subscription?.country_price == null) {
            return false
        }
        (getCachedView(R.id.tv_discount_price_1) as TextView?)?.text = subscription.country_price!!.discount_price
        (getCachedView(R.id.tv_original_price_1) as TextView?)?.text = subscription.country_price!!.original_price
        (getCachedView(R.id.tv_original_price_1) as TextView?)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        (getCachedView(R.id.tv_period_1) as TextView?)?.setText(
                getPeriodStringRes(subscription.period))
        // A recommended plan shows HOT; otherwise the save value gets a leading minus, e.g. a save
        // of 30 shows as -30.
        if (subscription.recommend) {
            (getCachedView(R.id.tv_save_1) as TextView?)?.text = "HOT"
        } else {
            (getCachedView(R.id.tv_save_1) as TextView?)?.text =
                "-${subscription.country_price!!.save}"
        }
        return true
    }

    /**
     * Works like bindFirstPlan for index 1, but also reports the row's Show event and makes the
     * row visible; it needs at least two plans, and a false result keeps row 3 from binding.
     */
    private fun bindSecondPlan(): Boolean {
        if (ObjectUtils.isEmpty(subscriptions) || (subscriptions?.size ?: 0) < 2) {
            return false
        }
        val subscription = subscriptions!![1]
        if (subscription?.country_price == null) {
            return false
        }
        reportEvent(if (autoCheck) "AutoCheck_Subscribe_2_Show" else "AutoClean_Subscribe_2_Show")
        getCachedView(R.id.rl_item_2)?.visibility = View.VISIBLE
        (getCachedView(R.id.tv_discount_price_2) as TextView?)?.text = subscription.country_price!!.discount_price
        (getCachedView(R.id.tv_original_price_2) as TextView?)?.text = subscription.country_price!!.original_price
        (getCachedView(R.id.tv_original_price_2) as TextView?)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        (getCachedView(R.id.tv_period_2) as TextView?)?.setText(getPeriodStringRes(subscription.period))
        if (subscription.recommend) {
            (getCachedView(R.id.tv_save_2) as TextView?)?.text = "HOT"
        } else {
            (getCachedView(R.id.tv_save_2) as TextView?)?.text = "-${subscription.country_price!!.save}"
        }
        return true
    }

    /**
     * Binds index 2 the same way when there are at least three plans; it returns nothing because
     * no row depends on it.
     */
    private fun bindThirdPlan() {
        if (ObjectUtils.isEmpty(subscriptions) || (subscriptions?.size ?: 0) < 3) {
            return
        }
        val subscription = subscriptions!![2]
        if (subscription?.country_price == null) {
            return
        }
        reportEvent(if (autoCheck) "AutoCheck_Subscribe_3_Show" else "AutoClean_Subscribe_3_Show")
        getCachedView(R.id.rl_item_3)?.visibility = View.VISIBLE
        (getCachedView(R.id.tv_discount_price_3) as TextView?)?.text = subscription.country_price!!.discount_price
        (getCachedView(R.id.tv_original_price_3) as TextView?)?.text = subscription.country_price!!.original_price
        (getCachedView(R.id.tv_original_price_3) as TextView?)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        (getCachedView(R.id.tv_period_3) as TextView?)?.setText(getPeriodStringRes(subscription.period))
        if (subscription.recommend) {
            (getCachedView(R.id.tv_save_3) as TextView?)?.text = "HOT"
        } else {
            (getCachedView(R.id.tv_save_3) as TextView?)?.text = "-${subscription.country_price!!.save}"
        }
    }

    override fun onItemsLoaded(data: List<SubscriptionModel>) {
        val activity = getActivity()
        // Does nothing once the host activity is gone or finishing, so no views are touched and no
        // toast is shown for a closing screen.
        if (activity == null || activity.isFinishing) {
            return
        }
        // An empty list is handled like a failed load: the overlay is hidden, the error toast
        // shown and the dialog dismissed.
        if (!ObjectUtils.isEmpty(data)) {
            subscriptions = data
            showPlans()
        } else {
            getCachedView(R.id.rl_loading)?.visibility = View.GONE
            showLoadError()
        }
    }

    /**
     * Handled the same as a failed load, with the same activity check as onItemsLoaded.
     */
    override fun notifyDismissListener() {
        val activity = getActivity()
        if (activity == null || activity.isFinishing) {
            return
        }
        getCachedView(R.id.rl_loading)?.visibility = View.GONE
        showLoadError()
    }

    private fun showLoadError() {
        ToastUtils.showTextRes(R.string.network_error_desc)
        dismiss()
    }

    /**
     * Shows the given message but, unlike showLoadError, leaves the dialog open.
     */
    override fun onErrorMessage(msg: String?) {
        getCachedView(R.id.rl_loading)?.visibility = View.GONE
        ToastUtils.showText(msg)
    }

    override fun onPurchaseSuccess(receipt: Purchase) {
        // This dialog receives the verification result in onVerifyResult.
        googlePayVerifyReceipt(receipt, resultCall = this, loadingCall = this)
    }

    /**
     * A null result only hides the overlay and skips both the event and the callback; checkLogin
     * runs in every case.
     */
    override fun onVerifyResult(isSuccess: Boolean?) {
        getCachedView(R.id.rl_loading)?.visibility = View.GONE
        isSuccess?.let {
            handleSubscribeResult(it)
        }
        checkLogin()
    }

    /**
     * On success, reports the Subscribed event for selectedIndex, dismisses, then calls
     * onVipBuySuccess. On failure, only a toast appears and the dialog stays open.
     */
    private fun handleSubscribeResult(isSuccess: Boolean) {
        if (isSuccess) {
            when (selectedIndex) {
                0 -> {
                    reportEvent(if (autoCheck) "AutoCheck_Subscribe_1_Subscribed" else "AutoClean_Subscribe_1_Subscribed")
                }
                1 -> {
                    reportEvent(if (autoCheck) "AutoCheck_Subscribe_2_Subscribed" else "AutoClean_Subscribe_2_Subscribed")
                }
                2 -> {
                    reportEvent(if (autoCheck) "AutoCheck_Subscribe_3_Subscribed" else "AutoClean_Subscribe_3_Subscribed")
                }
            }
            dismiss()
            callBack?.onVipBuySuccess()
        } else {
            ToastUtils.showTextRes(R.string.toast_subscribe_failed)
        }
    }

    fun setCallBack(callBack: OnVipBuyDialogCallBack) {
        this.callBack = callBack
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every activity result is passed on to payUtil after the base class handles it.
        payUtil?.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDismissed() {

    }

    /**
     * Maps a view id to the view found for it; created on first lookup and cleared in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null before the fragment view exists, without caching anything. A miss calls
     * findViewById and stores the result even when it is null, but a stored null counts as a miss,
     * so that id is searched again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Its only method runs after a verified purchase, once the dialog has been dismissed.
     */
    interface OnVipBuyDialogCallBack {
        fun onVipBuySuccess()
    }

    /**
     * Clearing the cache drops views from the destroyed hierarchy, so a recreated view is looked
     * up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
