/*
 * The adapter gets this activity as its listener, so its click and delete callbacks land in
 * onItemClick and onItemDelete. initData fills the adapter once with the non-system apps from
 * DeviceUtils, sorted by display name. Each add or remove writes through GameDaoHelper, redraws
 * that row and sets the result.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.GameEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameListAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameListItemListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.DeviceUtils

/**
 * Lists the installed user apps with a check on those added as games. Tapping an app adds it as a
 * game or removes it; the caller gets RESULT_OK when the games changed.
 */
class GameListActivity : BaseActivity(), GameListItemListener {
    private val daoHelper = GameDaoHelper()
    private val adapter = GameListAdapter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_game_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.GameAcceleration_AddGame)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        // orEmpty covers a map with no NO_SYSTEM_APP_KEY entry, giving an empty list instead of
        // null.
        adapter.setData(DeviceUtils.getAppInfoMap(this)[DeviceUtils.NO_SYSTEM_APP_KEY].orEmpty().sortedBy { it.name })
    }

    override fun onItemClick(position: Int, appInfo: AppInfo?) {
        // A null item is ignored, so no record or event is written.
        appInfo ?: return
        // The icon is converted to PNG bytes and saved inside the GameModel, along with the
        // current time.
        val icon = ConvertUtils.drawableToBytes(appInfo.applicationInfo.loadIcon(packageManager), Bitmap.CompressFormat.PNG)
        daoHelper.insertGameModel(GameModel(appInfo.packageName, appInfo.name, System.currentTimeMillis(), icon))
        UpEventUtil.sendEvent(GameEvent.create(1, appInfo.packageName))
        onGamesChanged(position)
    }

    override fun onItemDelete(position: Int, appInfo: AppInfo?) {
        appInfo ?: return
        daoHelper.deleteLocalApp(appInfo.packageName)
        onGamesChanged(position)
    }

    /**
     * Only the touched row is rebound. setResult may run many times and always leaves RESULT_OK,
     * so the caller sees a change even if a later tap undid it.
     */
    private fun onGamesChanged(position: Int) {
        adapter.notifyItemChanged(position)
        setResult(Activity.RESULT_OK)
    }
}
