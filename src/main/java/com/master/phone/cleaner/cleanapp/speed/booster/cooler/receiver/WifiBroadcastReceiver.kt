/*
 * Translates Wi-Fi broadcasts into WifiStateCommand posts on RxBus: radio enabled or disabled,
 * network connected or disconnected, and scan results available. Both radio-off and disconnect
 * mark is_need_scan true for later scans. On connect, a "retry_net" broadcast is sent at once and
 * again one second later. On disconnect, notification 105 is cancelled and recordSafeWifiDuration
 * reports and accumulates the session length. The recorder then resets the session start time.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Parcelable

import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.WifiProtectLengthEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.WifiStateCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil

class WifiBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        L.log("scanSafe--action" + intent.action)
        val action = intent.action
        if (action != null) {
            when (action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    //监听wifi的打开与关闭，与wifi的连接无关
                    val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                    // Only the enabled and disabled states are acted on; the transitional
                    // enabling, disabling and unknown states are ignored.
                    when (wifiState) {
                        WifiManager.WIFI_STATE_ENABLED -> {
                            L.log("scanSafe--WIFI_STATE_ENABLED")
                            RxBus.getDefault().post(WifiStateCommand("type_wifi_enabled"))
                        }
                        WifiManager.WIFI_STATE_DISABLED -> {
                            L.log("scanSafe--WIFI_STATE_DISABLED")
                            SPHelper.getInstance().putBoolean("is_need_scan", true)
                            RxBus.getDefault().post(WifiStateCommand("type_wifi_disabled"))
                        }
                    }
                }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    // A failed cast or any other exception is printed and swallowed, so one bad
                    // broadcast does not crash the receiver.
                    try {
                        // 监听wifi的连接状态即是否连上了一个有效无线路由
                        val parcelableExtra = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)
                        if (null != parcelableExtra) {
                            L.log("scanSafe--NETWORK_STATE_CHANGED_ACTION")
                            // 获取联网状态的NetWorkInfo对象
                            val networkInfo = parcelableExtra as NetworkInfo
                            // 获取联网状态
                            val state = networkInfo.state
                            //判断网络是否已经连接
                            if (state == NetworkInfo.State.CONNECTED) {
                                L.log("scanSafe--TYPE_WIFI_CONNECTED")
                                // "retry_net" goes out twice, immediately and after 1000 ms, so
                                // its listeners must tolerate the duplicate.
                                BaseApp.postDelayed({ context.sendBroadcast(Intent("retry_net")) }, 1000L)
                                context.sendBroadcast(Intent("retry_net"))
                                RxBus.getDefault().post(WifiStateCommand("type_wifi_connected"))
                            } else if (state == NetworkInfo.State.DISCONNECTED) {
                                SPHelper.getInstance().putBoolean("is_need_scan", true)
                                L.log("scanSafe--TYPE_WIFI_DISCONNECTED")
                                RemoteViewManager.cancelNotification(105)
                                recordSafeWifiDuration()
                                RxBus.getDefault().post(WifiStateCommand("type_wifi_disconnected"))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> RxBus.getDefault().post(WifiStateCommand("type_scan_results_available"))
            }
        }

    }

    private fun recordSafeWifiDuration() {
        // A missing start time defaults to now, so the reported duration is about zero.
        val startTime = SPHelper.getInstance().getLong("safe_wifi_start_time", System.currentTimeMillis())
        // The elapsed milliseconds are reported through TimeUtil.getTotalMinutes and also added
        // raw to the per-network total.
        val duration = System.currentTimeMillis() - startTime
        //统计连接时长
        UpEventUtil.sendEvent(WifiProtectLengthEvent(TimeUtil.getTotalMinutes(duration)))
        //累计连接时长
        val wifiName: String? = SPHelper.getInstance().getString("safe_wifi_name", null)
        // The total is keyed by the name appended to "safe_wifi_duration"; for example, name
        // "Home" with 60000 stored plus a 30000 ms session writes 90000. The name is then cleared,
        // so a later disconnect with no new name still reports but does not accumulate.
        if (!ObjectUtils.isEmpty(wifiName)) {
            val wifiDuration = SPHelper.getInstance().getLong("safe_wifi_duration" + wifiName, 0L)
            SPHelper.getInstance().putLong("safe_wifi_duration" + wifiName, wifiDuration + duration)
            //清除
            SPHelper.getInstance().putString("safe_wifi_name", null)
        }
        // Resetting the start time makes the next disconnect measure from this one, even when no
        // protected network was recorded.
        SPHelper.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
    }


}
