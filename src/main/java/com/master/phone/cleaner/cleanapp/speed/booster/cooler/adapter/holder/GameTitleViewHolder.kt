/*
 * Binds a plain title string to an item_game_title row, using the same width rule and background
 * drawables as FlowTypeViewHolder. The background is picked by comparing the title with two
 * localized strings, so titles must come from those same string resources to match.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowTypeAdapter
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import java.util.HashMap

class GameTitleViewHolder(context: Context?) : BaseHolder<String>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_game_title
    }

    /**
     * Maps a view id to its looked-up view. A null entry counts as a miss and is looked up again.
     */
    private var viewCache: MutableMap<Int, View?> = HashMap()
    fun getChildView(id: Int): View? {
        var view: View?
        view = viewCache[id]
        if (null == view) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    /**
     * A null title leaves the row unchanged.
     */
    override fun bindData(s: String?) {
        if (s != null) {
            val tv_name = getChildView(R.id.tv_name) as? TextView
            if (tv_name != null) {
                tv_name.text = s
            }

            // The width is the shared FlowTypeAdapter.currentType in pixels, with a height of 40
            // dp. A value of 0 or less keeps the inflated layout params.
            if (FlowTypeAdapter.currentType > 0) {
                var rl_flow_type_item =
                    getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                if (rl_flow_type_item != null) {
                    rl_flow_type_item.layoutParams =
                        RelativeLayout.LayoutParams(FlowTypeAdapter.currentType, DisplayUtil.dp2px(40f))
                }
            }
            // The comparison uses the current locale's text. The shortcut title gets one
            // background and the feedback title the other, while any other title keeps its current
            // background.
            if (s == this.context.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_CreateShortcut)) {
                var rl_flow_type_item =
                    getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                if (rl_flow_type_item != null) {
                    rl_flow_type_item.setBackgroundResource(R.drawable.flow_type_view_holder_043a)
                }
            } else if (s == this.context.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_Feedback)) {
                var rl_flow_type_item =
                    getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                if (rl_flow_type_item != null) {
                    rl_flow_type_item.setBackgroundResource(R.drawable.flow_type_view_holder_0438)
                }
            }
        }
    }
}
