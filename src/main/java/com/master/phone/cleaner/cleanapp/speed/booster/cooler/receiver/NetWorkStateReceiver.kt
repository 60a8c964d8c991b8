/*
 * Watches connectivity broadcasts and, whenever a network is connected, makes sure a user snid is
 * stored. Before Lollipop it checks the Wi-Fi and mobile NetworkInfo separately. On later versions
 * it checks only the active network. checkUpEvent returns at once if the stored UserModel already
 * has a snid. Otherwise it requests user info on an IO thread, then on the main thread saves the
 * result, sets the statistics user id and sends a start event. A failed request is only logged, so
 * the next connectivity change tries again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils

import com.android.pelrivik.statistics.event.AppRunEvent
import com.igg.libs.statistics.IGGAgent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 检测网络改变时，snid出错，重试上报
 */
class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Returns before any network check whenever CommonUtil.shouldSkipDialog reports true.
        if (CommonUtil.shouldSkipDialog()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            ?: return

            // wifi网络状态
            val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // 移动网络状态
            val mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            // If either info is missing, nothing happens, even when the other network is
            // connected.
            if (wifiNetworkInfo == null || mobileNetworkInfo == null) {
                return
            }

            // Any of the three connected combinations calls checkUpEvent; only the state where
            // both networks are down skips it.
            if (wifiNetworkInfo.isConnected && mobileNetworkInfo.isConnected) {
                L.log("WIFI已连接,移动数据已连接")
                checkUpEvent()
            } else if (wifiNetworkInfo.isConnected && !mobileNetworkInfo.isConnected) {
                L.log(networkTypeName(wifiNetworkInfo.type) + "连上")
                checkUpEvent()
            } else if (!wifiNetworkInfo.isConnected && mobileNetworkInfo.isConnected) {
                L.log(networkTypeName(mobileNetworkInfo.type) + "连上")
                checkUpEvent()
            } else {
                L.log("WIFI已断开,移动数据已断开")
            }
        } else {
            val connectivityManager =
                    context.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, and in that case the
            // receiver does nothing.
            val info = connectivityManager.activeNetworkInfo
            if (info != null) {
                if (info.isConnected) {
                    L.log("NetWorkStateReceiver " + networkTypeName(info.type) + "连上")
                    checkUpEvent()
                } else {
                    L.log("NetWorkStateReceiver " + networkTypeName(info.type) + "断开")
                }
                info.type
            }
        }
    }

    /**
     * 判断snid是否已经存在，如果不存在则继续上报launch，成功则存入sp
     */
    private fun checkUpEvent() {
        // 如果snid已经存在就不继续流程
        val model = SPHelper.getInstance().getObject<UserModel>("user_bean_key", UserModel::class.java)
        // The stored snid acts as the done flag, so this check makes repeated network changes cost
        // no request once a snid is saved.
        if (model != null && !TextUtils.isEmpty(model.snid)) {
            LogUtil.log("AlarmService", "网络变化，snid已经有了，不报launchEvent")
            return
        }
        LogUtil.log("AlarmService", "网络变化，snid还没有，报launchEvent")
        // The request runs on the IO scheduler, and both callbacks run on the main thread, so the
        // SharedPreferences write and the agent calls happen there.
        DataManager.getInstance().requestUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->
                    if (model.data != null && !TextUtils.isEmpty(model.data.snid)) {
                        // A snid is persisted only when the response carries a non-empty one, so
                        // an empty reply leaves the next network change to retry.
                        SPHelper.getInstance().putObject("user_bean_key", model.data)
                        IGGAgent.getInstance().setUserId(model.data.snid)
                        IGGAgent.getInstance().onEvent(AppRunEvent.newStartEvent())
                    }
                }, Consumer { throwable ->
                    L.debugWithTag("AlarmService", "getSnid err = " + throwable.message)
                })
    }

    /**
     * 返回网络类型的名称
     */
    private fun networkTypeName(type: Int): String {
        // Types other than mobile and Wi-Fi map to an empty string, so their log lines show only
        // the connect or disconnect word.
        var name = ""
        if (type == ConnectivityManager.TYPE_MOBILE) {
            name = "移动数据网络"
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            name = "WIFI网络"
        }
        return name
    }
}
