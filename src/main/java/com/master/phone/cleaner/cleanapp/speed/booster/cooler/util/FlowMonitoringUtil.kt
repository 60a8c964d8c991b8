package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.Build
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo
import java.util.Calendar

// Data usage per app and in total, read from NetworkStatsManager (TrafficStats before Android M).
// networkType: 0 mobile, 1 Wi-Fi, null both. The period is the last seven days when weekly is set,
// else the current month when monthly is true, else today.

private const val DAY_MS = 24 * 60 * 60 * 1000L

private fun periodStart(weekly: Boolean, monthly: Boolean?): Long {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    if (weekly) {
        return calendar.timeInMillis - 6 * DAY_MS
    }
    if (monthly == true) {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
    }
    return calendar.timeInMillis
}

private fun networkTypes(networkType: Int?): IntArray = when (networkType) {
    0 -> intArrayOf(ConnectivityManager.TYPE_MOBILE)
    1 -> intArrayOf(ConnectivityManager.TYPE_WIFI)
    else -> intArrayOf(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI)
}

/** Bytes sent and received per uid in the period. */
private fun flowByUid(context: Context, weekly: Boolean, networkType: Int?, monthly: Boolean?): Map<Int, Long> {
    val result = HashMap<Int, Long>()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        for (app in context.packageManager.getInstalledApplications(0)) {
            val bytes = TrafficStats.getUidRxBytes(app.uid) + TrafficStats.getUidTxBytes(app.uid)
            if (bytes > 0) {
                result[app.uid] = bytes
            }
        }
        return result
    }
    val manager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager? ?: return result
    val start = periodStart(weekly, monthly)
    val end = System.currentTimeMillis()
    for (type in networkTypes(networkType)) {
        try {
            val stats = manager.querySummary(type, null, start, end)
            val bucket = NetworkStats.Bucket()
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket)
                result[bucket.uid] = (result[bucket.uid] ?: 0L) + bucket.rxBytes + bucket.txBytes
            }
            stats.close()
        } catch (e: Exception) {
            LogUtil.log("FlowMonitoringUtil", "querySummary failed: $e")
        }
    }
    return result
}

/** Scans the apps that used data in the period and passes them with their total to [callback]. */
fun scanFlowMonitoring(context: Context, weekly: Boolean, networkType: Int?, monthly: Boolean?, callback: ScanFlowMonitoringCallback?) {
    val pm = context.packageManager
    val list = ArrayList<FlowAppInfo>()
    var total = 0L
    val dayOrMonth = if (monthly == true) "type_flow_app_month" else "type_flow_app_day"
    for ((uid, bytes) in flowByUid(context, weekly, networkType, monthly)) {
        if (bytes <= 0) {
            continue
        }
        total += bytes
        val packageName = pm.getPackagesForUid(uid)?.firstOrNull() ?: continue
        val app: ApplicationInfo = try {
            pm.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            continue
        }
        val info = FlowAppInfo(app.loadLabel(pm).toString(), app.loadIcon(pm), dayOrMonth)
        info.packageName = packageName
        info.flow = bytes
        info.type = 1
        list.add(info)
    }
    callback?.scanFlowMonitoring(list, total)
}

/** The same scan for Java callers, with a function as callback. */
fun queryFlowData(context: Context, weekly: Boolean, networkType: Int?, monthly: Boolean?, callback: (ArrayList<FlowAppInfo>, Long) -> Unit) {
    scanFlowMonitoring(context, weekly, networkType, monthly, object : ScanFlowMonitoringCallback {
        override fun scanFlowMonitoring(list: ArrayList<FlowAppInfo>?, flow: Long) {
            callback(list ?: ArrayList(), flow)
        }
    })
}

/** Bytes the whole device used in the period on that network; -1 when they cannot be read. */
fun getTotalFlow(context: Context, networkType: Int?, monthly: Boolean?): Long {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return if (networkType == 0) TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
        else TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
    }
    val manager = context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager? ?: return -1
    var total = 0L
    for (type in networkTypes(networkType)) {
        try {
            val bucket = manager.querySummaryForDevice(type, null, periodStart(false, monthly), System.currentTimeMillis())
            total += bucket.rxBytes + bucket.txBytes
        } catch (e: Exception) {
            return -1
        }
    }
    return total
}
