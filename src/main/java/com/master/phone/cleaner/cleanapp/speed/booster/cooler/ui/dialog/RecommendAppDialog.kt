/*
 * Shows a promoted app's icon, name and description and reports the user's choice through
 * OnBtnCallBack. initView reads app once, so setApp should come before display, while onClick
 * reads app and callBack at tap time. initData routes the delete icon, the submit text and the
 * root layout through the single onClick handler.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.PromotionApp
import com.pelrivik.android.base.utils.GlideUtils

class RecommendAppDialog : BaseDialog(), View.OnClickListener {
    private var callBack: OnBtnCallBack? = null
    private var app: PromotionApp? = null
    override fun bindViews(view: View?) {
    }

    override fun initView() {
        // With no app set, the block is skipped and the layout's views keep their defaults. Each
        // lookup is null-safe, so a view that is not found is skipped.
        app?.let {
            val ivIcon = view?.findViewById<ImageView>(R.id.iv_icon)
            GlideUtils.loadImage(it.image_url, ivIcon)
            val tvName = view?.findViewById<TextView>(R.id.tv_name)
            tvName?.text = it.name
            val tvDesc = view?.findViewById<TextView>(R.id.tv_desc)
            tvDesc?.text = it.desc
        }
    }

    override fun initData() {
        val ivDel = view?.findViewById<ImageView>(R.id.iv_del)
        val tvSubmit = view?.findViewById<TextView>(R.id.tv_submit)
        val rootView = view?.findViewById<RelativeLayout>(R.id.rl_recommend_app_dialog)

        // The dialog is itself the click listener, so all three views share onClick's dispatch by
        // view id.
        ivDel?.setOnClickListener(this)
        tvSubmit?.setOnClickListener(this)
        rootView?.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_recommend_app
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Close paths call onClose before dismissAllowingStateLoss(). Submit never calls onClose; it forwards download_url
     * only when it is non-null and calls dismissAllowingStateLoss() in either case.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_del, R.id.rl_recommend_app_dialog -> {
                callBack?.onClose()
                dismissAllowingStateLoss()
            }
            R.id.tv_submit -> {
                app?.let {
                    val downloadUrl = it.download_url
                    if (downloadUrl != null) {
                        callBack?.onDownload(downloadUrl)
                    }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    fun setApp(app: PromotionApp?) {
        this.app = app
    }

    fun setCallBack(callBack: OnBtnCallBack?) {
        this.callBack = callBack
    }

    /**
     * onClose fires for delete and root-layout taps. onDownload receives the app's non-null
     * download_url after a submit tap.
     */
    interface OnBtnCallBack {
        fun onClose()
        fun onDownload(downloadUrl: String)
    }
}
