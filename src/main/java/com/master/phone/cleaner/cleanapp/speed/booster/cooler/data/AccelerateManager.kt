/*
 * Stores the times of the last accelerate, CPU and battery actions in SPHelper preferences and
 * reports whether enough time has passed since each. Mark methods save the current wall-clock
 * time, and check methods compare the elapsed time with a fixed window. A key that was never
 * marked reads as 0, so every check returns true until its first mark.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import android.os.Handler
import android.os.Looper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.TestConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager
import com.pelrivik.android.base.utils.SPHelper
import java.util.concurrent.TimeUnit

object AccelerateManager {

    private val cooldownMillis = TimeUnit.MINUTES.toMillis(10)

    /**
     * Bound to the main looper, so the delayed reset runs on the main thread. Earlier posts are
     * never removed, so each call schedules its own reset.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun setAccelerateTime(time: Long) {
        SPHelper.getInstance().putLong("accelerate_time", time)
    }

    private fun getAccelerateTime(): Long {
        return SPHelper.getInstance().getLong("accelerate_time", 0L)
    }

    private fun setCpuTime(time: Long) {
        SPHelper.getInstance().putLong("cpu_time", time)
    }

    private fun getCpuTime(): Long {
        return SPHelper.getInstance().getLong("cpu_time", 0L)
    }

    private fun setBatteryTime(time: Long) {
        SPHelper.getInstance().putLong("battery_time", time)
    }

    private fun getBatteryTime(): Long {
        return SPHelper.getInstance().getLong("battery_time", 0L)
    }

    fun markAccelerateTime() = setAccelerateTime(System.currentTimeMillis())

    /**
     * After the same 10-minute cooldown, calls RemoteViewManager.setRamGood(false). This runs only
     * while the process stays alive, because nothing about the post is saved.
     */
    fun scheduleRamNoGoodReset() {
        handler.postDelayed({
            RemoteViewManager.setRamGood(false)
        }, cooldownMillis)
    }

    fun markCpuTime() = setCpuTime(System.currentTimeMillis())

    fun markBatteryTime() = setBatteryTime(System.currentTimeMillis())

    /**
     * 是否超过冷却时间
     */
    fun isAccelerateExpired(): Boolean {
        // The comparison is strict: after a mark at time t, the result is still false at exactly t
        // plus 10 minutes and becomes true one millisecond later.
        return System.currentTimeMillis() - getAccelerateTime() > cooldownMillis
    }

    /**
     * 是否过了CPU冷却时间
     */
    fun isCpuCooldownPassed(): Boolean {
        return if (TestConstants.isTestEnabled()) {
            (System.currentTimeMillis() - getCpuTime() > TimeUnit.MINUTES.toMillis(10))
        } else {
            (System.currentTimeMillis() - getCpuTime() > TimeUnit.MINUTES.toMillis(10))
        }
    }

    /**
     * 是否过了 CPU 使用率的检测时间（60分钟）
     */
    fun isCpuCheckDue() : Boolean{
        // Reads the same cpu_time key as isCpuCooldownPassed, so one markCpuTime call restarts
        // both the 10-minute and the 60-minute windows.
        return (System.currentTimeMillis() - getCpuTime() > TimeUnit.MINUTES.toMillis(60))
    }
    /**
     * 是否过了电池冷却时间（5分钟）
     */
    fun isBatteryCooldownPassed(): Boolean {
        // After a mark, the result stays false for 5 minutes (300,000 ms) and turns true after
        // that.
        return (System.currentTimeMillis() - getBatteryTime() > TimeUnit.MINUTES.toMillis(5))
    }

}
