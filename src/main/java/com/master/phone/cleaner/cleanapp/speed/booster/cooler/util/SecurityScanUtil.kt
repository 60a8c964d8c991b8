/*
 * Collects security findings as Security objects, each tagged with an integer type code, from
 * preferences, clipboard contents, installed user apps, root and ADB state, Wi-Fi state and charge
 * state. scanSecurity builds and returns a fresh list. updateSecurities rebuilds the securities
 * field and passes its size and contents to RemoteViewManager for the notification. Both run the
 * same checks in the same order, each gated by a "*_ignore_time" long in SPHelper, but with
 * opposite tests: scanSecurity runs a check only when that value is non-zero, updateSecurities
 * only when it is zero. Entries appear in the list in check order.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.Context

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

class SecurityScanUtil {
    /**
     * Filled only by updateSecurities; scanSecurity works on its own local list of the same name
     * and leaves this field untouched.
     */
    private var securities: ArrayList<Security>? = null

    /**
     * The type codes used are 1 clipboard, 12 listed apps, 2 root, 3 ADB, 4 Wi-Fi name, 5 Wi-Fi
     * security, 6 full charge and 11 apps by installer. An exception in any check stops the
     * remaining checks, and the list built so far is returned.
     */
    fun scanSecurity(context: Context): List<Security> {
        val securities: MutableList<Security> = ArrayList()
        try {
            if (0L != SPHelper.getInstance().getLong("clipboard_ignore_time", 0L)) {
                val clipboardHelper: ClipboardHelper? = ClipboardHelper.getInstance(context)
                if (clipboardHelper != null) {
                    val list: ArrayList<String>? = clipboardHelper.getClipboardTexts()
                    // A null or empty clipboard list adds nothing; one type 1 entry stands for any
                    // number of texts.
                    if (list != null && !list.isEmpty()) {
                        val security = Security()
                        security.type = 1
                        securities.add(security)
                    }
                }
            }
            if (0L != SPHelper.getInstance().getLong("competition_ignore_time", 0L)) {
                val appList = AppInstallReceiver.getUserApps()
                val competitionList =
                    SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
                val appInfos = ArrayList<AppInfo>()
                for (appInfo in appList) {
                    // When "competition_list" is missing or its data is null, the elvis gives
                    // false, so no app matches and no type 12 entry is added.
                    val hasAppkill = competitionList?.data?.contains(appInfo.packageName) ?: false
                    if (hasAppkill) {
                        appInfos.add(appInfo)
                    }
                }
                if (appInfos.isNotEmpty()) {
                    val security = Security()
                    security.type = 12
                    security.list = appInfos
                    securities.add(security)
                }
            }
            if (0L != SPHelper.getInstance().getLong("root_ignore_time", 0L) && RootUtil.isDeviceRooted()) {
                val security = Security()
                security.type = 2
                securities.add(security)
            }
            if (0L != SPHelper.getInstance().getLong("adb_ignore_time", 0L) && DeviceUtils.isAdbEnabled()) {
                val security = Security()
                security.type = 3
                securities.add(security)
            }
            if (0L != SPHelper.getInstance().getLong("wifi_safe_ignore_time", 0L)) {
                val wifiAdmin = WifiAdmin(context)
                if (wifiAdmin.isWifiConnected()) {
                    val safeWifi = SPHelper.getInstance().getString("safe_wifi_name", "")
                    // Flags the connection when no safe network name is saved or the saved name
                    // differs from the current SSID; for example, saved "Home" while connected to
                    // "Cafe" adds type 4.
                    if (ObjectUtils.isEmpty(safeWifi) || safeWifi != wifiAdmin.getConnectedSsid()) {
                        val security = Security()
                        security.type = 4
                        securities.add(security)
                    }
                }
            }
            if (0L != SPHelper.getInstance().getLong("wifi_pwd_ignore_time", 0L)) {
                val wifiAdmin = WifiAdmin(context)
                val config = wifiAdmin.getWifiConfiguration(wifiAdmin.getConnectedSsid())
                // Starts as safe, so when no configuration is found for the connected SSID no type
                // 5 entry is added.
                var isSafeWifi = true
                if (config != null) {
                    // Unsafe means the security type returned for the configuration equals 1; the
                    // device check below flips that result.
                    isSafeWifi = 1 != WifiAdmin.getSecurityType(config)
                    // the result is inverted on Samsung Galaxy J devices
                    if (isSamsungGalaxyJ()) {
                        isSafeWifi = !isSafeWifi
                    }
                }
                if (!isSafeWifi) {
                    val security = Security()
                    security.type = 5
                    securities.add(security)
                }
            }
            if (0L != SPHelper.getInstance().getLong("battery_ignore_time", 0L)) {
                val isFullCharge = KeepLiveService.getFullCharge()
                // Comparing with true means only a true result adds type 6.
                if (isFullCharge == true) {
                    val security = Security()
                    security.type = 6
                    securities.add(security)
                }
            }
            if (0L != SPHelper.getInstance().getLong("app_ignore_time", 0L)) {
                val list = AppInstallReceiver.getUserApps()
                val appInfos = ArrayList<AppInfo>()
                for (appInfo in list) {
                    // Every user app whose installer source is anything other than
                    // "com.android.vending" goes into one type 11 entry that carries the whole
                    // list.
                    if (appInfo.from != "com.android.vending") {
                        appInfos.add(appInfo)
                    }
                }
                if (appInfos.isNotEmpty()) {
                    val security = Security(appInfos)
                    security.type = 11
                    securities.add(security)
                }
            }
        } catch (e: Exception) {
            // Swallowed here, so callers get a list in every case, possibly a partial one.
            e.printStackTrace()
        }
        return securities
    }

    //更新桌面通知的安全检测模块
    fun updateSecurities(context: Context) {
        // Replaced on every call, so the notification never carries findings from a previous run.
        securities = ArrayList()
        val isCanStart = CleanPermissionHelper.hasAutoStartPermission()
        // Type 0 is added only when the auto start permission check returns true and the
        // "background_auto_start_is_allowed" preference is still false or unset.
        if (isCanStart && !SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            val security = Security()
            security.type = 0
            securities?.add(security)
        }
        // From here on the checks mirror scanSecurity with the gate reversed: a check runs only
        // while its ignore time is zero. There is no try block here, so an exception from any
        // check propagates to the caller and the notification is not updated.
        if (0L == SPHelper.getInstance().getLong("clipboard_ignore_time", 0L)) {
            val clipboardHelper: ClipboardHelper? = ClipboardHelper.getInstance(context)
            if (clipboardHelper != null) {
                val list: ArrayList<String>? = clipboardHelper.getClipboardTexts()
                if (list != null && !list.isEmpty()) {
                    val security = Security()
                    security.type = 1
                    securities?.add(security)
                }
            }
        }
        if (0L == SPHelper.getInstance().getLong("competition_ignore_time", 0L)) {
            val appList = AppInstallReceiver.getUserApps()
            val competitionList =
                SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
            val appInfos = ArrayList<AppInfo>()
            for (appInfo in appList) {
                val hasAppkill = competitionList?.data?.contains(appInfo.packageName) ?: false
                if (hasAppkill) {
                    appInfos.add(appInfo)
                }
            }
            if (appInfos.isNotEmpty()) {
                val security = Security()
                security.type = 12
                security.list = appInfos
                securities?.add(security)
            }
        }
        if (0L == SPHelper.getInstance().getLong("root_ignore_time", 0L) && RootUtil.isDeviceRooted()) {
            val security = Security()
            security.type = 2
            securities?.add(security)
        }
        if (0L == SPHelper.getInstance().getLong("adb_ignore_time", 0L) && DeviceUtils.isAdbEnabled()) {
            val security = Security()
            security.type = 3
            securities?.add(security)
        }
        if (0L == SPHelper.getInstance().getLong("wifi_safe_ignore_time", 0L)) {
            val wifiAdmin = WifiAdmin(context)
            if (wifiAdmin.isWifiConnected()) {
                val safeWifi = SPHelper.getInstance().getString("safe_wifi_name", "")
                if (ObjectUtils.isEmpty(safeWifi) || safeWifi != wifiAdmin.getConnectedSsid()) {
                    val security = Security()
                    security.type = 4
                    securities?.add(security)
                }
            }
        }
        if (0L == SPHelper.getInstance().getLong("wifi_pwd_ignore_time", 0L)) {
            val wifiAdmin = WifiAdmin(context)
            val config = wifiAdmin.getWifiConfiguration(wifiAdmin.getConnectedSsid())
            var isSafeWifi = true
            if (config != null) {
                isSafeWifi = 1 != WifiAdmin.getSecurityType(config)
                // the result is inverted on Samsung Galaxy J devices
                if (isSamsungGalaxyJ()) {
                    isSafeWifi = !isSafeWifi
                }
            }
            if (!isSafeWifi) {
                val security = Security()
                security.type = 5
                securities?.add(security)
            }
        }
        if (0L == SPHelper.getInstance().getLong("battery_ignore_time", 0L)) {
            val isFullCharge = KeepLiveService.getFullCharge()
            if (isFullCharge == true) {
                val security = Security()
                security.type = 6
                securities?.add(security)
            }
        }
        if (0L == SPHelper.getInstance().getLong("app_ignore_time", 0L)) {
            val list = AppInstallReceiver.getUserApps()
            val appInfos = ArrayList<AppInfo>()
            for (appInfo in list) {
                if (appInfo.from != "com.android.vending") {
                    appInfos.add(appInfo)
                }
            }
            if (appInfos.isNotEmpty()) {
                val security = Security(appInfos)
                security.type = 11
                securities?.add(security)
            }
        }
        var size = 0
        if (securities != null) {
            size = securities!!.size
        }

        // The count and list are pushed only when isAndroidNougat() returns false; otherwise the
        // field is still rebuilt but nothing is shown.
        if (!isAndroidNougat()) {
            RemoteViewManager.showAutoSafeNotification(size)
            RemoteViewManager.setSecurityList(securities)
        }
    }
}
