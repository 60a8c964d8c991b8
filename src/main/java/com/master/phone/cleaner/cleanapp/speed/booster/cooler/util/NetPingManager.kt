/*
 * Runs one background loop that, every two seconds, times a TCP connect to the host and port of
 * the server URL and passes the milliseconds, or a failure, to the listener on that worker thread
 * rather than the main thread. startPing creates the worker and stopPing ends it; the volatile
 * running flag is the state both sides share. The flag is checked again after each connect, so a
 * stop during a slow connect sends no late result.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.Context
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

/**
 * Measures the network delay to the app server (the host of the server setting) once every two
 * seconds, as the time a TCP connection takes, until stopPing().
 */
class NetPingManager(context: Context?, private val listener: IOnNetPingListener?) {

    interface IOnNetPingListener {
        /** Delay in milliseconds. */
        fun onPingResult(delay: Long)
        fun onPingFailed()
    }

    @Volatile
    private var running = false
    private var thread: Thread? = null

    fun startPing() {
        // A start while the loop is already running is ignored.
        if (running) {
            return
        }
        running = true
        thread = Thread {
            while (running) {
                val delay = pingOnce()
                if (!running) {
                    break
                }
                if (delay < 0) listener?.onPingFailed() else listener?.onPingResult(delay)
                try {
                    Thread.sleep(INTERVAL_MILLIS)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }.apply { start() }
    }

    fun stopPing() {
        running = false
        // Interrupting wakes the worker from its sleep, so it leaves at once instead of after up
        // to two more seconds.
        thread?.interrupt()
        thread = null
    }

    /** Milliseconds to connect, or -1 when there is no server or it cannot be reached. */
    private fun pingOnce(): Long {
        val base = getServerUrl()
        if (base.isEmpty()) {
            return -1
        }
        return try {
            val uri = URI(base)
            val host = uri.host ?: return -1
            val port = if (uri.port > 0) uri.port else if ("https" == uri.scheme) 443 else 80
            val start = System.nanoTime()
            Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT_MILLIS) }
            (System.nanoTime() - start) / 1_000_000
        } catch (e: Exception) {
            -1
        }
    }

    private companion object {
        const val INTERVAL_MILLIS = 2000L
        const val TIMEOUT_MILLIS = 3000
    }
}
