/*
 * Shows a pause prompt with optional text, and reports a differently named analytics event for
 * close, continue and cancel taps depending on an integer type from 0 to 3. The builder-style
 * setters store the content and type in the fragment arguments, and bindViews reads them back into
 * fields, so they survive fragment recreation. initData then wires the controls. Close, continue
 * and outer-layout taps dismiss and call onClose, while cancel calls onCancel before dismissing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class RewardAdPauseDialog : BaseDialog() {

    private var content: String? = null
    private var type :Int = 0
    private var callBack:OnBtnCallBack? = null

    fun setCallBack(callBack:OnBtnCallBack):RewardAdPauseDialog{
        this.callBack = callBack
        return this
    }

    /**
     * Must be called before the dialog is shown, because bindViews reads these arguments when the
     * view is bound.
     */
    fun setContentAndType(content: String?, type: Int):RewardAdPauseDialog {
        val bundle = Bundle()
        bundle.putString("bundle_content", content)
        bundle.putInt("bundle_type", type)
        this.arguments = bundle
        return this

    }

    override fun bindViews(view: View?) {
        val bundle = this.arguments
        // Without arguments, content stays null and type stays 0, so events are reported under the
        // first label.
        if(null != bundle){
            content = bundle.getString("bundle_content")
            type = bundle.getInt("bundle_type")
        }
        content?.let {
            requireView().findViewById<TextView>(R.id.tvContent).text = it
        }
    }

    override fun initView() {}

    override fun initData() {

        view?.findViewById<ImageView>(R.id.iv_del)?.setOnClickListener {
            // A type outside 0..3 matches no branch, so no event is reported but the dialog still
            // closes.
            when(type){
                0 -> reportEvent("GameAcceleration_RewardedOut_Close_Click")
                1 -> reportEvent("DeepScan_RewardedOut_Close_Click")
                2 -> reportEvent("CleaningResult2_RewardedOut_Close_Click")
                3 -> reportEvent("PictureCleanup_RewardedOut_Close_Click")
            }
            dismiss()
            callBack?.onClose()
        }
        view?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            when(type){
                0 -> reportEvent("GameAcceleration_RewardedOut_Continue_Click")
                1 -> reportEvent("DeepScan_RewardedOut_Continue_Click")
                2 -> reportEvent("CleaningResult2_RewardedOut_Continue_Click")
                3 -> reportEvent("PictureCleanup_RewardedOut_Continue_Click")
            }
            dismiss()
            callBack?.onClose()
        }
        // A tap on the outer layout reports no event and counts as a close.
        view?.findViewById<RelativeLayout>(R.id.rl_reward_ad_pause_dialog)
            ?.setOnClickListener {
                dismiss()
                callBack?.onClose()
            }
        view?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            when(type){
                0 -> reportEvent("GameAcceleration_RewardedOut_Out_Click")
                1 -> reportEvent("DeepScan_RewardedOut_Out_Click")
                2 -> reportEvent("CleaningResult2_RewardedOut_Out_Click")
                3 -> reportEvent("PictureCleanup_RewardedOut_Out_Click")
            }
            reportEvent("")
            // Unlike the other handlers, the callback runs before dismiss here.
            callBack?.onCancel()
            dismiss()
        }
    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return false
    }

    /**
     * onCancel is reached only through btn_cancel, and every other tap path calls onClose.
     */
    interface OnBtnCallBack{
        fun onCancel()
        fun onClose()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reward_ad_pause
    }

    companion object
}
