/*
 * Shows a reward-unlock prompt with text and an image and reports analytics events tagged by the
 * feature that opened it. configure stores the content, image id and type in the fragment
 * arguments, and bindViews reads them back into fields before filling the views. Clicking the
 * unlock button reports an event, calls onUnlock on the registered callback and dismisses. The
 * close icon reports its own event and dismisses, while a click on the root layout just dismisses.
 * Views come from a lazily filled cache that is emptied when the view is destroyed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import java.util.HashMap

class AddGameForRewardDialog: BaseDialog() {

    /**
     * Held only in this field, not in the arguments, so an instance the framework recreates has no
     * callback until setCallBack runs again.
     */
    private var callBack: OnAddGameForRewardDialogCallBack? = null

    private var content: String? = null

    private var imageResId: Int? = null

    /**
     * Selects the event names: 0 GameAcceleration, 1 DeepScan, 2 CleaningResult2, 3
     * PictureCleanup; other values report nothing but still dismiss.
     */
    private var type = 0

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Stores the values in arguments so they outlive recreation of the dialog; the image key is
     * written only when an id is given. Returns this so it can be chained with setCallBack.
     */
    fun configure(content: String?, imageResId: Int?, type: Int): AddGameForRewardDialog {
        val bundle = Bundle()
        bundle.putString("bundle_content", content)
        if (imageResId != null) {
            bundle.putInt("bundle_img_id", imageResId)
        }
        bundle.putInt("bundle_type", type)
        arguments = bundle

        return this
    }

    fun setCallBack(callBack: OnAddGameForRewardDialogCallBack?): AddGameForRewardDialog {
        this.callBack = callBack
        return this
    }

    override fun initView() {

    }

    override fun bindViews(view: View?) {
        val bundle = arguments
        // When arguments is null, the fields keep their current values: content null, imageResId null,
        // type 0.
        if (bundle != null) {
            content = bundle.getString("bundle_content")
            imageResId = bundle.getInt("bundle_img_id")
            type = bundle.getInt("bundle_type")
        }
        if (content != null) {
            (findCachedView(R.id.tv_content) as TextView).text = content
        }
        if (imageResId != null) {
            (findCachedView(R.id.iv_type) as ImageView).setImageResource(imageResId!!)
        }
    }

    override fun initData() {
        (findCachedView(R.id.rl_btn) as RelativeLayout?)?.setOnClickListener {
            when (type) {
                0 -> {
                    reportEvent("GameAcceleration_Rewarded_Unlock_Click")
                }
                1 -> {
                    reportEvent("DeepScan_Rewarded_Unlock_Click")
                }
                2 -> {
                    reportEvent("CleaningResult2_Rewarded_Unlock_Show")
                }
                3 -> {
                    reportEvent("PictureCleanup_Rewarded_Unlock_Click")
                }
            }
            // callBack is notified before dismissAllowingStateLoss(). With no callback set, the click still reaches dismissAllowingStateLoss().
            callBack?.onUnlock()
            dismissAllowingStateLoss()
        }
        (findCachedView(R.id.rl_add_game_for_reward_dialog) as RelativeLayout?)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        (findCachedView(R.id.iv_del) as ImageView?)?.setOnClickListener {
            when (type) {
                0 -> {
                    reportEvent("GameAcceleration_Rewarded_Close_Click")
                }
                1 -> {
                    reportEvent("DeepScan_Rewarded_Close_Click")
                }
                2 -> {
                    reportEvent("CleaningResult2_Rewarded_Close_Click")
                }
                3 -> {
                    reportEvent("PictureCleanup_Rewarded_Close_Click")
                }
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * Only clears the view cache; no listener is called.
     */
    fun notifyDismissListener() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_game_for_reward
    }

    /**
     * Returns the cached view for id, or else looks it up in the root view; a failed lookup
     * returns null and is not cached.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view cache after super.onDestroyView(), so a later binding looks views up again.
        notifyDismissListener()
    }

    /**
     * Returning false leaves key events to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    interface OnAddGameForRewardDialogCallBack {
        fun onUnlock()
    }

    companion object
}
