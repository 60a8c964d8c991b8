/*
 * Holds only a companion function, which indexes both sources by package, merges their package
 * sets, builds one entry per package and optionally sorts.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AppCleanData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCache
import com.pelrivik.android.base.model.AppInfo

/**
 * Builds the usage report: per app, the cache found by the scan plus the junk its own records
 * hold.
 */
class UseReportView {

    companion object {
        /**
         * One entry per package of either source; the scan's app name wins. With sort set the
         * largest comes first.
         */
        @JvmStatic
        fun createReportData(appCache: AppCache, appCleanData: List<AppCleanData>, sort: Boolean): ArrayList<UseReportData> {
            // Apps without a package name are skipped; a repeated package keeps the last one seen.
            val cacheApps = HashMap<String, AppInfo>()
            for (appInfo in appCache.cacheApps) {
                appInfo.packageName?.let { cacheApps[it] = appInfo }
            }
            val recorded = HashMap<String, AppCleanData>()
            for (data in appCleanData) {
                recorded[data.packageName] = data
            }
            // Cache packages come first in hash-map order, then packages only the records know;
            // none repeat.
            val packages = LinkedHashSet<String>()
            packages.addAll(cacheApps.keys)
            packages.addAll(recorded.keys)
            val list = ArrayList<UseReportData>()
            for (pkgName in packages) {
                val report = UseReportData()
                // A side without the package adds 0: cache 1000 and junk 500 give 1500, cache
                // alone gives 1000.
                report.value = (cacheApps[pkgName]?.cacheSize ?: 0L) + (recorded[pkgName]?.junkSize ?: 0L)
                report.appName = cacheApps[pkgName]?.name ?: recorded[pkgName]?.appName
                report.packageName = pkgName
                list.add(report)
            }
            if (sort) {
                // The sort is stable, so equal sizes keep the set's order.
                list.sortByDescending { it.value }
            }
            return list
        }
    }
}
