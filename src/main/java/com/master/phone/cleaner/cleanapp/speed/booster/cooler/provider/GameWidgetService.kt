/*
 * Backs a home-screen collection widget that shows one row per stored game. The service hands the
 * widget host a factory. The factory reads the game list through GameDaoHelper when it is created
 * and again on every data-set change, then builds a RemoteViews for each position on request. Each
 * row shows the game's icon bitmap and app name. Each row also carries a fill-in intent with the
 * row index, package name, icon bytes and name, which Android merges into the collection's click
 * template when the row is tapped.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.utils.BitmapUtil

class GameWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return GridRemoteViewsFactory(this, intent)
    }

    private inner class GridRemoteViewsFactory(mContext: Context, intent: Intent) : RemoteViewsFactory {
        private val appContext = mContext
        /**
         * Stays null until onCreate loads it; getCount reports 0 rows while it is null.
         */
        private var games: ArrayList<GameModel>? = null
        private var daoHelper: GameDaoHelper? = null

        override fun onCreate() {
            daoHelper = GameDaoHelper()
            loadGames()
        }

        private fun loadGames() {
            // Reloads through the DAO helper; if daoHelper is still null the safe call leaves
            // games null and the widget shows no rows.
            games = daoHelper?.all as ArrayList<GameModel>?
        }

        override fun onDataSetChanged() {
            loadGames()
        }

        override fun onDestroy() {
            // Empties the list when the host tears the factory down, so any later getCount returns
            // 0.
            games?.clear()
        }

        override fun getCount(): Int = games?.size ?: 0

        override fun getViewAt(position: Int): RemoteViews {
            val rv = RemoteViews(appContext.packageName, R.layout.layout_grid_remote_views_factory)
            // The host asks only for positions 0 until getCount, so the position indexes the list
            // loaded by the latest loadGames.
            val gameModel = games?.get(position)
            rv.setImageViewBitmap(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_logo,
                    BitmapUtil.bytesToBitmap(gameModel?.icon, Constants.WIDGET_ICON_SIZE, Constants.WIDGET_ICON_SIZE))
            rv.setTextViewText(com.cylerix.android.battery.R.id.tv_name, gameModel?.appName)

            //设置点击某个list item 之后的响应事件
            val fillIntent = Intent()
            fillIntent.putExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_INDEX", position)
            fillIntent.putExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_PACKAGE_NAME", gameModel?.packageName)
            fillIntent.putExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_ICON", gameModel?.icon)
            fillIntent.putExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_APP_NAME", gameModel?.appName)
            rv.setOnClickFillInIntent(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ll_item_appwidget_game, fillIntent)
            return rv
        }

        /**
         * Returning null lets the host show its default loading view while rows are being built.
         */
        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        /**
         * The id is the row position, and hasStableIds declares it stable, so after a reorder the
         * same id points at a different game.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = true

    }

}
