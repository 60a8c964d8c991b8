/*
 * Holds one Wi-Fi network's ssid, capabilities and signal level as a BaseEventBean.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseEventBean

data class WifiInfo(var ssid:String, var capabilities:String, var level:Int):BaseEventBean()
