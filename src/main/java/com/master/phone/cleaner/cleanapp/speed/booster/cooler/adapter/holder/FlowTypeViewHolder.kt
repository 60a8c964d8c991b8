/*
 * Binds one FlowType entry to an item_flow_type row: a label from the type's string resource, a
 * start-side icon from its drawable resource, an optional fixed width and a background picked by
 * icon. Child views are looked up once through getChildView and kept in viewCache, so later binds
 * reuse the same references. The width comes from the shared static FlowTypeAdapter.currentType,
 * so every row bound after it changes takes the new value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.FlowTypeAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowType
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.CommonUtil
import java.util.HashMap

class FlowTypeViewHolder(context: Context?) : BaseHolder<FlowType>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_flow_type
    }

    /**
     * Keyed by view id. A null lookup result is stored but still counts as a miss, so an id absent
     * from the layout is searched again on every call.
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
     * A null type leaves the row exactly as the previous bind left it.
     */
    override fun bindData(type: FlowType?) {
        if (type != null) {
            var tv_name = getChildView(R.id.tv_name) as? TextView
            if (tv_name != null){
                tv_name.text = this.context.getString(type.name)
            }
            // 左边加入一个ICON
            (getChildView(R.id.tv_name) as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(
                CommonUtil.getDrawable(this.context, type.resId),
                null,
                null,
                null
            )
            
            // currentType is used as a width in pixels. For example, 300 gives a row 300 px wide
            // and 40 dp high. A value of 0 or less keeps the layout params from inflation.
            if (FlowTypeAdapter.currentType > 0) {
                var rl_flow_type_item = getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                if (rl_flow_type_item != null){
                    rl_flow_type_item.layoutParams =
                        RelativeLayout.LayoutParams(FlowTypeAdapter.currentType, DisplayUtil.dp2px(40f))
                }
            }
            // Only these two icon resources change the background. Any other type keeps whatever
            // background the row already has.
            when (type.resId) {
                R.drawable.flow_type_view_holder_01a2 -> {

                    var rl_flow_type_item =
                        getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                    if (rl_flow_type_item != null){
                        rl_flow_type_item.setBackgroundResource(R.drawable.flow_type_view_holder_0438) }
                }
                R.drawable.flow_type_view_holder_01a0 -> {
                    var rl_flow_type_item =
                        getChildView(R.id.rl_flow_type_item) as? RelativeLayout
                    if (rl_flow_type_item != null){
                        rl_flow_type_item.setBackgroundResource(R.drawable.flow_type_view_holder_043a) }
                }
            }
        }
    }
}
