/*
 * Shows three fixed feedback options in a list, with a submit button that is enabled only while at
 * least one option is selected. bindViews creates and fills the adapter, and initData attaches the
 * item listener to that same adapter, so bindViews must run first. Tapping an option toggles it
 * and rechecks the selection. Submit hands the adapter's selected items to the callback without
 * dismissing the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.VipFeedbackAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Feedback
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter

class VipFeedbackDialog: BaseDialog() {

    private var callBack: OnVipFeedbackBtnCallBack? = null

    fun setCallBack(callBack: OnVipFeedbackBtnCallBack?) {
        this.callBack = callBack
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_feedback
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView() {

    }

    override fun bindViews(view: View?) {
        // Starts disabled because no option is selected yet.
        getCachedView(R.id.btn_submit)?.isEnabled = false

        val layoutManager = LinearLayoutManager(activity)
        (getCachedView(R.id.recyclerview) as RecyclerView?)?.layoutManager = layoutManager

        adapter = VipFeedbackAdapter()
        (getCachedView(R.id.recyclerview) as RecyclerView?)?.adapter = adapter

        adapter?.add(
            Feedback(getString(R.string.VIP_Feedback_Conten1), false)
        )
        adapter?.add(
            Feedback(getString(R.string.VIP_Feedback_Conten2), false)
        )
        adapter?.add(
            Feedback(getString(R.string.VIP_Feedback_Conten3), false)
        )
    }

    override fun initData() {
        // Tapping the outer container closes the dialog.
        getCachedView(R.id.rl_common_tip_dialog)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        getCachedView(R.id.btn_submit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the selected items, or null when there is no adapter; the dialog is not
                // dismissed here.
                callBack?.onSubmit(adapter?.selectedItems)
            }
        })

        adapter?.setOnItemClickListener(object: BaseRecyclerAdapter.OnItemClickListener<Feedback> {
            override fun onItemClick(view: View?, data: Feedback?, position: Int) {
                adapter?.toggleItem(position)
                // Rechecked after every toggle: enabled only while the selection is non-empty, and
                // false when the adapter is missing.
                getCachedView(R.id.btn_submit)?.isEnabled = adapter?.selectedItems?.isNotEmpty() ?: false
            }
        })
    }

    private var adapter: VipFeedbackAdapter? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    interface OnVipFeedbackBtnCallBack {
        fun onSubmit(feedbacks: ArrayList<String>?)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Null before the view exists; a view that findViewById cannot find is cached as null and
     * searched for again on the next call.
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
     * Clearing the cache drops views from the destroyed hierarchy, so a recreated view is looked
     * up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
