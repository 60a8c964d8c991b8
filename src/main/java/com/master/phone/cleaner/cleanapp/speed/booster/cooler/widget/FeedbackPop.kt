/*
 * A full-screen popup lists the given strings as selectable Feedback rows, with a confirm button
 * that is enabled only while at least one row is selected. Tapping a row toggles it in
 * FeedbackAdapter and then re-checks the button. Confirm passes the adapter's selected items to
 * callBack without dismissing the popup. A tap on rl_feedback_dialog clears the selection and
 * dismisses it. show places the window at the origin of the activity's root view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FeedbackAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.CommonUtil

class FeedbackPop(
    private val activity: Activity,
    private val items: Array<String>?,
    private val callBack: OnBtnCallBack?
) :
    PopupWindow(activity), View.OnClickListener {

    private var adapter: FeedbackAdapter? = null
    private var confirmView: TextView? = null

    interface OnBtnCallBack {
        fun onConfirm(selected: ArrayList<String>?)
    }

    init {
        initView()
    }

    private fun initView() {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.pop_feedback, null)
        confirmView = rootView.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_confirm)
        confirmView?.setOnClickListener(this)
        rootView.findViewById<View>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rl_feedback_dialog).setOnClickListener(this)
        val rvList = rootView.findViewById<RecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.recyclerview)
        val linearLayoutManager = LinearLayoutManager(activity)
        rvList?.layoutManager = linearLayoutManager
        adapter = FeedbackAdapter()
        rvList?.adapter = adapter
        // The toggle must run before the check, so the confirm button reflects the selection that
        // includes this tap. For example, deselecting the last selected row disables it.
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Feedback>{
            override fun onItemClick(view: View?, data: Feedback?, position: Int) {
                adapter?.toggleSelected(position)
                confirmView?.let {
                    it.isEnabled = adapter?.getSelectedItems()?.isNotEmpty() ?: false
                }
            }
        })
        // Each string becomes an unselected row, and a null items array leaves the list empty.
        items?.forEach {
            adapter?.add(Feedback(it, false))
        }
        // Nothing is selected at the start, so confirm begins disabled.
        confirmView?.isEnabled = false
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = rootView
        // 设置动画效果
        animationStyle = R.style.PopupAnimation
        // 设置可以获取焦点
        isFocusable = true
        // 设置可以触摸弹出框以外的区域
        isOutsideTouchable = true
        // A fully transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    /**
     * Any exception thrown by showAtLocation is printed, and the popup then stays hidden.
     */
    fun show() {
        try {
            showAtLocation(CommonUtil.getRootView(activity), Gravity.NO_GRAVITY, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Confirm neither dismisses the popup nor clears the selection, so the callback decides what
     * happens next.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_confirm -> {
                callBack?.onConfirm(adapter?.getSelectedItems())
            }
            com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rl_feedback_dialog -> {
                resetSelection()
                this.dismiss()
            }
        }
    }

    /**
     * Clears every row's selection and disables confirm, which restores the state the popup starts
     * with.
     */
    fun resetSelection() {
        adapter?.setAllSelected(false)
        confirmView?.isEnabled = false
    }

}
