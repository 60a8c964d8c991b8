/*
 * Shows a full-window popup listing two game-screen actions as plain strings, using a
 * GameTitleAdapter. It reuses the pop_flow_type layout and its rl_flow_type and recyclerview ids.
 * All setup runs in the constructor, so callers only need show(). Tapping an entry passes its
 * string to the OnGameTitlePopCallBack and dismisses the popup. Tapping rl_flow_type only
 * dismisses it.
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameTitleAdapter
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.CommonUtil

class GameTitlePop(
    private val activity: Activity,
    private var callBack: OnGameTitlePopCallBack?
) : PopupWindow(activity), View.OnClickListener {

    private var adapter: GameTitleAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.pop_flow_type, null)
        view.findViewById<View>(R.id.rl_flow_type).setOnClickListener(this)
        val rv: RecyclerView = view.findViewById(R.id.recyclerview)

        rv?.layoutManager = LinearLayoutManager(activity)
        adapter = GameTitleAdapter()
        rv?.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View?, data: String?, position: Int) {
                callBack?.onGameTitleSelected(data as String)
                dismiss()
            }
        })
        // The items are the localized strings themselves, so the callback receives display text
        // rather than an id. Any code matching the selection has to compare against the same
        // getString results.
        adapter?.add(activity?.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_CreateShortcut))
        adapter?.add(activity?.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_Feedback))

        // Width is only known after layout, so after 100 the list's measured width is stored in
        // the static GameTitleAdapter.titleTag, which all instances share, and the rows are
        // redrawn.
        BaseApp.postDelayed({
            GameTitleAdapter.titleTag = rv.width
            adapter?.notifyDataSetChanged()
        }, 100)

        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        contentView = view
        animationStyle = R.style.PopupAnimation
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        try {
            val v = CommonUtil.getRootView(activity)
            // Exceptions from the root-view lookup or from showing are printed and swallowed,
            // which leaves the popup hidden with no signal to the caller.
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

    interface OnGameTitlePopCallBack {
        fun onGameTitleSelected(gameTitle: String)
    }
}
