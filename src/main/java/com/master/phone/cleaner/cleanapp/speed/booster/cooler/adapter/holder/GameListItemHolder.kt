/*
 * Binds an installed app's AppInfo to an item_game_list_item row: its icon, its name, and a
 * checkbox showing the GameDaoHelper hasGame result for the package. Binding goes through
 * onBindView because bindData is empty. A click on the row becomes a delete request or an add
 * request on the listener passed in.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameListItemListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.model.AppInfo
import java.util.HashMap

class GameListItemHolder(context: Context?) : BaseHolder<AppInfo>(context) {
    var listener: GameListItemListener? = null
    override fun getLayoutId(): Int
    {
        // layout resource id
        return R.layout.item_game_list_item
    }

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

    override fun bindData(info: AppInfo?) {}

    /**
     * A null info still binds. The icon and name are set to null, and hasGame receives a null
     * package name.
     */
    fun onBindView(info: AppInfo?, position: Int, PListener:GameListItemListener) {
        var icon: ImageView? = this.getChildView(R.id.gameIcon) as? ImageView
        if (icon != null) {
            icon.setImageDrawable(info?.applicationInfo?.loadIcon(context.packageManager))
        }
        var name = this.getChildView(R.id.gameName) as? TextView
        if (name != null) {
            name.text = info?.name
        }
        // A new GameDaoHelper is created and queried once per bind. The click handler below uses
        // this captured value, so the row must be rebound after the list changes before a click
        // takes the other branch.
        var isGame = GameDaoHelper().hasGame(info?.packageName)

        var cb = this.getChildView(R.id.cb_app) as? CheckBox
        if (cb != null) {
            cb.isChecked = isGame
        }

        var rl_game_list_item = this.getChildView(R.id.rl_game_list_item) as? RelativeLayout
        // For example, a package for which hasGame returned true calls onItemDelete with this
        // position. A package for which it returned false calls onItemClick.
        rl_game_list_item?.setOnClickListener {
            if (isGame) {
                PListener.onItemDelete(position, info)
            } else {
                PListener.onItemClick(position, info)
            }
        }
    }
}
