/*
 * Keeps two kinds of cleaning records as JSON in SPHelper preferences: a per-day list of app junk
 * sizes, and one running report under "use_report_content". saveDailyAppData merges a scan into
 * the day's list and then calls addForegroundTime. getSortedAppCleanData reads that list back,
 * largest first. Each add method runs the same cycle on the shared report: read it, restart it
 * from defaults if its startTime is not today, add the new value, then write it back.
 * getUseReportContent reads the report with no day check, so resetContentIfStale is the call that
 * clears a stale report for readers.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCache
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.JsonUtil
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil

/**
 * 功能：清理记录的缓存管理类
 */
object UseReportManager {

    /**
     * 每日扫描时保存总数据
     * @param appCacheModel 扫描结果的所有数据
     */
    fun saveDailyAppData(appCacheModel: AppCache) {
        // Holds only the apps from this scan, so it replaces the stored list, and stored entries
        // for packages absent from the scan are not kept.
        val appCleanDatas = arrayListOf<AppCleanData>()
        val date = TimeUtil.formatDate(System.currentTimeMillis())
        // 每日总的数据
        val useReportKey = String.format("%s_usereport_daily_data", date)
        val recordDataJson = SPHelper.getInstance().getString(useReportKey, "")
        val dailyRecordData = JsonUtil.fromJsonList(AppCleanData::class.java, recordDataJson)
        for (appInfo in appCacheModel.cacheApps) {
            // Apps whose type is 0 are skipped entirely: they are neither merged nor saved.
            if (null != appInfo && appInfo.type == 0) {
                continue
            }
            // Adds every stored size under the same package to the scanned size and writes the sum
            // back into the caller's AppCache item; for example, a stored junkSize of 300 and a
            // scanned cacheSize of 200 give 500.
            for (per in dailyRecordData) {
                if (per.packageName == appInfo.packageName) {
                    val mergedSize = appInfo.cacheSize + per.junkSize
                    appInfo.cacheSize = mergedSize
                }
            }

            // Only apps with a package name are saved; a missing app name leaves appName at
            // AppCleanData's default.
            appInfo?.takeIf { it.packageName != null }?.let { app ->
                AppCleanData().apply {
                    junkSize = app.cacheSize
                    app.packageName?.let {
                        packageName = it
                    }
                    app.name?.let {
                        appName = it
                    }
                }.let {
                    appCleanDatas.add(it)
                }
            }
        }
        SPHelper.getInstance().putString(useReportKey, JsonUtil.toJson(appCleanDatas))
        // Also counts this scan in the shared report, adding the scan's totalSize to endTime and
        // one to cleanCount.
        addForegroundTime(appCacheModel.totalSize)
    }

    /**
     * 获取排序后的AppCleanData
     */
    fun getSortedAppCleanData(): ArrayList<AppCleanData> {
        val useReportKey = String.format("%s_usereport_daily_data", TimeUtil.formatDate(System.currentTimeMillis()))
        val dataJson = SPHelper.getInstance().getString(useReportKey, "")
        val dbAppCleanData = JsonUtil.fromJsonList(AppCleanData::class.java, dataJson)

        // Sorts by junkSize, largest first: sizes 200, 800 and 500 come out as 800, 500, 200.
        // Equal sizes compare as 0 and keep their stored order, because sortWith is stable.
        dbAppCleanData.sortWith(Comparator{ o1, o2 ->
            val x = o1.junkSize
            val y = o2.junkSize
            when {
                x == y -> 0
                x > y -> -1
                else -> 1
            }
        })
        return dbAppCleanData
    }

    /**
     * 获取本地保存的清理记录报告
     */
    fun getUseReportContent(): UseReportContentData {
        // Returns the stored report as it is, without the day check that the add methods apply.
        val useContentJsonString = SPHelper.getInstance().getString("use_report_content", "")
        return JsonUtil.fromJson(UseReportContentData::class.java, useContentJsonString)
    }

    /**
     * 累加清理记录报告的数值，并将对应次数加一
     */
    fun addForegroundTime(time: Long) {
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.endTime = data.endTime + time
        data.cleanCount = data.cleanCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 累加清理记录报告的数值，并将对应次数加一
     */
    fun addBackgroundTime(time: Long) {
        // Adds time to totalSize and one to boostCount.
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.totalSize = data.totalSize + time
        data.boostCount = data.boostCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 累加清理记录报告的数值，并将对应次数加一
     */
    fun addScreenOnTime(time: Long) {
        // Adds time to cacheSize and one to coolCount.
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.cacheSize = data.cacheSize + time
        data.coolCount = data.coolCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 累加清理记录报告的大小与类型数，并将次数加一
     */
    fun addCleanResult(size: Long, type: Int) {
        // scanCount grows by type rather than by one, while batteryCount counts calls: a size of
        // 1024 with a type of 3 adds 1024 to garbageSize, 3 to scanCount and 1 to batteryCount.
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.garbageSize = data.garbageSize + size
        data.scanCount = data.scanCount + type
        data.batteryCount = data.batteryCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 累加清理记录报告的数值，并将对应次数加一
     */
    fun addBoostTime(time: Long) {
        // Adds time to freeMemory and one to notifyCount.
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.freeMemory = data.freeMemory + time
        data.notifyCount = data.notifyCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 累加清理记录报告的数值，并将对应次数加一
     */
    fun addCoolTime(time: Long) {
        // Adds time to usedMemory and one to pageCount.
        val json = SPHelper.getInstance().getString("use_report_content", "")
        val data = resetIfNotToday(JsonUtil.fromJson(UseReportContentData::class.java, json))
        data.usedMemory = data.usedMemory + time
        data.pageCount = data.pageCount + 1
        val resultJson = JsonUtil.toJson(data)
        SPHelper.getInstance().putString("use_report_content", resultJson)
    }

    /**
     * 确保 UseReportContentData 和 SP 中保存的清理记录报告内容是当天的
     */
    fun resetIfNotToday(useReportContentData: UseReportContentData): UseReportContentData {
        // Data from an earlier day is replaced by a new object with only startTime set, so every
        // counter returns to its default. The stored entry is removed, and every caller here
        // writes the returned object back right after.
        if (!DateUtil.isToday(useReportContentData.startTime)) {
            SPHelper.getInstance().remove("use_report_content")
            return UseReportContentData().apply {
                startTime = System.currentTimeMillis()
            }
        }
        return useReportContentData
    }

    /**
     * 确保 SP 中保存的清理记录报告内容是当天的
     */
    fun resetContentIfStale() {
        // 清理记录报告的内容
        val contentJsonString = SPHelper.getInstance().getString("use_report_content", "")
        val dbUseReportContent = JsonUtil.fromJson(UseReportContentData::class.java, contentJsonString)
        // Unlike resetIfNotToday, this overwrites a stale report at once with a fresh one stamped
        // with the current time; when startTime is today, nothing is written.
        if (!DateUtil.isToday(dbUseReportContent.startTime)) {
            val reportContent = UseReportContentData().apply {
                startTime = System.currentTimeMillis()
            }
            val resultJson = JsonUtil.toJson(reportContent)
            SPHelper.getInstance().putString("use_report_content", resultJson)
        }
    }
}
