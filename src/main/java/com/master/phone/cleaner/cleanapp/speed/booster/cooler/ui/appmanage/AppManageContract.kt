/*
 * Declares the view side of app management: one call delivers the app list with its total size and
 * display flags, and the other delivers one app with a starting size.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.pelrivik.android.base.IBaseView

class AppManageContract {
    interface View : IBaseView<Any>{
        fun showAppList(appList: List<AppInfo>?, allAppSize:Long, realGarbageSize:Boolean,isShowUnKnowGar: Boolean)

        fun showAppInfo(appInfo: AppInfo?,startSize:Long)
    }
}
