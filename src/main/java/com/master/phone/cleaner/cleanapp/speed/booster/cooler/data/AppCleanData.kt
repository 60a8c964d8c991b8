package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

/**
 * 应用读取数据
 */
class AppCleanData {

    /**
     * 要清理的文件数大小
     */
    var junkSize: Long = 0L

    /**
     * 应用的包名
     */
    var packageName: String = ""

    /**
     * 应用名字
     */
    var appName: String = ""
}
