/*
 * Single-method callback for a finished data-usage scan; the app list is nullable, so implementers
 * must handle a missing list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo

/**
 * Receives the apps found by a data-usage scan and the total bytes they used.
 */
interface ScanFlowMonitoringCallback {
    fun scanFlowMonitoring(list: ArrayList<FlowAppInfo>?, flow: Long)
}
