/*
 * Base for screens that offer a VIP subscription: it shows a subscribe dialog, answers a
 * successful purchase with a confirmation tip, and calls the subclass's ensureLoadingDialog for
 * each CheckLoginCommand posted to RxBus. Subclasses implement that hook, and the dialogs call
 * back into this activity through the two interfaces it implements.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CheckLoginCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.VipBuyDialog
import com.pelrivik.android.base.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 支付弹窗基础界面
 */
abstract class BasePayActivity: BaseActivity(), CommonTipDialog.OnBtnCallBack, VipBuyDialog.OnVipBuyDialogCallBack {

    private var tipDialog: CommonTipDialog? = null
    private var vipBuyDialog: VipBuyDialog? = null

    /**
     * The subscription is bound to the activity lifecycle and delivered on the main thread, so
     * ensureLoadingDialog may touch views; errors go to an empty consumer.
     */
    override fun initListeners() {
        RxBus.getDefault().toFlowable(CheckLoginCommand::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<CheckLoginCommand> {
                // 处理登陆完成后逻辑
                ensureLoadingDialog()
            }, Consumer<Throwable>{})
    }

    protected abstract fun ensureLoadingDialog()

    /***
     * 展示订阅弹窗
     */
    fun showVipBuyDialog(isAutoCheck: Boolean) {
        reportEvent(
            if (isAutoCheck) {
                "AutoCheck_Subscribe_Show"
            } else {
                "AutoClean_Subscribe_Show"
            }
        )
        // A new dialog is built on each call and replaces the stored reference; the event name
        // reported above depends only on isAutoCheck.
        vipBuyDialog = VipBuyDialog().apply {
            setAutoCheck(isAutoCheck)
            setCallBack(this@BasePayActivity)
        }
        if (!isFinishing) {
            vipBuyDialog?.showDialog(supportFragmentManager)
        }
    }

    override fun onVipBuySuccess() {
        if (isFinishing) {
            return
        }
        // 订阅成功，弹出提示弹窗
        tipDialog = CommonTipDialog().apply {
            setContent(this@BasePayActivity.getString(R.string.toast_subscribe_succeed))
        }
        // The callback is attached after the dialog is shown, and onSubmit below is empty, so
        // confirming the tip triggers no further action here.
        tipDialog?.showDialog(supportFragmentManager)
        tipDialog?.setCallBack(this)
    }


    override fun onSubmit() {
    }

    override fun initData() {
    }
}
