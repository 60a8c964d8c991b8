/*
 * A process-wide singleton that posts the push token as a form field named token to the server's
 * push_token path. Each upload runs on a new background thread, and the caller never learns the
 * outcome.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.push

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getServerUrl
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Hands the device's push token to the app server (the server setting), so it can send
 * notifications; nothing is sent without a token or a server.
 */
class PushManage private constructor() {

    fun uploadToken(token: String?) {
        val base = getServerUrl()
        // A null or empty token, or an empty server setting, returns before any thread is started.
        if (token.isNullOrEmpty() || base.isEmpty()) {
            return
        }
        Thread {
            try {
                val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build()
                val body = FormBody.Builder().add("token", token).build()
                client.newCall(Request.Builder().url(base.trimEnd('/') + "/push_token").post(body).build()).execute().close()
            } catch (e: Exception) {
                LogUtil.log("PushManage", "uploadToken failed: $e")
            }
        }.start()
    }

    companion object {
        private val instance = PushManage()

        @JvmStatic
        fun getInstance(): PushManage = instance
    }
}
