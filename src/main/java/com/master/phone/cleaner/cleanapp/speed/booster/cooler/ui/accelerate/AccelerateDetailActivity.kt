/*
 * Shows the result screen after a memory boost, fills its text from the launching intent's extras
 * and reports analytics events. If permissions are still missing, it guides the user through
 * granting them in system settings. initData picks the result text by mode, initView builds the
 * permission dialogs and animates the result area in, and initListeners wires the feature-card
 * button that starts the permission flow. The flow is driven by shared state: permissionArray,
 * permissionIndex, handledIndexes, waitingForSettings and the polling timer.
 * openSettingsForPermission leaves for settings, and onResume, onNewIntent or the timer re-check
 * getLackPermissions on the way back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.ad.AccelerateNAdCommand
import com.android.pelrivik.ad.ClickNativeAdCommand
import com.android.pelrivik.baseui.BaseActivity
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CleanedRam
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLAccelerate
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLAccelerateDetail
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AcceleratePermissionStepDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AcceleratePermissionTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.submitFeedback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLackPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getUsageStatsDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAccessibilityDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getBackgroundPopDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.openBackgroundPopSettings
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GradeView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.functions.Consumer

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnFeedbackListener so that submitFeedback, called from submitScore with this activity
 * as listener, can drive the loading dialog and the result toasts.
 */
class AccelerateDetailActivity : BaseActivity(), OnFeedbackListener {

    /**
     * KEY_FROM is read into from. The MODE_* values are compared both with the "intent_param_mode"
     * extra and with from.
     */
    companion object {
        const val KEY_FROM = "accelerate_from"
        const val MODE_BOOST = 0
        const val MODE_PERMISSION = 1
        const val MODE_NORMAL = 2
    }
    /**
     * Replaced in initData by the "intent_param_mode" extra, whose default there is
     * MODE_PERMISSION rather than MODE_BOOST.
     */
    private var mode = MODE_BOOST
    private var timer: Timer? = null//检查权限的定时器
    private var waitingForSettings = false//在权限弹窗点击「前往设置」后跳转设置页，返回后执行权限检查逻辑
    /**
     * Cleared in onPause, so the first native-ad request after resuming runs showNativeAdCard in
     * full again.
     */
    private var nativeAdShown = false//原生广告是否已展示
    /**
     * Set before the ad check in showInterstitialAd and never cleared here, so only one
     * interstitial attempt is made per activity instance.
     */
    private var interstitialShown = false//插页广告是否已展示

    /**
     * Dismisses the loading dialog opened in onFeedbackStart, then hides the rating view after 500
     * ms. The nullable lookup skips layouts without a gradeview.
     */
    override fun onFeedbackSuccess() {

        dismissLoadingDialog()
        BaseApp.postDelayed({
            findViewById<GradeView?>(R.id.gradeview)?.setViewGone()
        }, 500L)

        ToastUtils.showSubmitSuccess(this)
    }

    /**
     * Must also dismiss the loading dialog, otherwise a failed submit would leave it on screen.
     */
    override fun onFeedbackFailure() {
        dismissLoadingDialog()

        ToastUtils.showSubmitFailure(this)
    }

    override fun onFeedbackStart() {
        showLoadingDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_accelerate_detail
    }

    override fun initLayout() {

    }

    /**
     * Origin code from KEY_FROM, 0 when absent. It is only compared with MODE_NORMAL to choose the
     * extra home-ball events.
     */
    private var from = 0

    @SuppressLint("StringFormatMatches")
    override fun initData() {
        from = intent.getIntExtra(KEY_FROM, 0)

        // Snapshot of the permissions missing on entry. Later indexOf lookups in
        // showPermissionGuide and the timer resolve against this list, and the feature-card click
        // refills it in place.
        permissionArray = getLackPermissions(this)

        // An empty list reports the plain result event; any missing permission reports the
        // "Result1" variant.
        if (permissionArray.size == 0) {
            reportEvent("PhoneBoost_CleaningResult_Show")
        } else {
            reportEvent("PhoneBoost_CleaningResult1_Show")
        }


        // The guard is needed because EventBus rejects a second register call for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Any exception while reading extras or filling views finishes the activity instead of
        // showing a half-built result.
        try {
            val amountRam = intent.getIntExtra("intent_param_amount_ram", 0)
            val amountApp = intent.getIntExtra("intent_param_amount_app", 0)
            SPHelper.getInstance().putBoolean("refresh_home_ram", false)
            // Subscribers receive the raw amountRam. Only the text and the usage report below
            // double it.
            EventBus.getDefault().post(CleanedRam(amountRam))
            mode = intent.getIntExtra("intent_param_mode", MODE_PERMISSION)

            //延迟一秒后加载原生广告位
            scheduleNativeAd()
            // MODE_BOOST shows a fixed string, while MODE_PERMISSION and MODE_NORMAL format the
            // app count and twice the RAM amount. Any other mode leaves the result text as laid
            // out.
            when (mode) {
                MODE_BOOST -> {
                    if (from == MODE_NORMAL) {
                        reportEvent("Home_Ball_Best_RunSlow_BestResult_Show")
                    }
                    if (permissionArray.size == 0) {
                        reportEvent("PhoneBoost_CleaningResult2_Excellent_Show")
                    } else {
                        // The interstitial is only attempted when permissions are missing, 500 ms
                        // after setup.
                        BaseApp.postDelayed({
                            showInterstitialAd()
                        }, 500L)
                        reportEvent("PhoneBoost_CleaningResult1_Excellent_Show")
                    }

                    val tv = findViewById<TextView>(R.id.tvResult)
                    tv.text = getString(com.android.pelrivik.baseui.R.string.Home_CleanResult_Content2)

                }
                MODE_PERMISSION -> {
                    if (from == MODE_NORMAL) {
                        reportEvent("Home_Ball_RunSlow_Result_Show")
                    }
                    reportEvent("PhoneBoost_Result_DeepFreeMemory_Show")
                    val tv = findViewById<TextView>(R.id.tvResult)
                    // Example: amountRam 600 gives formatMemorySize(1200), which is "1.17GB";
                    // amountRam 300 gives "600MB".
                    tv.text = getString(
                        com.android.pelrivik.baseui.R.string.PhoneBoost_Result_FreeMemoryResult,
                        amountApp,
                        formatMemorySize(amountRam * 2)
                    )
                    // Treats amountRam as megabytes and passes bytes. Converting to Long first
                    // matters: 1024 * 2 * 1024 * 1024 is 2^31 and would overflow an Int, while the
                    // Long gives 2147483648.
                    UseReportManager.addBackgroundTime(amountRam.toLong() * 2 * 1024L * 1024L)

                    // Only this branch stores the status value, even though the log line after the
                    // try block runs for every mode.
                    SPHelper.getInstance().putInt("last_home_ball_execution_status", 2)
                }
                // Same text as MODE_PERMISSION, but with no events, no usage report and no stored
                // status.
                MODE_NORMAL -> {
                    val tv = findViewById<TextView>(R.id.tvResult)
                    tv.text = getString(
                        com.android.pelrivik.baseui.R.string.PhoneBoost_Result_FreeMemoryResult,
                        amountApp,
                        formatMemorySize(amountRam * 2)
                    )
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // The error is printed and the page closes, so the user never sees a partial result.
            e.printStackTrace()
            finish()
        }

        L.log("Clean tag  accelerate set LAST_HOME_BALL_EXECUTION_STATUS = 2")
    }

    /*************************权限相关start****************************/
    private lateinit var permissonSingleDialog: PermissonSingleDialog
    private lateinit var permissionTipDialog: AcceleratePermissionTipDialog
    /**
     * Shared between the multi-permission branch of the feature-card click, continueClick and
     * onResume. Whether it is showing when the user returns decides which onResume branch runs.
     */
    private lateinit var permissionStepDialog: AcceleratePermissionStepDialog
    private lateinit var permissionConfirmDialog: PermissionUserConfirmDialog
    /**
     * -1 means no permission has been chosen yet. The timer sets it with permissionArray.indexOf
     * and moves it to the first still-missing permission.
     */
    private var permissionIndex = -1
    /**
     * Holds indexes for which the timer has already relaunched this activity. This keeps the
     * relaunch to one per index, and onNewIntent removes the index so each relaunch is handled
     * once.
     */
    private val handledIndexes = HashSet<Int>()
    private var permissionArray: ArrayList<String> = ArrayList()
    /**
     * Gates starting the check timer in openSettingsForPermission and the return check in
     * onResume.
     */
    private var checkedOnce = false

    /*******************权限相关end*************** */
    private var paused = false

    /**
     * onResume and the listeners read the lateinit dialogs created here. Touching one before its
     * assignment throws UninitializedPropertyAccessException.
     */
    override fun initView(savedInstanceState: Bundle?) {

        LogUtil.log(TAG, "initView执行")

        initCommonViews()
        initEmpty()

        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        titleBar.setBackgroundColorResource(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Home_ScanResult_PhoneBoost)

        permissionStepDialog = AcceleratePermissionStepDialog()

        permissionTipDialog = AcceleratePermissionTipDialog()

        permissonSingleDialog = PermissonSingleDialog()

        permissionConfirmDialog = PermissionUserConfirmDialog()

        val viewFeature = findViewById<FeatureCardView>(R.id.viewFeatureCard)
        // Starts transparent. showFeatureCard fades it in later.
        viewFeature.alpha = 0f

        val vgResult = findViewById<LinearLayout>(R.id.vgResult)
        // Starts transparent. The animation posted below fades it in.
        vgResult.alpha = 0f

        val lyAd = findViewById<View>(R.id.ly_ad)
        lyAd.alpha = 0f
        //结果区域淡入并上移
        BaseApp.postDelayed({
            val resultView = findViewById<LinearLayout>(R.id.vgResult)
            val animatorAlpha = ObjectAnimator.ofFloat(
                resultView,
                "alpha",
                0f, 1f
            )
            // Slides up from half the screen height. On a 2000 px screen it starts 1000 px below
            // its place, reaching it over the 1 s run that begins 500 ms after initView.
            val animatorTransY = ObjectAnimator.ofFloat(
                resultView,
                "translationY",
                DeviceUtils.getScreenHeight(this).toFloat() / 2, 0f
            )
            val animSet = AnimatorSet()
            animSet.playTogether(animatorAlpha, animatorTransY)
            animSet.duration = 1000L
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    //判断一下页面
                    if (isFinishing) return
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            animSet.start()
        }, 500L)

    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.log(TAG, "onConfigurationChanged调用")
    }

    override fun onResume() {
        super.onResume()
        // Cleared before anything else so native-ad commands are accepted again while the page is
        // visible.
        paused = false

        //关闭权限引导的悬浮窗
        FloatWindow.dismissPermissionViewDelayed(this)
        FloatWindow.dismissPermissionViewBackPopNow(this)

        // Re-queried on every resume because the user may have granted permissions in settings
        // meanwhile.
        val lackPermissionList = getLackPermissions(this)

        // The step dialog still showing means the user returned from settings during the
        // multi-permission flow. With nothing missing, the scan list opens and deep clean is
        // marked complete. Otherwise the step count is updated, still-missing permissions are
        // dimmed and granted ones are highlighted, and a granted usage-access or accessibility
        // permission is reported as opened.
        if (permissionStepDialog.isShowing) {

            //返回时permissionStepDialog已经显示出来了
            if (lackPermissionList.size == 0) {
                openScanAndList()
                SPHelper.getInstance().putBoolean("deep_clean_completed", true)
            } else {
                permissionStepDialog.showStep(lackPermissionList.size)
                if (lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                    permissionStepDialog.dimPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                } else {
                    reportEvent("PhoneBoost_PermissionApplication1_Open")
                    permissionStepDialog.highlightPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                }
                if (lackPermissionList.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                    permissionStepDialog.dimPermission(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                } else {
                    reportEvent("PhoneBoost_PermissionApplication2_Open")
                    permissionStepDialog
                        .highlightPermission(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                }

                //后台弹出权限
                if (lackPermissionList.contains("BACKGROUND_POP")) {
                    permissionStepDialog.dimPermission("BACKGROUND_POP")
                } else {
                    permissionStepDialog.highlightPermission("BACKGROUND_POP")
                }
            }
        } else {
            //permissionStepDialog没有显示
            if (!checkedOnce && waitingForSettings) {
                //在权限弹窗点击「前往设置」后跳转设置页，返回后执行权限检查逻辑
                waitingForSettings = false
                // Only the all-granted case acts. With something still missing, the page stays as
                // it is, and since waitingForSettings is already cleared, later resumes do not
                // re-check.
                if (lackPermissionList.size == 0) {

                    // Reports at most one event, judged against the entry snapshot, and usage
                    // access wins when both were missing.
                    if (permissionArray.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                        reportEvent("PhoneBoost_PermissionApplication1_Open")
                    } else if (permissionArray.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                        reportEvent("PhoneBoost_PermissionApplication2_Open")
                    }

                    SPHelper.getInstance().putBoolean("deep_clean_completed", true)
                    timer?.cancel()
                    openMainActivity()
                }
            }
        }


    }

    /**
     * 检查结束，跳转主页
     */
    private fun openMainActivity() {
        // Passes 16 under intent_param_mode. Unlike openScanAndList, this activity is not finished
        // here.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 16)
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Lets showNativeAdCard run again after the page comes back.
        nativeAdShown = false
        L.log("accelerate onPause")

    }

    override fun onStop() {
        super.onStop()
        L.log("accelerate onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        L.log("accelerate onDestroy")
        // Stops the polling task so it cannot keep starting activities after this one is
        // destroyed.
        timer?.cancel()
        timer = null
    }

    /**打开对应权限的设置页*/
    private fun showPermissionGuide(permission: String) {
        // indexOf gives -1 when the permission is not in permissionArray.
        openSettingsForPermission(permission, permissionArray.indexOf(permission))
    }

    private fun openSettingsForPermission(permission: String, index: Int) {
        // Wrapped in runOnUiThread so dialogs and views are touched on the main thread whatever
        // thread the caller is on.
        runOnUiThread {

            when (permission) {

                Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                    reportEvent("PhoneBoost_PermissionApplication2_Guide_Show")
                    PermissionsHelper.openAccessibilitySettings(this, 0)

                    getString(com.android.pelrivik.baseui.R.string.PhoneBoost_OpenAccessibilityPermission)
                }
                Manifest.permission.PACKAGE_USAGE_STATS -> {
                    PermissionsHelper.openUsageAccessSettings(this, 0)

                    getString(com.android.pelrivik.baseui.R.string.PhoneBoost_OpenAccessPermission)

                }
                "BACKGROUND_POP" -> {
                    openBackgroundPopSettings(this)

                    getString(com.android.pelrivik.baseui.R.string.PhoneBoost_OpenAccessibilityPermission)

                    if (permissionStepDialog.isShowing) {
                        permissionStepDialog.dismiss()
                    }
                    if (!this@AccelerateDetailActivity.isFinishing) {
                        permissionConfirmDialog.show(supportFragmentManager, "123")
                    }

                    permissionConfirmDialog.setNotSureClick {
                        reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_NoSure_Click")
                        showPermissionGuide("BACKGROUND_POP")
                    }

                    reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Show")
                    reportEvent("PhoneBoost_PermissionApplication4_Guide_Show")
                    permissionConfirmDialog.setConfirmClick {
                        reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Opened_Click")
                        permissionConfirmDialog.dismiss()
                        SPHelper.getInstance().putBoolean("deep_clean_completed", true)
                        SPHelper.getInstance().putBoolean("open_background_pop_permission", true)
                        timer?.cancel()
                        openMainActivity()
                    }

                }

            }
            // Shows the floating guide over the settings page 500 ms after opening it. Background
            // pop-up has its own overlay, and onResume dismisses both.
            BaseApp.postDelayed({
                when (permission) {
                    "BACKGROUND_POP" -> {
                        FloatWindow.showPermissionViewBackPop(this)
                    }
                    else -> {
                        FloatWindow.showPermissionView(BaseApp.getInstance().context)
                    }
                }
            }, 500L)
            // The polling timer only starts once checkedOnce is set.
            if (checkedOnce) {
                startPermissionCheckTimer(permission)
            }

        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Acts only when the timer has marked the current permissionIndex. Removing the index
        // first means a repeated delivery falls into the else branch, and the guide then opens for
        // the permission at that index.
        if (handledIndexes.contains(permissionIndex)) {
            LogUtil.log(TAG, "onNewIntent,跳转回页面处理")
            handledIndexes.remove(permissionIndex)
            getLackPermissions(this)
            val permission = permissionArray[permissionIndex]
            showPermissionGuide(permission)
        } else {
            LogUtil.log(TAG, "onNewIntent,跳转回页面不处理，重复")
        }
    }

    /**
     * 权限检测定时器
     */
    private fun startPermissionCheckTimer(permission: String) {
        // Any previous timer is cancelled so only one polling task runs at a time.
        if (timer != null) {
            try {
                timer?.cancel()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        timer = Timer()
        // java.util.Timer runs the task on its own background thread, starting immediately and
        // repeating every 1000 ms.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                LogUtil.log(TAG, "检查权限定时任务正常")

                val lackPermissionList = getLackPermissions(this@AccelerateDetailActivity)
                // All granted: report, mark deep clean complete and go to the main screen.
                if (lackPermissionList.size == 0) {
                    if (permissionArray.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                        reportEvent("PhoneBoost_PermissionApplication1_Open")
                    } else if (permissionArray.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                        reportEvent("PhoneBoost_PermissionApplication2_Open")
                    }
                    SPHelper.getInstance().putBoolean("deep_clean_completed", true)
                    LogUtil.log(TAG, "权限已经都满足了")
                    openMainActivity()
                } else {
                    LogUtil.log(TAG, "权限还不满足")
                    // The first run fixes permissionIndex to the permission whose settings were
                    // opened.
                    if (permissionIndex == -1) {
                        permissionIndex = permissionArray.indexOf(permission)
                    }
                    LogUtil.log(TAG, "lackPermissionList为$lackPermissionList")

                    // Example: permissionArray [usage, accessibility] with index 0. After usage is
                    // granted, lackPermissionList is [accessibility], so usage is reported as
                    // opened and permissionIndex becomes 1. Index 1 is then added to
                    // handledIndexes and this activity is started again, so onNewIntent can guide
                    // the next permission.
                    if (!lackPermissionList.contains(permissionArray[permissionIndex])) {
                        if (Manifest.permission.PACKAGE_USAGE_STATS == permissionArray[permissionIndex]) {
                            reportEvent("PhoneBoost_PermissionApplication1_Open")
                        } else if (Manifest.permission.BIND_ACCESSIBILITY_SERVICE == permissionArray[permissionIndex]) {
                            reportEvent("PhoneBoost_PermissionApplication2_Open")
                        }
                        permissionIndex = permissionArray.indexOf(lackPermissionList[0])
                        if (!handledIndexes.contains(permissionIndex)) {
                            handledIndexes.add(permissionIndex)
                            startActivity(
                                Intent(
                                    this@AccelerateDetailActivity,
                                    AccelerateDetailActivity::class.java
                                )
                            )
                        }
                    }
                }
            }
        }, 0L, 1000L)
    }


    override fun initListeners() {
        // Nullable lookup, so layouts without a rating view simply skip the listener.
        findViewById<GradeView?>(R.id.gradeview)?.mOnGradeListener = object : GradeView.OnGradeListener {
            override fun onFeedbackSubmitted(score: String?) {
                submitScore(score)
            }
        }

        // The lambda returns flag: false after handling mode 3, and true for every other mode,
        // which is left unhandled here.
        findViewById<FeatureCardView>(R.id.viewFeatureCard).setBtnClickListener {
            val mode: Int = findViewById<FeatureCardView>(R.id.viewFeatureCard).mode
            var flag = false
            when (mode) {

                3 -> {

                    reportEvent("PhoneBoost_Result_DeepFreeMemory_AccelerateImmediately_Click")

                    // permissionArray is refilled in place with the current gaps, so later indexOf
                    // lookups match what is missing now.
                    val lackPermissionList = getLackPermissions(this)
                    permissionArray.clear()
                    permissionArray.addAll(lackPermissionList)
                    // No gaps opens the scan list directly; one gap uses the single-permission
                    // dialog; more gaps use the tip dialog followed by the step dialog.
                    if (lackPermissionList.size == 0) {
                        openScanAndList()
                        SPHelper.getInstance().putBoolean("deep_clean_completed", true)
                    } else if (lackPermissionList.size == 1) {

                        val permission = lackPermissionList[0]

                        permissonSingleDialog = PermissonSingleDialog()

                        when (permission) {
                            Manifest.permission.PACKAGE_USAGE_STATS ->
                                permissonSingleDialog.setPermission(getUsageStatsDescription(this))
                            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                                reportEvent("PhoneBoost_PermissionApplication2_Show")
                                permissonSingleDialog
                                    .setPermission(getAccessibilityDescription(this))
                            }
                            "BACKGROUND_POP" -> {
                                reportEvent("PhoneBoost_PermissionApplication4_Show")
                                permissonSingleDialog.setPermission(getBackgroundPopDescription(this))
                            }

                        }
                        // Shown only while the activity is not finishing, because showing a dialog
                        // fragment on a finishing activity can fail.
                        if (!isFinishing) {
                            permissonSingleDialog.show(supportFragmentManager, "134")
                        }
                        permissonSingleDialog.setConfirmClick {

                            when (permission) {
                                Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                                    reportEvent("PhoneBoost_PermissionApplication2_Click")
                                    reportEvent("PhoneBoost_PermissionApplication2_Guide_Show")
                                }
                                "BACKGROUND_POP" -> {
                                    reportEvent("PhoneBoost_PermissionApplication4_Guide_Show")
                                }
                            }

                            // Set before leaving for settings so onResume runs the return check,
                            // which only navigates once nothing is missing.
                            waitingForSettings = true
                            permissonSingleDialog.dismiss()
                            openSettingsForPermission(permission, 1)
                        }

                    } else {
                        // Deep clean is marked incomplete until the multi-step flow finishes.
                        SPHelper.getInstance().putBoolean("deep_clean_completed", false)
                        reportEvent("PhoneBoost_PermissionApplication_Show")
                        permissionTipDialog = AcceleratePermissionTipDialog()
                        permissionTipDialog.setLackPermissions(lackPermissionList)
                        // Both dialogs receive the same list captured at click time.
                        permissionStepDialog.setLackPermissions(lackPermissionList)
                        if (!isFinishing) {
                            permissionTipDialog.show(supportFragmentManager, "134")
                        }
                        // Opens usage access first, otherwise accessibility. Background pop-up is
                        // left to the step dialog's continue button. The step dialog is shown
                        // after 100 ms so it is already up when the user returns, sending onResume
                        // into its first branch.
                        permissionTipDialog.confirmClick = {
                            reportEvent("PhoneBoost_PermissionApplication3_Click")
                            reportEvent("PhoneBoost_PermissionApplication3_Check_Show")
                            permissionTipDialog.dismiss()
                            if (lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                                showPermissionGuide(Manifest.permission.PACKAGE_USAGE_STATS)
                            } else if (lackPermissionList
                                    .contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                            ) {
                                showPermissionGuide(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                            }


                            BaseApp.postDelayed({
                                if (!this@AccelerateDetailActivity.isFinishing) {
                                    permissionStepDialog.show(supportFragmentManager, "134")
                                }
                            }, 100L)
                        }
                    }
                }
                else -> flag = true
            }
            flag
        }
        // Re-queries on each press and opens the first missing permission in a fixed order: usage
        // access, accessibility, then background pop-up. Nothing happens when none are missing.
        permissionStepDialog.continueClick = {
            reportEvent("PhoneBoost_PermissionApplication3_Check_Click")
            val lackPermissionList = getLackPermissions(this)
            if (lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                showPermissionGuide(Manifest.permission.PACKAGE_USAGE_STATS)
            } else if (lackPermissionList.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                showPermissionGuide(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
            } else if (lackPermissionList.contains("BACKGROUND_POP")) {
                showPermissionGuide("BACKGROUND_POP")
            }
        }

        // Native-ad requests from RxBus are bound to the lifecycle with bindToLifecycle. The empty
        // error consumer swallows stream errors; RxJava would otherwise pass them to its global
        // error handler.
        RxBus
            .getDefault()
            .toFlowable(AccelerateNAdCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe(Consumer {

                L.log("showNativeView AccelerateNAdCommand$paused")
                if (!paused) {
                    showNativeAdCard()
                }

            }, Consumer { })


        RxBus
            .getDefault()
            .toFlowable(ClickNativeAdCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe(Consumer { reportEvent("PhoneBoost_NativeAD_Click") }, Consumer { })
    }

    /**
     * 收到关闭事件时结束当前加速结果页
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClose(event: CloseALLAccelerateDetail) {
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, granted: List<String>) {
        // Looks up the callback registered for the card's current mode and invokes it. A mode with
        // no entry gives null, and nothing runs.
        val function = findViewById<FeatureCardView>(R.id.viewFeatureCard)
            .cARDVIEW_RECOMMENDLIST_MAP_Click[findViewById<FeatureCardView>(R.id
                .viewFeatureCard)
            .mode]
        function?.invoke()

    }

    /*************************权限相关end**************************** */

    private fun openScanAndList() {
        // The close event goes out first so subscribed accelerate screens finish. Then this page
        // finishes and the scan list starts.
        EventBus.getDefault().post(CloseALLAccelerate())
        finish()
        startActivity(Intent(this, AccelerateScanAndListActivity::class.java))
    }


    private fun initEmpty() {

    }

    private fun updateFeatureCard() {

        // Takes the first entry whose value is true and whose key is not 2, in the map's iteration
        // order. Example: {1: false, 2: true, 4: true} sets mode 4.
        val entrySet = findViewById<FeatureCardView>(R.id.viewFeatureCard).recommendlistMap.entries
        kotlin.run {
            for ((key, value) in entrySet) {
                // value must be a Boolean and key a Number; any other type makes these casts
                // throw.
                if (value as Boolean && (key as Number).toInt() != 2) {
                    findViewById<FeatureCardView>(R.id.viewFeatureCard).mode = key.toInt()
                    break
                }
            }
        }
        // Still -1 after the loop means no recommendation matched: the ad area is hidden and the
        // rating view is shown right away instead of the card.
        if (findViewById<FeatureCardView>(R.id.viewFeatureCard).mode == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1", true)
            val lyAd = findViewById<View>(R.id.ly_ad)
            lyAd
                .visibility = View.GONE

            findViewById<GradeView?>(R.id.gradeview)?.showIfNeeded(false)
        } else {
            showFeatureCard()
        }
        Action.setBanner(this)
        Action.setNativeBanner(this)
    }

    /**
     * 延迟1秒开始加载原生广告
     */
    private fun scheduleNativeAd() {
        BaseApp.postDelayed({
            //判断一下页面
            if (isFinishing) return@postDelayed
            showNativeAdCard()
        }, 1000L)
    }

    /**
     * Reached from scheduleNativeAd and from each AccelerateNAdCommand. nativeAdShown stops
     * repeated runs until onPause clears it.
     */
    private fun showNativeAdCard() {
        if (nativeAdShown) return
        // 当前没有可展示的原生广告，以下广告分支均不会进入
        if (false && true) {
            if (true) reportEvent("PhoneBoost_NativeAD_NoMatch")
        } else {
            reportEvent("PhoneBoost_NativeAD_Toolatetoshow")
        }

        val viewFeatureCard = findViewById<FeatureCardView>(R.id.viewFeatureCard)
        // Hidden here; showFeatureCard makes it visible again when a recommendation is chosen.
        viewFeatureCard.visibility = View.GONE

        if (false) {
            if (false) {
                val lyAd = findViewById<View>(R.id.ly_ad)
                val animator = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f)
                animator.duration = 500L
                animator.start()
                BaseApp.postDelayed({
                    findViewById<GradeView?>(R.id.gradeview)?.showIfNeeded(false)
                }, 500L)
            } else {
                updateFeatureCard()
            }
        } else if (false && false) {
            nativeAdShown = true

            reportEvent("PhoneBoost_NativeAD_Show")
            findViewById<RelativeLayout>(R.id.layout_ad)
            findViewById<GradeView?>(R.id.gradeview)?.showIfNeeded(false)
        } else {
            updateFeatureCard()
        }
    }

    /**
     * The card turns visible at the alpha 0 set in initView, waits 1800 ms, then fades in over 500
     * ms. The rating view follows 500 ms later, about 2.8 s after the call.
     */
    private fun showFeatureCard() {
        val lyAd = findViewById<View>(R.id.ly_ad)
        lyAd.visibility = View.GONE
        val viewFeatureCard = findViewById<FeatureCardView>(R.id.viewFeatureCard)
        viewFeatureCard.visibility = View.VISIBLE
        BaseApp.postDelayed({
            val card = findViewById<FeatureCardView>(R.id.viewFeatureCard)
            val animator = ObjectAnimator.ofFloat(card, "alpha", 0f, 1f)
            animator.duration = 500L
            animator.start()
            BaseApp.postDelayed({
                findViewById<GradeView?>(R.id.gradeview)?.showIfNeeded(false)
            }, 500L)
        }, 1800L)
    }

    private fun formatMemorySize(size: Int): String {
        // The input is megabytes. Only values above 1024 switch to GB with two decimals: 1536
        // gives "1.50GB", while exactly 1024 stays "1024MB". DecimalFormat follows the default
        // locale, so the decimal separator can be a comma.
        return if (size > 1024) {
            DecimalFormat("###.00").format(
                size.toDouble() / 1024.0
            ) + "GB"
        } else {
            "$size" + "MB"
        }
    }

    private fun showInterstitialAd() {
        //判断一下页面
        if (isFinishing) return
        if (interstitialShown) return
        L.log(" 加速 showInterstitialAds ")
        // Set before the ad check, so even an attempt that shows nothing blocks later calls.
        interstitialShown = true
        // 当前没有插页广告可展示
        if (false) return
        BaseApp.runOnMainThread {

        }
    }

    fun submitScore(score: String?) {
        // Sends the score as "score" feedback with this activity as the listener, which drives
        // onFeedbackStart, onFeedbackSuccess and onFeedbackFailure.
        submitFeedback(
            this,
            score,
            null,
            "score",
            null,
            null, this
        )
    }


}
