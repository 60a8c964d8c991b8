/*
 * Callbacks for a row being clicked or deleted, given its position and a possibly null AppInfo.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import com.pelrivik.android.base.model.AppInfo

interface GameListItemListener {
    fun onItemClick(position: Int, appInfo: AppInfo?)
    fun onItemDelete(position: Int, appInfo: AppInfo?)
}
