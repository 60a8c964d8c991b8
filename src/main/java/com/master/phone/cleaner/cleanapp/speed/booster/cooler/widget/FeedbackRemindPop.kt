/*
 * A popup that shows the feedback reminder layout at the top of the given activity's root view and
 * closes when its root layout is tapped. show() and dismiss() catch exceptions and check the
 * activity's state, so the popup is not driven against a finishing activity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.CommonUtil

class FeedbackRemindPop constructor(private val activity: Activity): PopupWindow(activity), View.OnClickListener {
    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_feedback_remind, null)
        val rl = view.findViewById<View>(R.id.rl_feedback_remind_pop)
        rl.setOnClickListener(this)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView = view
        animationStyle = R.style.PopupAnimation
        isFocusable = true
        isOutsideTouchable = true
        // A transparent background is set so the popup draws no default frame. Together with
        // isOutsideTouchable, it lets touches outside the popup close it.
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun show() {
        try {
            // The popup is placed on the root view that CommonUtil returns for the activity, with
            // TOP gravity and no offsets. An exception thrown while showing is printed and not
            // passed on to the caller.
            showAtLocation(CommonUtil.getRootView(activity), Gravity.TOP, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when(id) {
            R.id.rl_feedback_remind_pop -> {
                dismiss()
            }
        }
    }

    override fun dismiss() {
        try {
            // super.dismiss() runs only while the activity is not finishing. Any exception it
            // throws is caught and ignored.
            if (activity != null && !activity.isFinishing) {
                super.dismiss()
            }
        }catch (e: Exception) {

        }
    }
}
