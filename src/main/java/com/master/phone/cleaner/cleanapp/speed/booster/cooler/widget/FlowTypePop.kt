/*
 * Shows a full-window popup listing two flow-type choices, built from the pop_flow_type layout
 * with a vertical RecyclerView fed by a FlowTypeAdapter holding two FlowType entries. All setup
 * runs in the constructor, so a caller only needs show(). Tapping an item passes that FlowType to
 * the OnFlowTypePopCallBack and dismisses the popup. Tapping rl_flow_type dismisses it with no
 * callback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowTypeAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowType
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.CommonUtil

class FlowTypePop(
    private val activity: Activity,
    private var callBack: OnFlowTypePopCallBack?
) : PopupWindow(activity), View.OnClickListener {

    private var adapter: FlowTypeAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.pop_flow_type, null)
        view.findViewById<View>(R.id.rl_flow_type).setOnClickListener(this)
        val rv: RecyclerView = view.findViewById(R.id.recyclerview)

        rv?.layoutManager = LinearLayoutManager(activity)
        adapter = FlowTypeAdapter()
        rv?.adapter = adapter
            // The item is cast to a non-null FlowType, so a null item throws before the callback
            // runs. A missing callback is skipped, but dismiss() still runs.
            adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<FlowType> {
                override fun onItemClick(view: View?, data: FlowType?, position: Int) {
                    callBack?.onFlowTypeSelected(data as FlowType)
                    dismiss()
                }
            })
        adapter?.add(
            FlowType(
                com.android.pelrivik.baseui.R.string.DataMonitoring_Mobiledata,
                R.drawable.flow_type_view_holder_01a0,
                R.drawable.flow_type_pop_019f
            )
        )
        adapter?.add(
            FlowType(
                com.android.pelrivik.baseui.R.string.DataMonitoring_Wifidata,
                R.drawable.flow_type_view_holder_01a2,
                R.drawable.flow_type_pop_01a1
            )
        )

        // The RecyclerView has no width until it is laid out, so its width is read in a block run
        // by BaseApp.postDelayed after 100. That width is stored in the static
        // FlowTypeAdapter.currentType, which every adapter instance shares, and then the rows are
        // redrawn.
        BaseApp.postDelayed({
            FlowTypeAdapter.currentType = rv.width
            adapter?.notifyDataSetChanged()
        }, 100)

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        contentView = view
        animationStyle = R.style.PopupAnimation
        // Focusable lets the popup take key input such as back, and with a non-null background,
        // outside-touchable lets a touch outside dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        try {
            val v = CommonUtil.getRootView(activity)
            // The popup is anchored at the activity root view with END gravity. Any exception is
            // printed and swallowed, so a failed show leaves the popup hidden and the caller is
            // not told.
            showAtLocation(v, Gravity.END, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_flow_type -> dismiss()
        }
    }

    interface OnFlowTypePopCallBack {
        fun onFlowTypeSelected(flowType: FlowType)
    }
}
