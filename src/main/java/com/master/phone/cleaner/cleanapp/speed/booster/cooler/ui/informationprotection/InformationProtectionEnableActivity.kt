/*
 * Guides the user to grant notification-listener access before turning on information protection.
 * On each resume, the permission block is redrawn and the floating guides are dismissed. The open
 * button and the usage row either open the system listener settings, with a floating guide and a
 * one-second polling timer, or, if access is already held, enable protection and move on. Once
 * polling sees access granted, it starts this activity class again; onRestart then stops polling,
 * enables protection and opens the protection screen. enableProtection writes the switch flags to
 * SPHelper and posts RxBus commands that other screens react to.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.SendNoteCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getPermissionList
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.openBackgroundPopSettings
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask

class InformationProtectionEnableActivity : BaseActivity() {

    private val floatBallSwitchOn = SPHelper.getInstance()
            .getBoolean("open_float_ball_switch", true)
    private val floatBallOnlyDesk = SPHelper.getInstance()
            .getBoolean("open_float_ball_only_desk", true)

    private var disposable: Disposable? = null
    /**
     * Polling timer created by startPolling. Null means no polling is running, and startPolling
     * checks this so only one timer exists at a time. It is cancelled on detection, in onRestart
     * and in onDestroy.
     */
    private var timer: Timer? = null

    private var pendingTag = ""

    override fun getLayoutId(): Int
        = R.layout.activity_information_protection_enable

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.InformationProtection_Title)
        reportEvent("InformationProtection_Guide_Show")

    }

    override fun initListeners() {

    }


    override fun initData() {

    }

    override fun initOther() {}

    /**
     * This runs on first show and on every return from settings, so the labels always match the
     * current grant state.
     */
    override fun onResume() {
        super.onResume()
        L.log("FloatingBall onResume")
        refreshPermissionView()
        FloatWindow.dismissPermissionViewDelayed(this)
        FloatWindow.dismissPermissionViewBackPopNow(this)
    }



    /**
     * The overlay row is hidden and the permission block shown every time. The texts and click
     * listeners are then rebound, and each setOnClickListener call replaces the previous listener.
     */
    private fun refreshPermissionView() {
        val alertWinLayout = findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_alertWin)
        alertWinLayout.visibility = View.GONE
        val permissionLayout = findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layoutPermission)
        permissionLayout.visibility = View.VISIBLE
        setupPermissionView()
    }

    private fun setupPermissionView() {
        // The label depends only on whether this list contains the notification-listener
        // permission. If it does, the unopened text is shown in color t4; otherwise the opened
        // text is shown in color t3.
        val permissionList = getPermissionList(this)
        val notGranted = permissionList.contains("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
        if (notGranted) {
            findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.switch_usage).text = getString(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
            findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.switch_usage).setTextColor(
                    ContextCompat.getColor(this, com.pelrivik.android.base.R.color.t4))
        } else {
            findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.switch_usage).text = getString(R.string.Selfstarting_PermissionCheckDialoge_Opened)
            findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.switch_usage).setTextColor(
                    ContextCompat.getColor(this, com.pelrivik.android.base.R.color.t3))
        }

        // The open button and the usage row both check the permission again at click time, so they
        // act on the current state rather than on the list read when the view was bound.
        findViewById<Button>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btnOpen).setOnClickListener {
            reportEvent("InformationProtection_Open_Click")
            handleOpenClick(permissionList)
        }

        findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_bgPop).setOnClickListener {
            openBackgroundPopSettings(this)
            // The background-pop guide is posted 500 ms after the settings screen has been
            // launched.
            BaseApp.postDelayed(Runnable { FloatWindow.showPermissionViewBackPop(this) }, 500)
        }
        findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_alertWin).setOnClickListener {
            // onActivityResult treats request code 101 like any other result.
            PermissionsHelper.requestOverlayPermission(this, 101, false)
        }
        findViewById<LinearLayout>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_usage).setOnClickListener {
            //检测通知访问权限是否开启
            if (!PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                openNotifyAccessGuide()
            } else {
                navigateToProtection()
            }
        }
    }

    /**
     * Uses the same branch as the usage row: without listener access it goes to the settings
     * guide; otherwise it enables protection and leaves.
     */
    private fun handleOpenClick(permissionList: java.util.ArrayList<String>) {
        if (!PermissionsHelper.hasPermissions(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            openNotifyAccessGuide()
        } else {
            navigateToProtection()
        }
    }

    /**
     * The protection flags and RxBus commands are sent before the protection screen starts, and
     * finish removes this guide from the back stack.
     */
    private fun navigateToProtection() {
            reportEvent("InformationProtection_cleanup_Opened")
            enableProtection()
            startActivity(Intent(this, InformationProtectionActivity::class.java))
            finish()
    }

    /**
     * Opens the listener settings with request code 300. After 500 ms it reports the event, sets
     * FloatWindow.status just before showing the guide on the application context, then starts
     * polling.
     */
    private fun openNotifyAccessGuide() {
        CleanPermissionHelper.openNotificationListenerSettings(this, 300)
        BaseApp.postDelayed(Runnable {
            reportEvent("InformationProtection_NotifyaccessGuide_Show")
            FloatWindow.status = "InformationProtection_NotifyaccessGuide_Light_Click"
            FloatWindow.showPermissionView(BaseApp.getInstance().getContext())
            startPolling()
        }, 500)
    }

    /**
     * Reached when the user comes back from settings or when the polling timer starts this
     * activity. The timer is stopped first so it cannot launch the activity again.
     */
    override fun onRestart() {
        super.onRestart()

        if (timer != null) {
            timer?.cancel()
            timer = null
        }

        FloatWindow.dismissPermissionViewDelayed(BaseApp.getInstance().getContext())
            //通知访问权限已开启时，开启信息保护并进入信息保护页

        if (PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            // Both events are reported here, while navigateToProtection reports only the cleanup
            // one.
            reportEvent("InformationProtection_Notifyaccess_Opened")
            reportEvent("InformationProtection_cleanup_Opened")
            enableProtection()
            // Opens the protection screen through IntentUtil, whereas navigateToProtection uses a
            // direct Intent.
            IntentUtil.openInformationProtection(this)
            finish()
        }
    }
    /**
     * Always sets the switch flag and posts RefreshNotesCommand. For example, a DAO count of 3
     * also sets the direct-open-list flag and posts SendNoteCommand first, while a count of 0
     * posts only the refresh.
     */
    private fun enableProtection(){
        SPHelper.getInstance().putBoolean("information_protection_switch_on", true)
        val dao = InformationProtectionNotificationDaoHelper()
        if (dao.queryCount() > 0) {
            SPHelper.getInstance().putBoolean("information_protection_direct_open_list", true)
            RxBus.getDefault().post(SendNoteCommand())
        }
        RxBus.getDefault().post(RefreshNotesCommand())
    }

    private fun startPolling() {
        // A call while a timer already exists, or after the activity is finishing or destroyed,
        // does nothing.
        if (timer == null && !isFinishing && !isDestroyed) {
            timer = Timer()
            // The check runs immediately and then every 1000 ms on the Timer's own thread. Once
            // access is granted, the task cancels its timer and starts an Intent for this same
            // activity class to bring the user back from settings.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                        FloatWindow.dismissPermissionViewDelayed(this@InformationProtectionEnableActivity)
                        if (timer != null) {
                            timer?.cancel()
                            timer = null
                        }
                        startActivity(Intent(this@InformationProtectionEnableActivity, this@InformationProtectionEnableActivity.javaClass))
                    }
                }
            }, 0, 1 * 1000)
        }
    }

    /**
     * Nulling the field after dispose makes later calls do nothing.
     */
    private fun disposeSubscription() {
        disposable?.dispose()
        disposable = null
    }

    /**
     * Every result, whatever its request code, ends the subscription.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        L.log("FloatingBall onActivityResult")
        disposeSubscription()
    }

    override fun onStop() {
        super.onStop()
        // The subscription is disposed only when finishing, so a stop caused by opening settings
        // keeps it.
        if (isFinishing) {
            disposeSubscription()
        }
    }

    override fun onDestroy() {
        // Polling is cancelled before super so a timer still running cannot start the activity
        // after destruction.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    companion object
}
