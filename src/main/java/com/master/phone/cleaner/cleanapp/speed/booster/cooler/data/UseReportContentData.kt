/*
 * Holds usage report figures: start and end times, Long size and memory values, and integer
 * counters, all mutable and starting at zero.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class UseReportContentData {
    var startTime: Long = 0
    var endTime: Long = 0
    var totalSize: Long = 0
    var cacheSize: Long = 0
    var garbageSize: Long = 0
    var scanCount = 0
    var freeMemory: Long = 0
    var usedMemory: Long = 0
    var cleanCount = 0
    var boostCount = 0
    var coolCount = 0
    var batteryCount = 0
    var notifyCount = 0
    var pageCount = 0

}
