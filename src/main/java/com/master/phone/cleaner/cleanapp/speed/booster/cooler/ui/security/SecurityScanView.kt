/*
 * A security-check screen that walks through a fixed chain of checks: auto-start, clipboard,
 * listed apps, root, ADB, Wi-Fi name, Wi-Fi password, battery and installed apps. Each check marks
 * its row done and adds a Security entry to one shared list when its condition holds. Each step is
 * a postDelayed runnable that calls the next, so the order is fixed and nothing runs in parallel.
 * The battery step is gated by two flags and starts only after both the Wi-Fi steps have finished
 * and onBatteryCommand has delivered a state. Meanwhile a looping translation and a 20 ms clip
 * poller draw the scan line, and an exit animation slides the panel away at the end.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.android.pelrivik.statistics.UpEventUtil
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ClipboardHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RootUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSamsungGalaxyJ
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.layout_security_scan.view.*

class SecurityScanView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object

    // Size of the scan drawable in pixels, read once in initScanAnimation; the clip poller uses it
    // to split the two phone images.
    private var drawableWidth: Int = 0
    private var drawableHeight: Int = 0

    private var scanAnimator: ObjectAnimator? = null
    // Pixel value of 50dp; every translationY keyframe is shifted up by it, and the poller adds it
    // back to recover the scan line's position.
    private var scanOffset: Int = 0

    private var exitAnimator: ObjectAnimator? = null
    // Becomes true when the exit sequence starts and is never cleared, so startFinish plays the
    // exit animation at most once per view.
    private var scanning = false

    // Mirrors window attachment so that startFinish can skip the exit animation when the view is
    // off screen.
    private var attached = false

    // Results of the current scan; startScan replaces it with a new list, and every step appends
    // to that same instance.
    private var securityList: ArrayList<Security>? = null

    // Set at the end of the Wi-Fi steps; together with batteryCharging it decides when scanBattery
    // may proceed.
    private var batteryReady = false
    // Stays null until the first non-null BatteryCommand arrives and is never overwritten after
    // that.
    private var batteryCharging: Boolean? = null

    private var scanCallBack: OnScanCallBack? = null

    // Called once the app check has finished, one second before the exit animation, with the
    // accumulated list, which may be empty.
    interface OnScanCallBack {
        fun onScanFinished(list: ArrayList<Security>?)
    }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_security_scan, this)

        val rect = Rect(0, 0, 0, 0)
        // An empty clip rect hides the second phone image until the first clip update sets real
        // bounds.
        iv_phone2?.clipBounds = rect

        initScanAnimation()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun initScanAnimation() {
        val bitmapDrawable =
            ContextCompat.getDrawable(context, R.drawable.bg_pocket_scan_blue)
        drawableWidth = bitmapDrawable?.intrinsicWidth ?: 0
        // The height comes from minimumHeight, not intrinsicHeight; both the keyframes and the
        // clip math rely on this value.
        drawableHeight = bitmapDrawable?.minimumHeight ?: 0

        scanOffset = DisplayUtil.dpToPx(50.0f)

        // Keyframes run 0→−height→0, each shifted by −scanOffset, so the line sweeps up and back
        // once every 3000 ms, 1500 ms per direction at a linear rate, and repeats until cancelled.
        scanAnimator = ObjectAnimator
            .ofFloat(
                iv_scanning, "translationY",
                0f - scanOffset,
                -drawableHeight.toFloat() - scanOffset,
                0f - scanOffset
            )
            .apply {
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                duration = 3000L
            }
    }

    // Entry point: stores the callback and starts a new result list, then begins the chain. The
    // first step waits 1500 ms and every later step 1000 ms, so with auto-start and Wi-Fi
    // connected the callback fires after 1500 + 9×1000 = 10500 ms. That assumes the battery state
    // is already known; otherwise the chain waits for it.
    fun startScan(scanCallBack: OnScanCallBack) {
        this.scanCallBack = scanCallBack
        securityList = ArrayList()

        // 判断支持的手机才有自动启动
        val hasAutoStart = CleanPermissionHelper.hasAutoStartPermission()
        setZqdViewVisibility(hasAutoStart)
        // The auto-start step runs only when the helper reports support; otherwise the chain
        // starts at the clipboard step, which then gets the longer first delay.
        if (hasAutoStart) {
            scanAutoStart(true)
        } else {
            scanClipboard(true)
        }
    }

    // The tick icon is set INVISIBLE rather than GONE, so it keeps its space while the progress
    // bar shows; scanAutoStart later swaps the two.
    private fun setZqdViewVisibility(visible: Boolean) {
        tv_zqd?.visibility = if (visible) View.VISIBLE else View.GONE
        iv_zqd?.visibility = View.INVISIBLE
        pb_zqd?.visibility = if (visible) View.VISIBLE else View.GONE
        ll_zqd?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // The animation flag only picks the delay: 1500 ms when this is the first step, 1000 ms
    // otherwise.
    private fun scanAutoStart(animation: Boolean) {
        postDelayed(Runnable {
            pb_zqd?.visibility = View.GONE
            iv_zqd?.visibility = View.VISIBLE
            // Unlike the other checks, this one reads a stored boolean rather than an ignore time,
            // and adds an entry while the flag is absent or false.
            if (!SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                UpEventUtil.uploadEvent("Safety_Auto_Restore_Show", context)
                securityList?.add(Security().apply {
                    type = 0
                })
            }
            scanClipboard(false)
        }, if (animation) 1500L else 1000L)
    }

    private fun scanClipboard(animation: Boolean) {
        tv_clipboard?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        v_clipboard?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed(Runnable {
            pb_clipboard?.visibility = View.GONE
            iv_clipboard?.visibility = View.VISIBLE
            // Each check below runs only while its stored ignore time is 0, which is the default
            // when the key is missing; any non-zero time skips the check but still marks the row
            // done.
            if (0L == SPHelper.getInstance().getLong("clipboard_ignore_time", 0L)) {
                // An entry is added only when the helper returns a non-empty text collection; a
                // null helper or null result adds nothing.
                ClipboardHelper.getInstance(context)?.getClipboardTexts()?.apply {
                    if (this.isNotEmpty()) {
                        securityList?.add(Security().apply {
                            type = 1
                        })
                    }
                }
            }
            scanCompetition(false)
        }, if (animation) 1500L else 1000L)
    }

    private fun scanCompetition(animation: Boolean) {
        tv_competition?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        v_competition?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed(Runnable {
            pb_competition?.visibility = View.GONE
            iv_competition?.visibility = View.VISIBLE

            if (0L == SPHelper.getInstance().getLong("competition_ignore_time", 0L)) {
                val allUserApps = AppInstallReceiver.getUserApps()
                val competitionList =
                    SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
                val competitionCacheList = competitionList?.data
                val appList = ArrayList<AppInfo>()
                // Keeps the user apps whose package name appears in the cached list under
                // "competition_list"; with no cached model every app fails the test and no entry
                // is added.
                for (appInfo in allUserApps) {
                    val isContain =
                        competitionCacheList != null && competitionCacheList.contains(
                            appInfo.packageName
                        )
                    if (isContain) {
                        appList.add(appInfo)
                    }
                }
                // All matches go into a single entry that carries the app list, rather than one
                // entry per app.
                if (appList.isNotEmpty()) {
                    UpEventUtil.uploadEventAndFlush("Safety_APPDanger_Show")

                    securityList?.add(Security().apply {
                        type = 12
                        list = appList
                    })
                }
            }

            scanRoot(false)
        }, if (animation) 1500L else 1000L)
    }

    private fun scanRoot(animation: Boolean) {
        tv_root?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        v_root?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed(Runnable {
            pb_root?.visibility = View.GONE
            iv_root?.visibility = View.VISIBLE
            if (0L == SPHelper.getInstance().getLong("root_ignore_time", 0L)) {
                if (RootUtil.isDeviceRooted()) {
                    securityList?.add(Security().apply {
                        type = 2
                    })
                }
            }
            scanAdbAndWifi(false)
        }, if (animation) 1500L else 1000L)
    }

    // The ADB check runs first. The Wi-Fi rows then take two more 1000 ms steps when connected, or
    // finish at once when not.
    private fun scanAdbAndWifi(animation: Boolean) {
        tv_adb?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        v_adb?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed(Runnable {
            pb_adb?.visibility = View.GONE
            iv_adb?.visibility = View.VISIBLE
            if (0L == SPHelper.getInstance().getLong("adb_ignore_time", 0L)) {
                if (DeviceUtils.isAdbEnabled()) {
                    securityList?.add(Security().apply {
                        type = 3
                    })
                }
            }

            val wifiAdmin = WifiAdmin(context)
            if (wifiAdmin.isWifiConnected()) {
                val safeWifiName = SPHelper.getInstance().getString("safe_wifi_name", "")
                // With no stored name the flag is true, and otherwise it is true when the
                // connected SSID differs from the stored name; an entry is added whenever the flag
                // is true.
                val isWifiSafe = if (ObjectUtils.isEmpty(safeWifiName)) {
                    true
                } else {
                    safeWifiName != wifiAdmin.getConnectedSsid()
                }
                tv_wifi_safe?.setTextColor(ContextCompat.getColor(context, R.color.t5))
                v_wifi_safe?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                // These nested posts reuse the wifiAdmin instance and the isWifiSafe value
                // captured one step earlier.
                postDelayed(Runnable {
                    pb_wifi_safe?.visibility = View.GONE
                    iv_wifi_safe?.visibility = View.VISIBLE

                    // 判断当前连接的wifi是否安全
                    if (0L == SPHelper.getInstance().getLong("wifi_safe_ignore_time", 0L)) {
                        if (isWifiSafe) {
                            securityList?.add(Security().apply {
                                type = 4
                            })
                        }
                    }

                    tv_wifi_pwd?.setTextColor(ContextCompat.getColor(context, R.color.t5))
                    v_wifi_pwd?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    postDelayed(Runnable {
                        pb_wifi_pwd?.visibility = View.GONE
                        iv_wifi_pwd?.visibility = View.VISIBLE
                        if (0L == SPHelper.getInstance().getLong("wifi_pwd_ignore_time", 0L)) {
                            val wifiConfiguration = wifiAdmin.getWifiConfiguration(wifiAdmin.getConnectedSsid())
                            // The flag stays true when no configuration is found for the SSID, so
                            // no entry is added in that case.
                            var isCipher = true
                            if (wifiConfiguration != null) {
                                // cipher type 1 means an open network without password
                                isCipher =
                                    1 != WifiAdmin.getSecurityType(
                                        wifiConfiguration
                                    )
                                // On devices where isSamsungGalaxyJ() returns true, the result of
                                // the type check is inverted.
                                if (isSamsungGalaxyJ()) {
                                    isCipher = !isCipher
                                }
                            }
                            if (!isCipher) {
                                securityList?.add(Security().apply {
                                    type = 5
                                })
                            }
                        }
                        // Marks the Wi-Fi steps as done; scanBattery still returns early until
                        // batteryCharging is set.
                        batteryReady = true
                        scanBattery()
                    }, 1000)
                }, 1000)
            } else {
                // When Wi-Fi is not connected, the current time is stored, the stored safe name is
                // cleared, and an entry is added unless ignored. Both Wi-Fi rows are then marked
                // done with no extra delay.
                SPHelper.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis())
                SPHelper.getInstance().putString("safe_wifi_name", null)
                if (0L == SPHelper.getInstance().getLong("wifi_safe_ignore_time", 0L)) {
                    securityList?.add(Security().apply {
                        type = 4
                    })
                }

                tv_wifi_safe?.setTextColor(ContextCompat.getColor(context, R.color.t5))
                v_wifi_safe?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                tv_wifi_pwd?.setTextColor(ContextCompat.getColor(context, R.color.t5))
                v_wifi_pwd?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                pb_wifi_safe?.visibility = View.GONE
                iv_wifi_safe?.visibility = View.VISIBLE
                pb_wifi_pwd?.visibility = View.GONE
                iv_wifi_pwd?.visibility = View.VISIBLE

                //没有连接wifi的安全状态
                batteryReady = true
                scanBattery()
            }
        }, if (animation) 1500L else 1000L)
    }

    // Only the first non-null command counts. Later commands are ignored because batteryCharging
    // is no longer null.
    fun onBatteryCommand(command: BatteryCommand?) {
        if (null != command && null == batteryCharging) {
            // True only when charging at full charge: charging at 100 gives true, charging at 99
            // or not charging at 100 gives false.
            batteryCharging = command.isCharging && command.percent == 100
            // If the Wi-Fi steps have not finished yet, this call returns early, and the later
            // call from the Wi-Fi path continues the chain.
            scanBattery()
        }
    }

    // Reached from two paths; only the call made once both conditions hold gets past the guards,
    // so the rest of the chain starts once.
    private fun scanBattery() {
        if (!batteryReady) {
            return
        }
        val isCharging = batteryCharging ?: return
        tv_battery?.setTextColor(ContextCompat.getColor(context, R.color.t5))
        v_battery?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        postDelayed(Runnable {
            pb_battery?.visibility = View.GONE
            iv_battery?.visibility = View.VISIBLE
            if (0L == SPHelper.getInstance().getLong("battery_ignore_time", 0L)) {
                if (isCharging) {
                    UpEventUtil.uploadEventAndFlush("Safety_Overcharge_Show")
                    securityList?.add(Security().apply {
                        type = 6
                    })
                }
            }
            scanApps()
        }, 1000)
    }

    // Final check, followed by the callback one second later and then the exit animation.
    private fun scanApps() {
        postDelayed(Runnable {
            if (0L == SPHelper.getInstance().getLong(
                    "app_ignore_time",
                    0L
                )
            ) {
                val allUserApps = AppInstallReceiver.getUserApps()
                val safeApps = ArrayList<AppInfo>()
                for (appInfo in allUserApps) {
                    // Collects user apps whose from value differs from the Play Store package
                    // name, and reports them together in one entry.
                    if (appInfo.from != "com.android.vending") {
                        safeApps.add(appInfo)
                    }
                }
                if (safeApps.isNotEmpty()) {
                    securityList?.add(Security().apply {
                        type = 11
                        list = safeApps
                    })
                }
            }

            // The callback fires even when the view is detached; only the exit animation depends
            // on attachment.
            postDelayed(Runnable {
                scanCallBack?.onScanFinished(securityList)
                startFinish()
            }, 1000)
        }, 1000)
    }

    // The scan line and clip poller run only while the view is attached, whatever the state of the
    // scan chain.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true

        startScanAnimation()
    }

    // Cancels the looping animators and the poller. Runnables already posted for the check chain
    // are not removed here.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false

        stopAllAnimations()
    }

    private fun startFinish() {
        if (scanning || !attached) {
            return
        }
        // Set before the animations change so that a repeated call returns at the guard above.
        scanning = true

        stopScanAnimation()
        playExitAnimation()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun playExitAnimation() {
        // Moves rl_scan up by the full screen height while fading it from opaque to transparent
        // over 1000 ms.
        val t1 = PropertyValuesHolder.ofFloat(
            "translationY", 0f,
            -DisplayUtil.getScreenHeight().toFloat()
        )
        val t2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f)
        exitAnimator = ObjectAnimator
            .ofPropertyValuesHolder(rl_scan, t1, t2)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // 上报事件
                        UpEventUtil.uploadEvent(
                            "Largefile_ScanningResult_Show",
                            context
                        )
                        // Hides the whole view, not just rl_scan, once the slide finishes; a
                        // cancelled animation also reaches onAnimationEnd.
                        visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                interpolator = LinearInterpolator()
                duration = 1000L
                start()
            }
    }

    // Every 20 ms, splits the two phone images at the scan line so that the first shows above it
    // and the second below.
    private val clipUpdater = object : Runnable {
        override fun run() {
            // Adding scanOffset back maps translationY to a range from 0 down to −drawableHeight.
            // Example: height 400, offset 150, translationY −350 gives scanTop −200.
            val scanTop = iv_scanning?.translationY?.plus(scanOffset) ?: 0f
            val clipY = scanTop.toInt()

            // Continuing the example, clipY + height = 200, so the first image shows rows 0–200
            // and the second rows 200–400.
            val rect = Rect(0, 0, drawableWidth, clipY + drawableHeight)
            iv_phone1?.clipBounds = rect

            val rect2 = Rect(0, clipY + drawableHeight, drawableWidth, drawableHeight)
            iv_phone2?.clipBounds = rect2

            // Reschedules itself indefinitely; only removeCallbacks in stopScanAnimation ends the
            // loop.
            scheduleClipUpdate()
        }
    }

    private fun scheduleClipUpdate() {
        postDelayed(clipUpdater, 20)
    }

    private fun startScanAnimation() {
        scanAnimator?.start()

        scheduleClipUpdate()
    }

    // Cancelling resets nothing, so the images keep the last clip bounds they were given.
    private fun stopScanAnimation() {
        scanAnimator?.cancel()

        removeCallbacks(clipUpdater)
    }

    private fun stopAllAnimations() {
        stopScanAnimation()
        exitAnimator?.cancel()
    }


}
