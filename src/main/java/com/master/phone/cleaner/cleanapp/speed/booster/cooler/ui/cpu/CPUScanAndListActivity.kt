/*
 * Runs the CPU cooling scan screen. A timer animates a scan gauge for about three seconds while a
 * background RxJava job matches installed user apps against packages used in the last hour. The
 * matched apps become the selection handed to CPUCoolingActivity; with no match, the screen opens
 * CPUDetailActivity instead. The two paths meet through the volatile scanRunning and scanFinished
 * flags, which the timer side sets and the background job polls before switching to the main
 * thread. Back presses pause the timer and show an exit dialog, and a CloseALLAccelerate event
 * closes the screen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AccelerateManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLAccelerate
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLAccelerateDetail
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonLinearManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getRecentlyUsedPackagesLastHour
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_cpu_scan_and_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CPUScanAndListActivity : BaseActivity() {
    private lateinit var appsAdapter:AppsAdapter
    private var progress: Float = 0f
    /**
     * Total animated scan time of 3000 ms. The timer ticks every scanDurationMillis / 100 = 30 ms,
     * so 100 one-percent steps take about 3 s.
     */
    private val scanDurationMillis = TimeUnit.MILLISECONDS.toMillis(3000)
    /**
     * Volatile because the timer thread, the main thread and the io thread's wait loop all touch
     * it. It is false while the exit dialog is open, which freezes progress and holds the wait
     * loop.
     */
    @Volatile private var scanRunning = true
    /**
     * Set when progress reaches 100 on the main thread, or directly when no recent apps are found.
     * It is read by the io wait loop, and by onBackPressed to allow leaving without the dialog.
     */
    @Volatile private var scanFinished: Boolean = false
    /**
     * A cancelled java.util.Timer cannot be rescheduled, so startProgressTimer works only once per
     * instance.
     */
    private var scanTimer = Timer()
    private var exitDialog: CommonDialog? = null
    private var cpuTemperature: Int = 0
    /**
     * Per-package checkbox state that adapter rows read and toggle.
     */
    private val selectionMap = HashMap<String, Boolean>()
    private val allApps = ArrayList<AppInfoDataSource>()
    /**
     * Apps used in the last hour, filled on the io thread in initData and copied out in
     * ensureLoadingDialog.
     */
    private val selectedApps = ArrayList<AppInfoDataSource>()
    private val mainHandler = Handler()
    private var scanMode: Int = 1
    /**
     * A value of 1 triggers the extra scanning analytics event in initData; it is forwarded
     * unchanged to CPUCoolingActivity.
     */
    private var coolingFrom : Int = 0

    override fun initListeners() {
        // Reported once when the listeners are installed, not on each click.
        reportEvent("CPUCool_Coolling_Click")
        btnAccelerate.setOnClickListener{
            if (CommonUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ensureLoadingDialog()
        }
    }

    /**
     * Hands the current selectedApps to CPUCoolingActivity and closes this screen; reached from
     * the button or when the scan completes. The list is copied first, and the count extra is
     * taken from that copy, so three recent apps give intent_param_appnum = 3.
     */
    fun ensureLoadingDialog() {
        AccelerateManager.markCpuTime()

        val targetApps = ArrayList<AppInfoDataSource>()
        for (appInfoDataSource in selectedApps) {
            targetApps.add(appInfoDataSource)
        }

        // The apps travel through IntentModel; only their count goes into the Intent.
        IntentModel.setCpuAppList(targetApps)

        val intent = Intent(this, CPUCoolingActivity::class.java)
        intent.putExtra("intent_param_cpu_temprature", cpuTemperature)
        intent.putExtra("cpu_cooling_from", coolingFrom)
        intent.putExtra("intent_param_appnum", targetApps.size)
        startActivity(intent)
        finish()
    }

    override fun initData() {
        coolingFrom = intent.getIntExtra("cpu_cooling_from", 0)
        if(coolingFrom == 1){
            reportEvent("Home_Ball_CpuHigh_Scanning_Show")
        }
        // Battery temperature is what gets shown and forwarded as the CPU temperature.
        cpuTemperature = PhoneStatusManager.batteryTemperature
        tvCpuTemp.text = cpuTemperature.toString()
        EventBus.getDefault().post(CloseALLAccelerateDetail())

        allApps.clear()
        selectedApps.clear()
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        SPHelper.getInstance().apply {
            if (getBoolean("is_first_to_cpu", true)) {
                putBoolean("is_first_to_cpu", false)
            }
        }

        // Runs on Schedulers.io. A packageName-to-app map lets each recent package be looked up
        // directly: user apps A, B and C with recent packages B and X select only B. A null
        // packageName makes !! throw, which Observable.create routes to onError.
        Observable.create<Any> {
            val allAppPkgNameMap = HashMap<String, AppInfoDataSource>()
            loadAppList().forEach {
                allAppPkgNameMap[it.packageName!!] = it
            }

            val lastHourAppPkgName = getRecentlyUsedPackagesLastHour(this)
            lastHourAppPkgName.forEach {
                allAppPkgNameMap[it]?.apply {
                    if (this != null && !TextUtils.isEmpty(packageName)) {
                        selectedApps.add(this)
                    }
                }
            }
            // No recent apps: stop the gauge and mark it finished so back works normally, then
            // show CPUDetailActivity in mode 0. Nothing is emitted, so the wait loop and onNext
            // never run.
            if (selectedApps.isEmpty()){
                scanTimer.cancel()
                scanFinished = true

                val intent = Intent(this, CPUDetailActivity::class.java)
                intent.putExtra("intent_param_mode", 0)
                startActivity(intent)
                finish()
            }else{
                it.onNext(Pair(selectedApps, "$cpuTemperature"))
            }
            it.onComplete()
        }.doOnNext {
            // Wait until the scan is not paused and the progress has reached the end,
            // or the screen is finishing
            while (!(scanRunning && scanFinished) && !isFinishing) {
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Reached only after the io wait loop lets the item through, meaning the gauge hit 100
            // while not paused, or the screen is finishing. It returns early when finishing, for
            // example after the exit dialog was confirmed, so no second activity is launched.
            override fun onNext(pair: Any) {
                if (isFinishing) {
                    return
                }
                pair.apply {
                    pair as Pair<ArrayList<AppInfoDataSource>, String>

                    // Stops further ticks and pins the gauge at exactly 100.
                    scanTimer.cancel()
                    Log.i(className, "获取数据结束")
                    vgCpuScan.setProgress(100f)

                    ensureLoadingDialog()
                }

            }

            // Errors, including a null packageName from loadAppList, are only logged; the timer
            // keeps running and the screen stays open.
            override fun onError(error: Throwable) {
                error.printStackTrace()
            }

        })
    }

    /**
     * Delivered on the main thread to close this screen along with the rest of the accelerate
     * flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClose(close: CloseALLAccelerate) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("CPUCool_Scanning_Show")
        showLoadingDialog()
        backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.red_7093))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.red_7093))
        // Shown by onBackPressed during the scan. Confirming copies
        // last_home_ball_execution_status into current_home_ball_execution_status and closes the
        // screen; cancelling resumes the paused timer.
        exitDialog = CommonDialog(
            getString(com.android.pelrivik.baseui.R.string.InterruptScanCheckContent),
            getString(com.android.pelrivik.baseui.R.string.InterruptScan),
            getString(com.android.pelrivik.baseui.R.string.Cancel),
            object : CommonDialog.ConfirmListener{
                override fun call(v: View?) {
                    SPHelper.getInstance().putInt("current_home_ball_execution_status",SPHelper.getInstance().getInt("last_home_ball_execution_status",0))
                    finish()
                }
            },
            object : CommonDialog.CancleListener{
                override fun call(v: View?) {
                    scanRunning = true
                }

            }
        )
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.CPU_Cooling)
        appsAdapter = AppsAdapter(allApps)
        rvApps.adapter = appsAdapter
        rvApps.layoutManager = CommonLinearManager(this)
        rvApps.itemAnimator = CommonAnimator()
        // Starts the gauge animation together with the 30 ms timer that drives its progress.
        vgCpuScan.startScan()
        startProgressTimer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cpu_scan_and_list
    }

    /**
     * Wraps each user app from AppInstallReceiver in a new AppInfoDataSource, copying only
     * packageName and appName; called on the io thread.
     */
    private fun loadAppList(): List<AppInfoDataSource> {
        return ArrayList<AppInfoDataSource>().apply {
            val allApps = AppInstallReceiver.getUserApps()
            allApps.forEach {
                AppInfoDataSource().apply {
                    packageName = it.packageName
                    appName = it.appName
                }.also {
                    add(it)
                }
            }
        }
    }

    /**
     * Each tick posts a +1 step to the main thread only while scanRunning is true, so a paused
     * scan skips ticks and later resumes from the same value. Progress changes only on the main
     * thread; reaching 100 sets scanFinished, which releases the io wait loop.
     */
    private fun startProgressTimer() {
        val timerTask: TimerTask = object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                if (scanRunning) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            progress++
                            vgCpuScan.setProgress(progress)
                            if (progress >= 100f) {
                                scanFinished = true
                            }
                        }
                    })
                }
            }
        }
        scanTimer.schedule(timerTask, 0, scanDurationMillis / 100)
    }

    /**
     * Stops ticks from posting updates after destruction; the io wait loop exits once isFinishing
     * is true.
     */
    override fun onDestroy() {
        super.onDestroy()
        scanTimer.cancel()
    }

    /**
     * Leaves directly once the scan has finished, or when the dialog is already open. Otherwise it
     * shows the dialog and pauses the timer, which the dialog's cancel button resumes.
     */
    override fun onBackPressed() {
        if (exitDialog!!.isShowing() || scanFinished) {
            super.onBackPressed()
        } else {
            if (!isFinishing) {
                exitDialog!!.show(
                    supportFragmentManager,
                    className
                )
            }
            scanRunning = false
        }
    }

    /**
     * The base adapter types items as Any, so convert casts each one to AppInfoDataSource before
     * binding.
     */
    private inner class AppsAdapter(data: List<AppInfoDataSource>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.adapter_item_app_5, data) {
        public override fun convert(helper: BaseViewHolder?, item: Any?) {
            bindItem(helper, item as AppInfoDataSource?)
        }

        /**
         * Any exception during binding is swallowed, leaving the row with whatever was already
         * set. For example, a package missing from selectionMap throws at choose!! after the name
         * and icon are set.
         */
        protected fun bindItem(holder: BaseViewHolder?, item: AppInfoDataSource?) {
            try {
                if (TextUtils.isEmpty(item?.packageName)) {
                    return
                }
                holder!!.setText(R.id.tv_name, item?.appName)
                holder.setText(R.id.tv_name_noselect, item?.appName)
                holder.setImageDrawable(R.id.iv_icon, AppInstallReceiver.getAppIcon(item?.packageName))
                val iv_choose = holder.getView<ImageView>(R.id.iv_choose)
                val choose = selectionMap[item?.packageName]
                if (choose!!) {
                    iv_choose.setImageResource(R.drawable.ic_choose)
                } else {
                    iv_choose.setImageResource(R.drawable.ic_un_choose)
                }

                // Packages in Constants.HOT_SOCIAL hide tv_name and show vg_default_noselect, and
                // all others do the reverse. setGone(id, false) hides a view and setGone(id, true)
                // shows it.
                val allListDisplay = listOf(*Constants.HOT_SOCIAL)
                if (allListDisplay.contains(item!!.packageName)){
                    holder!!.setGone(R.id.tv_name,false)
                    holder!!.setGone(R.id.vg_default_noselect,true)
                }else{
                    holder!!.setGone(R.id.tv_name,true)
                    holder!!.setGone(R.id.vg_default_noselect,false)
                }

                // Flips this package's flag and rebinds the row, so the icon switches between
                // ic_choose and ic_un_choose; selectedApps is left unchanged.
                iv_choose.setOnClickListener {
                    selectionMap[item!!.packageName!!] = !selectionMap[item.packageName!!]!!
                    notifyItemChanged(holder.adapterPosition)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Serializable so instances can be stored in Intents or Bundles; both fields may be null.
     */
    class AppInfoDataSource :Serializable{
        var packageName: String? = null
        var appName: String? = null
    }


    override fun initExtras() {
    }
}
