/*
 * Singleton holding battery readings in mutable fields. NotificationManager reads drainRate from
 * it once.
 */
package com.cylerix.android.battery.data

object PhoneStatusManager {
    var batteryLevel = 0 //电量
    var charging = true // 是否充电
    var chargeStatus = 0 //充电状态
    var usageTime: Long = 0 //使用时长
    var batteryTemperature = 0
    var drainRate = 0.0
}
