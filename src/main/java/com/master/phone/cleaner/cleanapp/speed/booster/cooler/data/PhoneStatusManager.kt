/*
 * Holds battery level, temperature and voltage as process-wide integers, each starting at zero.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

object PhoneStatusManager {
    var batteryLevel = 0
    var batteryTemperature = 0
    var batteryVoltage = 0
}
