/*
 * startDownload picks a URL (first config file, else second, else the server's speedtest path) and
 * streams it on a new worker thread for at most ten seconds. While reading it reports the speed of
 * each half-second window and each new peak, then the average over the whole run as both average
 * and final speed. cancelDownload sets the cancelled flag, clears worker and cancels the HTTP
 * call; both the read loop and the final report check that the running thread is still worker, so
 * a cancelled or superseded run stops and reports nothing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Measures the download speed (bytes per second) of the current network by reading the speed
 * test file named in the app config for up to ten seconds. Results reach the callback on the
 * main thread.
 */
class SpeedTestUtil(context: Context?, private val callBack: OnSpeedCallBack?) {

    interface OnSpeedCallBack {
        fun onPeakSpeed(speed: Long)
        fun onCurrentSpeed(speed: Long)
        fun onAverageSpeed(speed: Long)
        fun onFinalSpeed(speed: Long)
    }

    private val context: Context = (context ?: BaseApp.getInstance()).applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The ten-second read timeout bounds a single blocked read, which the loop's own time check
     * cannot interrupt.
     */
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()

    @Volatile
    private var call: Call? = null
    @Volatile
    private var cancelled = false
    /**
     * Reset at each start, so every run's peak begins at zero.
     */
    private var peakSpeed = 0L
    @Volatile
    private var worker: Thread? = null

    /** The best speed measured before on this Wi-Fi network, 0 when never measured. */
    val savedMaxSpeed: Long
        get() = SPHelper.getInstance().getLong("wifi_max_speed" + WifiAdmin(context).getConnectedSsid(), 0L)

    /** Stops a running test, clears the figures and measures again. */
    fun resetProgress() {
        cancelDownload()
        startDownload()
    }

    fun startDownload() {
        cancelled = false
        peakSpeed = 0L
        val url = getDownloadUrl()
        // With no URL at all, average and final speed of 0 are still posted, so the screen is not
        // left waiting.
        if (url.isEmpty()) {
            finish(0L)
            return
        }
        // Each run gets a new thread; storing it in worker marks it as the current run.
        val thread = Thread { download(url) }
        worker = thread
        thread.start()
    }

    fun cancelDownload() {
        cancelled = true
        worker = null
        // Cancelling the call also breaks a read in progress, which then throws and lands in the
        // catch.
        call?.cancel()
        call = null
    }

    private fun getDownloadUrl(): String {
        val config = getConfig()
        val first = config?.speedtest_1st_download_file_url
        if (!first.isNullOrEmpty()) {
            return first
        }
        val second = config?.speedtest_2nd_download_file_url
        if (!second.isNullOrEmpty()) {
            return second
        }
        val base = getServerUrl()
        return if (base.isEmpty()) "" else base.trimEnd('/') + "/speedtest"
    }

    private fun download(url: String) {
        var total = 0L
        val start = System.currentTimeMillis()
        try {
            val newCall = client.newCall(Request.Builder().url(url).build())
            call = newCall
            newCall.execute().use { response ->
                val stream = response.body?.byteStream() ?: return@use
                val buffer = ByteArray(8192)
                var windowStart = start
                var windowBytes = 0L
                // Leaves on cancel, on a newer run replacing this thread, or once ten seconds have
                // passed since the request began.
                while (!cancelled && Thread.currentThread() === worker && System.currentTimeMillis() - start < TEST_MILLIS) {
                    val read = stream.read(buffer)
                    if (read < 0) {
                        break
                    }
                    total += read
                    windowBytes += read
                    val now = System.currentTimeMillis()
                    if (now - windowStart >= WINDOW_MILLIS) {
                        // Bytes per second over the window, which is at least 500 ms so never
                        // divides by zero, e.g. 600,000 bytes in 500 ms gives 1,200,000.
                        val speed = windowBytes * 1000 / (now - windowStart)
                        post { callBack?.onCurrentSpeed(speed) }
                        // Only the current worker raises the peak, so a stale thread cannot
                        // overwrite the new run's figure.
                        if (speed > peakSpeed && Thread.currentThread() === worker) {
                            peakSpeed = speed
                            post { callBack?.onPeakSpeed(speed) }
                        }
                        windowStart = now
                        windowBytes = 0L
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log("SpeedTestUtil", "download failed: $e")
        }
        // A cancelled or superseded run returns silently; a failed one still reports the average
        // of what it read.
        if (cancelled || Thread.currentThread() !== worker) {
            return
        }
        val elapsed = System.currentTimeMillis() - start
        // E.g. 30,000,000 bytes in 10,000 ms gives 3,000,000 bytes per second; zero elapsed time
        // gives 0 instead of dividing.
        finish(if (elapsed > 0) total * 1000 / elapsed else 0L)
    }

    private fun finish(average: Long) {
        post {
            // Average and final speed receive the same figure.
            callBack?.onAverageSpeed(average)
            callBack?.onFinalSpeed(average)
        }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    private companion object {
        const val TEST_MILLIS = 10_000L
        const val WINDOW_MILLIS = 500L
    }
}
