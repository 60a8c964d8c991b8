/*
 * Binds one IggGamePromotions entry to an item_game_bom row, showing its icon through GlideUtils,
 * its name and, when present, its package size. Child views are resolved lazily through
 * getChildView and cached per id.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotions
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.ObjectUtils
import java.util.HashMap

class GameBomHolder(context: Context?) : BaseHolder<IggGamePromotions>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_game_bom
    }

    /**
     * Maps a view id to its looked-up view. A null entry is treated as a miss and is searched
     * again on the next call.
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

    override fun bindData(iggGamePromotions: IggGamePromotions?) {
        if (iggGamePromotions != null) {
            // The icon view is cast as nullable, so a missing iv_pic is passed on to GlideUtils as
            // null instead of failing here.
            GlideUtils.loadRoundedImage(getChildView(R.id.iv_pic) as ImageView?, iggGamePromotions.icon_url, 14)
            var tv_name = getChildView(R.id.tv_name) as? TextView
            if (tv_name != null){
                tv_name.text = iggGamePromotions.name
            }
            // Both branches set the visibility of tv_size, so the result depends only on this
            // entry and not on an earlier bind. An empty or missing size hides the field.
            if (ObjectUtils.isNotEmpty(iggGamePromotions.package_size)) {
                var tv_size = getChildView(R.id.tv_size) as? TextView
                if (tv_size != null){ tv_size.visibility = View.VISIBLE }
                var tv_size_2 = getChildView(R.id.tv_size) as? TextView
                if (tv_size_2 != null){ tv_size_2.text = iggGamePromotions.package_size }
            } else {
                var tv_size = getChildView(R.id.tv_size) as? TextView
                if (tv_size != null){ tv_size.visibility = View.GONE }
            }
        }
    }
}
