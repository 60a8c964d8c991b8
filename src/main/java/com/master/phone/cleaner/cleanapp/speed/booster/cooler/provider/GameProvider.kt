/*
 * Drives a game-launcher widget made of a title, an add button and a grid whose items come from
 * GameWidgetService. onUpdate and the APPWIDGET_REFRESH broadcast build the same views: an
 * add-button broadcast, the remote adapter, and a PendingIntent template that grid item clicks
 * fill in. In onReceive, the add action opens the game list, and the run action rebuilds a
 * GameModel from the click extras. If getMissingPermissions returns an empty list, the run action
 * opens the acceleration screen directly. Otherwise it saves the package name and opens
 * MainActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.widget.RemoteViews
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.GameEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameAccelelrateAnimalActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getMissingPermissions
import com.pelrivik.android.base.utils.SPHelper

class GameProvider : AppWidgetProvider() {
    companion object {
        // 添加游戏
        const val GAME_ADD_ACTION = "com.cylerix.keepclean.appwidget.gameprovider.ADD_ACTION"
        // 打开游戏
        const val GAME_RUN_ACTION = "com.cylerix.keepclean.appwidget.gameprovider.GRIDVIEW_CLICK_ACTION"
    }

    /**
     * A grid inside RemoteViews cannot take a click listener per item, so the grid gets a shared
     * template intent and each item's click is merged into it.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("GameProvider", "onUpdate")
        val remoteViews = RemoteViews(context.packageName, R.layout.layout_game_appwidget)
        try {
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.GameAcceleration_Name))
        } catch (e: Exception) {
        }
        val gameAddIntent = Intent(GameProvider.GAME_ADD_ACTION)
        gameAddIntent.component = ComponentName(context, GameProvider::class.java)
        val addPendingIntent = PendingIntent.getBroadcast(context, 0, gameAddIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // 注册添加游戏事件
        remoteViews.setOnClickPendingIntent(R.id.iv_add, addPendingIntent)
        // 注册“打开游戏”事件
        remoteViews.setRemoteAdapter(R.id.gridview, Intent(context, GameWidgetService::class.java))
        // The loop is built on PendingIntent matching rules. Request code 0, the same action and
        // FLAG_UPDATE_CURRENT resolve to one PendingIntent, and each pass replaces its widget-id
        // extra before pushing the views to that id.
        appWidgetIds.forEach {
            val itemClickIntent = Intent()
            itemClickIntent.component = ComponentName(context, GameProvider::class.java)
            itemClickIntent.action = GAME_RUN_ACTION
            itemClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it)
            val itemClickPendingIntent = PendingIntent.getBroadcast(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setPendingIntentTemplate(R.id.gridview, itemClickPendingIntent)
            appWidgetManager.updateAppWidget(it, remoteViews)
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    /**
     * The intent parameter is non-null here. The context is nullable, so every activity start goes
     * through a safe call and silently does nothing without a context.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        Log.d("GameProvider", "onReceive : ${intent.action}")
        when (intent.action) {
            // 启动添加游戏
            GAME_ADD_ACTION -> {
                UpEventUtil.uploadEvent("SUM_GameAcceleration_Use", context)
                UpEventUtil.uploadEvent("Widget_GameAcceleration_AddGame_Click", context)
                var mainIntent = Intent(context, GameListActivity::class.java)
                mainIntent.putExtra("from_type", 1)
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(mainIntent)
            }
            // 启动游戏
            GAME_RUN_ACTION -> {
                UpEventUtil.uploadEvent("SUM_GameAcceleration_Use", context)
                UpEventUtil.uploadEvent("Widget_GameAcceleration_LaunchGame_Click", context)
                // These extras exist only when the grid item's click intent supplied them. Missing
                // ones reach GameModel as null.
                val packageName = intent.getStringExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_PACKAGE_NAME")
                val appName = intent.getStringExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_APP_NAME")
                val icon = intent.getByteArrayExtra("com.cylerix.keepclean.appwidget.gameprovider.VIEW_EXTRA_ICON")
                val gameModel = GameModel(packageName, appName, icon)
                UpEventUtil.sendEvent(GameEvent.create(2, gameModel.packageName))

                // An empty list from getMissingPermissions means nothing is missing, so the game
                // goes straight to the acceleration animation.
                val isGide = getMissingPermissions(context).isEmpty()
                if (isGide) {
                    val intent = Intent(context, GameAccelelrateAnimalActivity::class.java)
                    intent.putExtra("from_type", 1)
                    intent.putExtra("key_game", gameModel as Parcelable)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context?.startActivity(intent)
                }else {
                    // Without the permissions, the package name is kept in shared preferences
                    // under game_model_package_name, and MainActivity opens with mode 233 instead
                    // of launching the game.
                    SPHelper.getInstance().putString("game_model_package_name", packageName)

                    var mainIntent = Intent(context, MainActivity::class.java)
                    mainIntent.putExtra("intent_param_mode", 233)
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context?.startActivity(mainIntent)
                }
            }
            // 更新广播
            "android.appwidget.action.APPWIDGET_REFRESH" -> {
                val remoteViews = RemoteViews(context?.packageName, R.layout.layout_game_appwidget)
                try {
                    remoteViews.setTextViewText(R.id.tv_title, context?.getString(R.string.GameAcceleration_Name))
                } catch (e: Exception) {
                }
                val gameAddIntent = Intent(GameProvider.GAME_ADD_ACTION)
                gameAddIntent.component = ComponentName(context, GameProvider::class.java)
                val addPendingIntent = PendingIntent.getBroadcast(context, 0, gameAddIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                // 注册添加游戏事件
                remoteViews.setOnClickPendingIntent(R.id.iv_add, addPendingIntent)
                // 注册“打开游戏”事件
                remoteViews.setRemoteAdapter(R.id.gridview, Intent(context, GameWidgetService::class.java))

                val itemClickIntent = Intent()
                itemClickIntent.component = ComponentName(context, GameProvider::class.java)
                itemClickIntent.action = GAME_RUN_ACTION
                val itemClickPendingIntent = PendingIntent.getBroadcast(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                remoteViews.setPendingIntentTemplate(R.id.gridview, itemClickPendingIntent)

                // 刷新GridView
                val manager = AppWidgetManager.getInstance(context)
                // Notifying every instance of this provider makes the grid's adapter service
                // reload its items, so newly added games appear.
                val appWidgetId = manager.getAppWidgetIds(ComponentName(context, GameProvider::class.java))
                manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview)
            }
            // 添加Widget
            AppWidgetManager.ACTION_APPWIDGET_ENABLED -> {
            }
        }
        // Calling super last lets the standard widget actions reach onUpdate and the other
        // callbacks after the custom handling.
        super.onReceive(context, intent)
    }
}
