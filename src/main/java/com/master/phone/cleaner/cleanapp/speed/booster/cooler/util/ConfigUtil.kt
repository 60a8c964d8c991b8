/*
 * Holds the server address and the remote configuration, and turns config fields into typed
 * thresholds, switches and intervals. fetchConfig downloads the config on a background thread and
 * saves its data object in SPHelper. Every getter reads it back through getConfig, so a newer
 * fetch takes effect on the next call. Numbers are parsed by toInt, switches by configSwitch and
 * battery rules by parsePowerConfig. getPeriodStringRes maps subscription lengths to string
 * resources.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.google.gson.Gson
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PowerConfig
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Config
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.ConfigModel
import com.pelrivik.android.base.utils.SPHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

// The app's remote settings. fetchConfig() stores the server's Config under "config"; every
// threshold below reads its field from there and falls back to its default while nothing was
// fetched or the field is missing or not a number.

private const val CONFIG_KEY = "config"

/** The one setting naming the app server (e.g. "http://127.0.0.1:8080/"); empty = offline. */
private const val SERVER_URL_KEY = "server_url"

fun getServerUrl(): String = SPHelper.getInstance().getString(SERVER_URL_KEY, "") ?: ""

/**
 * Read from preferences on every call, so each getter sees the last stored config; null until the
 * first good fetch.
 */
fun getConfig(): Config? = SPHelper.getInstance().getObject(CONFIG_KEY, Config::class.java)

/** Loads the config from the server in the background and keeps it when the reply is good. */
fun fetchConfig() {
    val base = getServerUrl()
    if (base.isEmpty()) {
        return
    }
    Thread {
        try {
            val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
            // trimEnd drops every trailing slash, so the path always joins with a single slash.
            val request = Request.Builder().url(base.trimEnd('/') + "/config").build()
            // use closes the response on every path, including when string() or parsing throws.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (response.isSuccessful) {
                    val model = Gson().fromJson(body, ConfigModel::class.java)
                    // An unsuccessful reply, or one without data, leaves the previously stored
                    // config in place.
                    if (model?.data != null) {
                        SPHelper.getInstance().putObject(CONFIG_KEY, model.data)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log("ConfigUtil", "fetchConfig failed: $e")
        }
    }.start()
}

fun toInt(value: String?, defaultValue: Int): Int {
    // Surrounding spaces are ignored, and anything that is not a whole Int falls back; e.g. " 60 "
    // gives 60, while "60%" or "5.5" gives the default.
    return value?.trim()?.toIntOrNull() ?: defaultValue
}

private fun configInt(field: (Config) -> String?, defaultValue: Int): Int {
    val config = getConfig() ?: return defaultValue
    return toInt(field(config), defaultValue)
}

private fun configSwitch(field: (Config) -> String?, defaultValue: Boolean): Boolean {
    val config = getConfig() ?: return defaultValue
    // Only these six spellings are recognised, case-insensitively after trimming; "Yes" or an
    // empty string keeps the default.
    return when (field(config)?.trim()?.lowercase()) {
        "1", "true", "on" -> true
        "0", "false", "off" -> false
        else -> defaultValue
    }
}

/** CPU temperature (°C) from which the notification bar shows the temperature. */
fun getRemoteViewTemperatureThreshold(): Int = configInt({ it.notificationbar_cpu_temperture_threshold }, 45)

/** CPU temperature (°C) from which the overheat alarm is shown. */
fun getCpuTemperatureThreshold(): Int = configInt({ it.cpu_temperture_alarm_threshold }, 55)

/** Battery level (percent) at or below which the low-battery alarm is shown. */
fun getBatteryLevelThreshold(): Int = configInt({ it.battery_low_alarm_threshold }, 20)

/** RAM use (percent) above which the memory alarm is shown. */
fun getRamThreshold(): Int = configInt({ it.memory_alarm_threshold }, 80)

/** Temperature (°C) up to which the battery screen shows its "low" colours. */
fun getLowTempThreshold(): Int = 40

/** True when junk of [size] bytes reaches the alert threshold (in MB, 100 by default). */
fun isRomAboveAlert(size: Long): Boolean {
    val thresholdMb = configInt({ it.client_notification_trash_show_threshold }, 100)
    // The multiplication is done in Long, so large MB values cannot overflow Int; the default 100
    // gives 104857600 bytes.
    return size >= thresholdMb * 1024L * 1024L
}

/** True when junk of [size] bytes reaches the limit for the junk notification (in MB, 1.5 GB by default). */
fun isRomOverLimit(size: Long): Boolean {
    val limitMb = configInt({ it.real_junkfiles_alarm_threshold }, 1536)
    return size >= limitMb * 1024L * 1024L
}

/** Minutes that must pass between two of the app's status notifications. */
fun unifyNotificationInterval(): Int = configInt({ it.client_notification_show_interval }, 30)

/** Minutes between the background RAM and storage checks. */
fun getRamRomCheckInterval(): Long = configInt({ it.memory_usage_refresh_interval }, 30).toLong()

/** Minutes between rescans of the deep-clean size on the home screen. */
fun getDepthCleanRefreshInterval(): Long = configInt({ it.deepclean_size_refresh_interval }, 30).toLong()

/** Battery drop alarm for 30 minutes: [PowerConfig.value] percent within [PowerConfig.min] minutes. */
fun getPowerErrorConfig30(): PowerConfig = parsePowerConfig(getConfig()?.battery_use_alarm_rule1, PowerConfig(10, 30))

/** Battery drop alarm for 60 minutes. */
fun getPowerErrorConfig60(): PowerConfig = parsePowerConfig(getConfig()?.battery_use_alarm_rule2, PowerConfig(15, 60))

/** Reads "percent,minutes" (any separator); the default when that is not there. */
private fun parsePowerConfig(rule: String?, defaultValue: PowerConfig): PowerConfig {
    // Every run of non-digits acts as a separator, so "10,30", "10 / 30" and "10%30min" all give
    // [10, 30]; minus signs are dropped too, so "-5,30" reads as 5 and 30.
    val numbers = rule?.split(Regex("\\D+"))?.filter { it.isNotEmpty() }?.mapNotNull { it.toIntOrNull() } ?: return defaultValue
    // A window of zero minutes is refused; only the first two numbers are used, and any extra ones
    // are ignored.
    if (numbers.size < 2 || numbers[1] <= 0) {
        return defaultValue
    }
    return PowerConfig(numbers[0], numbers[1])
}

fun isRateMeEnabled(): Boolean = configSwitch({ it.score_feedback_entry_switch }, true)

fun isFeedbackTicketEnabled(): Boolean = configSwitch({ it.vip_feedback_entry_switch }, false)

fun isFloatBallAdsEnabled(): Boolean = configSwitch({ it.floatball_ads_entry_switch }, false)

/** Text of a subscription period given in months (1, 3, 6 or 12; others take the nearest below). */
fun getPeriodStringRes(period: Int): Int {
    // Checked from the longest down; e.g. 9 months gives the 6-month text, and 0 or a negative
    // value gives the 1-month text.
    return when {
        period >= 12 -> R.string.vip_period_1_year
        period >= 6 -> R.string.vip_period_6_months
        period >= 3 -> R.string.vip_period_3_months
        else -> R.string.vip_period_1_month
    }
}
