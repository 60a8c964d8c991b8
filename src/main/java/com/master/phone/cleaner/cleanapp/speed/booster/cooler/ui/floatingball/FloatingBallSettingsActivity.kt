/*
 * Activity screen where the user turns the desktop floating ball on or off and grants the
 * permissions it needs. On each resume it checks for overlay permission. With it, the screen shows
 * the settings layout, whose two switches are saved through SPHelper and announced by posting
 * InitFloatBallCommand on RxBus. Without it, the screen shows a permission layout with status rows
 * and launches the matching system settings screens. After a launch, a one-second RxJava polling
 * timer watches for each grant, requests the next missing permission, and reopens this activity
 * when done. onActivityResult always cancels the timer, and onStop cancels it only when the
 * activity is finishing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.floatingball

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.InitFloatBallCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RemindFloatBallDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasOverlayPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLackPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasOverlayPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isBackgroundPopSupported
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.openBackgroundPopSettings
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 桌面悬浮球功能设置
 */
class FloatingBallSettingsActivity : BaseActivity() {
    companion object

    /**
     * Non-null only while a confirm dialog exists. The dismiss listener clears it, so
     * scanPermission can build a new dialog on a later call instead of stacking a second one.
     */
    private var permissionDialog: PermissionUserConfirmDialog? = null
    /**
     * Assigned in initFloatBallSwitches, which runs before the ivBallShow listener that leads to
     * showRemindDialog is set, so the lateinit is filled before any read.
     */
    private lateinit var remindFloatBallDialog: RemindFloatBallDialog
    /**
     * Read once when the activity is constructed, defaulting to true. Each toggle below writes the
     * new value back under the same key, so the field and the stored flag stay equal.
     */
    private var floatBallSwitchOn: Boolean =
            SPHelper.getInstance().getBoolean("open_float_ball_switch", true)
    /**
     * Same scheme as floatBallSwitchOn, for the only-on-desktop option, also defaulting to true.
     */
    private var onlyDesktop: Boolean =
            SPHelper.getInstance().getBoolean("open_float_ball_only_desk", true)
    private var tag = ""
    /**
     * Set when the background pop row is tapped. The next onResume, usually on return from the
     * system settings screen, calls scanPermission once and clears the flag.
     */
    private var showDialogOnResume = false
    /**
     * Holds the subscription of the running polling timer. Both autoTurn methods assign it and
     * cancelPermissionTimer disposes it and resets it to null.
     */
    private var permissionCheckDisposable: Disposable? = null

    fun initView() {
    }

    override fun getLayoutId(): Int = R.layout.activity_floating_ball_settings

    override fun initListeners() {
    }

    override fun initData() {
    }

    /**
     * Only sets up the title bar. The layout choice is made in onResume, so it is redone every
     * time the user returns from a settings screen.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.Sidebar_HomeBall)

    }

    override fun onResume() {
        super.onResume()
        L.log("FloatingBall onResume")
        // The first condition also requires hasOverlayPermission(this), and both of the first two
        // branches call ensureLoadingDialog. The settings layout therefore shows exactly when
        // hasOverlayPermission(this) is true, and otherwise the permission layout shows.
        if (SPHelper.getInstance().getBoolean(
                "init_float_ball",
                false
            ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PermissionsHelper.hasPermissions(
                this,
                "android.permission.SYSTEM_ALERT_WINDOW"
            ) && PermissionsHelper.hasUsageStatsPermission(BaseApp.getInstance().context) && hasOverlayPermission(this)
        ) {
            ensureLoadingDialog()
        } else if (hasOverlayPermission(this)) {
            ensureLoadingDialog()
        } else {
            showPermissionMissingLayout()
        }
        // Runs after the layout choice, so the confirm dialog opens over whichever layout was just
        // made visible.
        if (showDialogOnResume) {
            scanPermission()
            showDialogOnResume = false
        }
        // Removes any floating guide views that were posted over the system settings screens, now
        // that this activity is in front again.
        FloatWindow.dismissPermissionViewDelayed(this)
        FloatWindow.dismissPermissionViewBackPopNow(this)
    }

    /**
     * Shows the settings layout and hides the permission layout. Because this runs on every
     * qualifying resume, the switch images, click listeners and remindFloatBallDialog are rebuilt
     * each time.
     */
    private fun ensureLoadingDialog() {
        reportEvent("HomeBall_Permission_Show")
        findViewById<LinearLayout>(R.id.layoutSettings).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutPermission).visibility = View.GONE
        initFloatBallSwitches()
    }

    /**
     * Mirror of ensureLoadingDialog: it hides the settings layout, then fills in the permission
     * rows and their click handlers.
     */
    private fun showPermissionMissingLayout() {
        reportEvent("HomeBall_NonePermission_Show")
        findViewById<LinearLayout>(R.id.layoutSettings).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutPermission).visibility = View.VISIBLE
        initPermissionView()
    }

    private fun initPermissionView() {
        // A snapshot of the missing permission keys. Every row and click handler below uses this
        // same list until initPermissionView runs again, either on resume or from the confirm
        // dialog.
        val lackPermission = getLackPermissions(this)
        // The background pop row is only made visible here and is never hidden by this method.
        // Note that any limited-ROM device shows it, while scanPermission counts a limited ROM
        // only below Lollipop.
        if ((DeviceUtils.isBackgroundPopRom() && isBackgroundPopSupported(this)) || DeviceUtils.isBackgroundPopLimitedRom()) {
            findViewById<LinearLayout>(R.id.layout_bgPop).visibility = View.VISIBLE
        }
        // Each of the three rows follows one pattern. A missing key shows the "off" image, the
        // Unopened text and color t4. A granted key shows the "on" image, the Opened text and
        // color t3.
        if (lackPermission.contains("BACKGROUND_POP")) {
            findViewById<ImageView>(R.id.iv_bg)?.setImageResource(R.drawable.floating_ball_settings_activity_029a)
            findViewById<TextView>(R.id.switch_bg)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
            findViewById<TextView>(R.id.switch_bg)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t4
                )
            )
        } else {
            findViewById<ImageView>(R.id.iv_bg)?.setImageResource(R.drawable.floating_ball_settings_activity_029b)
            findViewById<TextView>(R.id.switch_bg)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Opened)
            findViewById<TextView>(R.id.switch_bg)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t3
                )
            )
        }
        if (lackPermission.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
            findViewById<ImageView>(R.id.ic_alertWin)?.setImageResource(R.drawable.floating_ball_settings_activity_029a)
            findViewById<TextView>(R.id.switch_alertWin)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
            findViewById<TextView>(R.id.switch_alertWin)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t4
                )
            )
        } else {
            findViewById<ImageView>(R.id.ic_alertWin)?.setImageResource(R.drawable.floating_ball_settings_activity_029b)
            findViewById<TextView>(R.id.switch_alertWin)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Opened)
            findViewById<TextView>(R.id.switch_alertWin)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t3
                )
            )
        }
        if (lackPermission.contains("android.permission.PACKAGE_USAGE_STATS")) {
            findViewById<ImageView>(R.id.ic_usage)?.setImageResource(R.drawable.ic_guide_appusage_off)
            findViewById<TextView>(R.id.switch_usage)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
            findViewById<TextView>(R.id.switch_usage)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t4
                )
            )
        } else {
            findViewById<ImageView>(R.id.ic_usage)?.setImageResource(R.drawable.ic_guide_appusage_on)
            findViewById<TextView>(R.id.switch_usage)
                ?.text = getString(R.string.Selfstarting_PermissionCheckDialoge_Opened)
            findViewById<TextView>(R.id.switch_usage)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.t3
                )
            )
        }
        // Opens only the first missing permission, in the order background pop, then overlay, then
        // usage stats. The polling timer chains on to the rest.
        findViewById<Button>(R.id.btnOpen)?.setOnClickListener {
            reportEvent("HomeBall_NonePermission_Open_Show")
            openLackPermission(lackPermission)
        }
        // A manual tap on this row starts no polling timer. Instead, showDialogOnResume makes the
        // return to this screen ask the user to confirm through scanPermission. The guide view is
        // posted 500 ms after the settings screen is opened.
        findViewById<LinearLayout>(R.id.layout_bgPop)?.setOnClickListener {
            showDialogOnResume = true
            reportEvent("HomeBall_HoutaiPermission_Click")
            openBackgroundPopSettings(this@FloatingBallSettingsActivity)
            BaseApp.postDelayed(Runnable {
                FloatWindow.showPermissionViewBackPop(this)
            }, 500)
        }
        findViewById<LinearLayout>(R.id.layout_alertWin)?.setOnClickListener {
            reportEvent("HomeBall_XuanfuPermission_Click")
            // Request code 101 is the one that the polling timers close with finishActivity(101)
            // once the overlay grant is seen.
            PermissionsHelper.requestOverlayPermission(this@FloatingBallSettingsActivity, 101, false)
        }
        findViewById<LinearLayout>(R.id.layout_usage)?.setOnClickListener {
            reportEvent("HomeBall_AppPermission_Click")
            // Request code 102 pairs with finishActivity(102) in the polling timers. The floating
            // guide view is shown after the same 500 ms delay.
            PermissionsHelper.requestUsageStatsPermission(this@FloatingBallSettingsActivity, 102)
            BaseApp.postDelayed(Runnable {
                FloatWindow.showPermissionView(BaseApp.getInstance().context)
            }, 500)

        }
    }

    /**
     * Returns true when the device's ROM checks call for a user confirmation of the background pop
     * permission. It returns true even when a dialog already exists, in which case nothing new is
     * shown. Confirming saves "open_background_pop_permission" as true and redraws the permission
     * rows. "Not sure" reopens the background pop settings.
     */
    private fun scanPermission(): Boolean {
        if ((DeviceUtils.isBackgroundPopLimitedRom()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ||
            (DeviceUtils.isBackgroundPopRom() && isBackgroundPopSupported(this))
        ) {
            if (permissionDialog == null) {
                permissionDialog = PermissionUserConfirmDialog()
                permissionDialog?.setContent3Desc()
                permissionDialog?.setOnDismissListener {
                    permissionDialog = null
                }
                // The listeners below are attached whether or not show ran, since they are set on
                // the same instance after this check.
                if (!isFinishing) {
                    permissionDialog?.show(supportFragmentManager, "123")
                }
                permissionDialog?.setNotSureClick {
                    openBackgroundPopSettings(this@FloatingBallSettingsActivity)
                }
                permissionDialog?.setConfirmClick {
                    reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Opened_Click")
                    permissionDialog?.dismiss()
                    SPHelper.getInstance().putBoolean("open_background_pop_permission", true)
                    initPermissionView()
                }
            }
            return true
        }
        return false
    }

    private fun openLackPermission(permissions: ArrayList<String>) {
        // Example: with [BACKGROUND_POP, SYSTEM_ALERT_WINDOW] on a device where scanPermission
        // returns false, the user goes to the background pop settings. The timer then waits for
        // that grant, requests the overlay permission, and reopens this screen once the overlay is
        // granted.
        if (permissions.contains("BACKGROUND_POP")) {
            openBackgroundPopSettings(this@FloatingBallSettingsActivity)
            BaseApp.postDelayed(Runnable {
                FloatWindow.showPermissionViewBackPop(this)
            }, 500)
            // When scanPermission returns true, the confirm dialog handles this case instead, and
            // no polling timer is started.
            if (!scanPermission()) {
                autoTurnToNextPermissionFromBgPop(permissions)
            }
        } else if (permissions.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
            PermissionsHelper.requestOverlayPermission(this@FloatingBallSettingsActivity, 101, false)
            autoTurnToNextPermission(
                "android.permission.SYSTEM_ALERT_WINDOW",
                permissions
            )
        } else if (permissions.contains("android.permission.PACKAGE_USAGE_STATS")) {
            PermissionsHelper.requestUsageStatsPermission(this@FloatingBallSettingsActivity, 102)
            BaseApp.postDelayed(Runnable {
                FloatWindow.showPermissionView(BaseApp.getInstance().context)
            }, 500)
            autoTurnToNextPermission(
                "android.permission.PACKAGE_USAGE_STATS",
                permissions
            )
        }
    }

    /**
     * A polling state machine. check2 stays true until the background pop grant is first seen,
     * which picks typePage. check101 makes the overlay-to-usage-stats handoff in page type 1
     * happen only once. Ticks run on RxJava's computation scheduler, which is why the FloatWindow
     * calls are posted to the main thread.
     */
    private fun autoTurnToNextPermissionFromBgPop(permissions: ArrayList<String>) {
        val check2 = AtomicBoolean(true)
        val check101 = AtomicBoolean(true)
        // 1: overlay then usage stats, 2: overlay only, 3: usage stats
        var typePage = 0
        permissionCheckDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribe(Consumer {
                L.log("AppLock checkPermissionOpen PACKAGE_USAGE_STATS")
                if (check2.get() && PermissionsHelper.hasBackgroundPopPermission(applicationContext)) {
                    check2.set(false)
                    BaseApp.runOnMainThread(Runnable {
                        FloatWindow.dismissPermissionViewBackPopNow(this)
                    })
                    SPHelper.getInstance().putBoolean("open_background_pop_permission", true)
                    // These three conditions cannot be true together, so at most one request
                    // starts. If neither overlay nor usage stats is missing, typePage stays 0 and
                    // none of the later checks match. The timer then ticks until
                    // cancelPermissionTimer runs from onActivityResult or onStop.
                    if (permissions.contains("android.permission.SYSTEM_ALERT_WINDOW") && permissions.contains(
                            "android.permission.PACKAGE_USAGE_STATS"
                        )
                    ) {
                        typePage = 1
                        PermissionsHelper.requestOverlayPermission(this, 101, false)
                    }
                    if (permissions.contains("android.permission.SYSTEM_ALERT_WINDOW") && !permissions.contains(
                            "android.permission.PACKAGE_USAGE_STATS"
                        )
                    ) {
                        typePage = 2
                        PermissionsHelper.requestOverlayPermission(this, 101, false)
                    }
                    if (!permissions.contains("android.permission.SYSTEM_ALERT_WINDOW") && permissions.contains(
                            "android.permission.PACKAGE_USAGE_STATS"
                        )
                    ) {
                        typePage = 3
                        PermissionsHelper.requestUsageStatsPermission(this, 102)
                        BaseApp.postDelayed(Runnable {
                            FloatWindow.showPermissionView(BaseApp.getInstance().context)
                        }, 500)
                    }
                }
                // Page type 1, step two: once the overlay is granted, it closes request 101 and
                // switches to page type 3. The typePage == 3 check further down in this same tick
                // may then already see the usage stats grant.
                if (!check2.get() && typePage == 1 && check101.get() && PermissionsHelper.hasPermissions(
                        this,
                        "android.permission.SYSTEM_ALERT_WINDOW"
                    )
                ) {
                    check101.set(false)
                    finishActivity(101)
                    typePage = 3
                    PermissionsHelper.requestUsageStatsPermission(this, 102)
                    BaseApp.postDelayed(Runnable {
                        FloatWindow.showPermissionView(BaseApp.getInstance().context)
                    }, 500)
                }
                // Page type 2 ends as soon as the overlay is granted. It closes the settings
                // screen, brings this activity back with a fresh intent and stops polling.
                if (!check2.get() && typePage == 2) {
                    if (PermissionsHelper.hasPermissions(
                            this,
                            "android.permission.SYSTEM_ALERT_WINDOW"
                        )
                    ) {
                        finishActivity(101)
                        startActivity(
                            Intent(
                                this,
                                FloatingBallSettingsActivity::class.java
                            )
                        )
                        cancelPermissionTimer()
                    }
                }
                // Page type 3 ends once usage stats access is seen. It closes request 102, reopens
                // this screen, removes the guide view and stops polling.
                if (!check2.get() && typePage == 3) {
                    if (PermissionsHelper.hasUsageStatsPermission(this)) {
                        finishActivity(102)
                        startActivity(
                            Intent(
                                this,
                                FloatingBallSettingsActivity::class.java
                            )
                        )
                        BaseApp.runOnMainThread(Runnable {
                            FloatWindow.dismissPermissionViewDelayed(this)
                        })
                        cancelPermissionTimer()
                    }
                }
            }, Consumer {

            })

    }

    /**
     * Returns early when no timer exists or it is already disposed, so onActivityResult, onStop
     * and the polling branches can all call it in any order.
     */
    private fun cancelPermissionTimer() {
        if (permissionCheckDisposable == null || permissionCheckDisposable?.isDisposed == true) {
            return
        }
        permissionCheckDisposable?.dispose()
        permissionCheckDisposable = null
    }

    /**
     * Used when background pop is not the first missing permission. For the overlay path, the
     * first tick that sees the grant closes request 101. It then either requests usage stats,
     * keeping the timer alive with check now false, or reopens this screen and stops. The usage
     * stats path simply waits for that grant.
     */
    private fun autoTurnToNextPermission(typePermission: String, permissions: ArrayList<String>) {
        val check = AtomicBoolean(true)
        permissionCheckDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribe(Consumer {
                if (typePermission == "android.permission.SYSTEM_ALERT_WINDOW") {
                    L.log("checkPermissionOpen SYSTEM_ALERT_WINDOW")
                    if (check.get() && PermissionsHelper.hasPermissions(
                            this,
                            "android.permission.SYSTEM_ALERT_WINDOW"
                        )
                    ) {
                        check.set(false)
                        // finishActivity(101) asks Android to close the screen this activity
                        // started with request code 101, bringing the user back without pressing
                        // back.
                        finishActivity(101)
                        if (permissions.contains("android.permission.PACKAGE_USAGE_STATS")) {
                            L.log("checkPermissionOpen SYSTEM_ALERT_WINDOW toUsageStats")
                            PermissionsHelper.requestUsageStatsPermission(this, 102)
                            BaseApp.postDelayed(Runnable {
                                FloatWindow.showPermissionView(BaseApp.getInstance().context)
                            }, 500)
                        } else {
                            L.log("checkPermissionOpen SYSTEM_ALERT_WINDOW toHome")
                            startActivity(
                                Intent(
                                    this,
                                    FloatingBallSettingsActivity::class.java
                                )
                            )
                            cancelPermissionTimer()
                        }
                    } else if (!check.get()) {
                        // Runs on every tick after the overlay grant, except the tick that closes
                        // request 101.
                        if (PermissionsHelper.hasUsageStatsPermission(this)) {
                            L.log("checkPermissionOpen SYSTEM_ALERT_WINDOW toUsageStatsOpen toHome")
                            startActivity(
                                Intent(
                                    this,
                                    FloatingBallSettingsActivity::class.java
                                )
                            )
                            cancelPermissionTimer()
                        }
                    }
                } else if (typePermission == "android.permission.PACKAGE_USAGE_STATS") {
                    L.log("checkPermissionOpen PACKAGE_USAGE_STATS")
                    // Checked on every tick, with no guard flag, because this branch stops the
                    // timer as soon as it succeeds.
                    if (PermissionsHelper.hasUsageStatsPermission(this)) {
                        L.log("checkPermissionOpen PACKAGE_USAGE_STATS toHome")
                        finishActivity(102)
                        startActivity(Intent(this, FloatingBallSettingsActivity::class.java))
                        cancelPermissionTimer()
                    }
                }
            }, Consumer {

            })


    }

    /**
     * Posts InitFloatBallCommand once, on the first visit with overlay permission, and stores
     * "init_float_ball" so later visits skip this. The switches then draw from the two fields
     * rather than from storage.
     */
    private fun initFloatBallSwitches() {
        if (!SPHelper.getInstance()
                .getBoolean("init_float_ball", false)
        ) {
            SPHelper.getInstance()
                .putBoolean("init_float_ball", true)
            RxBus.getDefault()
                .post(InitFloatBallCommand())
        }
        remindFloatBallDialog = RemindFloatBallDialog()

        if (floatBallSwitchOn) {
            findViewById<ImageView>(R.id.ivBallShow)
                .setImageResource(R.drawable.switch_on)
        } else {
            findViewById<ImageView>(R.id.ivBallShow)
                .setImageResource(R.drawable.switch_off)
        }
        if (onlyDesktop) {
            findViewById<ImageView>(R.id.ivOnlyDesktop)
                .setImageResource(R.drawable.switch_on)
        } else {
            findViewById<ImageView>(R.id.ivOnlyDesktop)
                .setImageResource(R.drawable.switch_off)
        }
        findViewById<ImageView>(R.id.ivBallShow).setOnClickListener {
            // Turning the ball off always goes through the remind dialog. Turning it on happens at
            // once and also forces only-on-desktop on.
            if (floatBallSwitchOn) {
                showRemindDialog()
            } else {
                findViewById<ImageView>(R.id.ivBallShow)
                    .setImageResource(R.drawable.switch_on)
                // This branch runs only while the switch is off, so the flip always yields true
                // and the report sends "Y".
                floatBallSwitchOn = !floatBallSwitchOn
                SPHelper.getInstance().putBoolean(
                    "open_float_ball_switch",
                    floatBallSwitchOn
                )
                UpEventUtil.reportProperty(
                    "function_deskball_floatwindow",
                    if (floatBallSwitchOn) "Y" else "N"
                )
                findViewById<ImageView>(R.id.ivOnlyDesktop)
                    .setImageResource(R.drawable.switch_on)
                onlyDesktop = true
                SPHelper.getInstance().putBoolean(
                    "open_float_ball_only_desk",
                    onlyDesktop
                )
                // Posted after both flags are saved, so whatever handles the command can read the
                // new settings.
                RxBus.getDefault()
                    .post(InitFloatBallCommand())
            }
        }
        // Toggles on its own, even while the ball is off. Each tap saves the new value, reports it
        // as "Y" or "N", and reposts InitFloatBallCommand.
        findViewById<ImageView>(R.id.ivOnlyDesktop).setOnClickListener {
            if (onlyDesktop) {
                findViewById<ImageView>(R.id.ivOnlyDesktop)
                    .setImageResource(R.drawable.switch_off)
            } else {
                findViewById<ImageView>(R.id.ivOnlyDesktop)
                    .setImageResource(R.drawable.switch_on)
            }
            onlyDesktop = !onlyDesktop
            SPHelper.getInstance().putBoolean(
                "open_float_ball_only_desk",
                onlyDesktop
            )
            UpEventUtil.reportProperty(
                "function_deskball_onlydesk",
                if (onlyDesktop) "Y" else "N"
            )
            RxBus.getDefault()
                .post(InitFloatBallCommand())
        }
    }

    /**
     * The close and continue callbacks are set again on every call, after show. Only the close
     * callback changes any settings.
     */
    private fun showRemindDialog() {
        reportEvent("HomeBall_CheckDialoge_Show")
        if (!isFinishing) {
            remindFloatBallDialog.show(supportFragmentManager, "")
        }
        remindFloatBallDialog.setCloseClick {
            reportEvent("HomeBall_CheckDialoge_Close_Show")
            findViewById<ImageView>(R.id.ivBallShow)
                .setImageResource(R.drawable.switch_off)
            findViewById<ImageView>(R.id.ivOnlyDesktop)
                .setImageResource(R.drawable.switch_off)
            // Closing turns both switches off, unlike switching on, which forces only-on-desktop
            // on.
            onlyDesktop = false
            SPHelper.getInstance().putBoolean(
                "open_float_ball_only_desk",
                onlyDesktop
            )
            // The dialog is opened only while floatBallSwitchOn is true, so this flip normally
            // stores false and reports "N".
            floatBallSwitchOn = !floatBallSwitchOn
            SPHelper.getInstance().putBoolean(
                "open_float_ball_switch",
                floatBallSwitchOn
            )
            UpEventUtil.reportProperty(
                "function_deskball_floatwindow",
                if (floatBallSwitchOn) "Y" else "N"
            )
            RxBus.getDefault()
                .post(InitFloatBallCommand())
        }
        remindFloatBallDialog.setStillUseClick {
            reportEvent("HomeBall_CheckDialoge_Continue_Show")
        }
    }

    /**
     * Any returning result stops polling, including the user backing out of the screen opened with
     * request 101 or 102. The next onResume then redraws the layout from the current grants.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        L.log("FloatingBall onActivityResult")
        cancelPermissionTimer()
    }

    /**
     * Polling must survive while the system settings screens cover this activity, so the timer is
     * cancelled here only when the activity is actually finishing.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            cancelPermissionTimer()
        }
    }
}
