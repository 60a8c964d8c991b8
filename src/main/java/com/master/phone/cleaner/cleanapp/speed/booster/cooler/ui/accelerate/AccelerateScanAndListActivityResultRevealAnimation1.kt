/*
 * Runs when the result-reveal animation ends. It appends the newly scanned apps and fills in their
 * details from a shared cache. It then marks every app as selected, sorts the list and refreshes
 * the visible parts of the screen. The listed update calls run after the list is final, and the
 * revealed flag is set last.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.util.Log
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.SPHelper

class AccelerateScanAndListActivityResultRevealAnimation1(private val activity: AccelerateScanAndListActivity,
                                                          private val newApps: ArrayList<AccelerateScanAndListActivity.AppInfoDataSource>) : AnimatorListenerAdapter() {
    @SuppressLint("StringFormatMatches")
    override fun onAnimationEnd(animation: Animator?) {
        // Returns early when the activity is finishing, so neither the list nor the views are
        // touched.
        if (activity.isFinishing) return

        // 加载新数据
        getAppsData(activity)?.addAll(newApps)
        // The cache is a companion-level map keyed by package name. A package seen for the first
        // time stores this item in the cache. A package already cached has its name, icon, total
        // time and last-used time copied from the cached entry onto the new item.
        for (i in 0 until getAppsData(activity).size) {
            // 加载APP信息
            val pkgStr = getAppsData(activity)[i].packageName!!
            val aid = AccelerateScanAndListActivity.appInfoCache
            if (aid.get(pkgStr) == null) {
                Log.i(activity.TAG, "没有缓存")
                // 不存在
                aid[pkgStr] = getAppsData(activity)[i]
            } else {
                Log.i(activity.TAG, "有缓存")
                val say = aid[pkgStr]
                val tmp = getAppsData(activity)[i]
                tmp.appName = say?.appName
                tmp.icon = say?.icon
                tmp.totalTime = say?.totalTime
                tmp.lastTimeUsed = say?.lastTimeUsed
            }
        }
        getAppsData(activity)?.let { apps ->
            for (appInfoDataSource in apps) {
                // Every app in the list is marked true, including apps added in earlier runs.
                getPackageStatusMap(activity)[appInfoDataSource.packageName!!] = true
            }
        }
        // 按选中状态和竞品列表排序
        getAppsData(activity).sortWith(compareBy<AccelerateScanAndListActivity.AppInfoDataSource>({
            getPackageStatusMap(activity)[it.packageName]?.not()
        }
        , { getCompetitionList(activity)?.data?.contains(it.packageName)?.not() }))

        // The count shows the merged list size, after the new apps are added.
        val tvTotalPrograme: TextView? = activity.findViewById(R.id.tvTotalPrograme)
        tvTotalPrograme?.setText(activity.getString(
                com.android.pelrivik.baseui.R.string.PhoneBoost_Result_RunningProgramNumber,
                getAppsData(activity).size))
        updateHeader(activity)
        updateAppList(activity)
        updateEmptyView(activity)

        updateBoostState(activity)
        updateBottomButton(activity)
        SPHelper.getInstance().putBoolean("refresh_home_ram", true)
        // The revealed flag is set only after all the view updates above have run.
        setResultRevealed(activity, true)
    }
}
