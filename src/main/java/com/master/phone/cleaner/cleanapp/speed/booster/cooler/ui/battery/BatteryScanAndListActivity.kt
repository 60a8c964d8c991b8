/*
 * Runs a timed battery scan, then shows a grid of apps the user can select for optimizing.
 * handleIntent starts a Timer that moves the progress from 0 to 100 over about three seconds. At
 * the same time an io-thread Observable builds the candidate list from installed user apps, a
 * stored black list, recently used packages and a stored white list, and posts each package name
 * to a main-looper Handler for the scan label. The result is held until the timer sets
 * animateComplete while running is true; onNext then fills appList, seeds selectionMap, sorts and
 * recolors by temperature. The accelerate button hands the selected apps to IntentModel and opens
 * BatteryOptimizingActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AccelerateManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLAccelerate
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.BatterySaveListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getRecentlyUsedPackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSystemApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getLowTempThreshold
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_battery_scan_and_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.android.pelrivik.baseui.R as BaseUiR
import com.cylerix.android.battery.R as BatteryR
import com.ralrobex.phone_master.R as PhoneMasterR
import com.pelrivik.android.base.R as BaseR

class BatteryScanAndListActivity : BaseActivity() {

    companion object {
    }

    /**
     * Percentage shown by vgCpuScan, raised by one on each timer tick on the timer thread.
     */
    private var progress = 0
    /**
     * Set by the timer task once progress hits 100, or by the scan when it finds nothing; read on
     * the io thread by the doOnNext wait and by onBackPressed, hence volatile.
     */
    @Volatile
    private var animateComplete = false
    private lateinit var appsAdapter: AppsAdapter
    /**
     * Built in initView; its confirm button finishes the activity and its cancel button resumes
     * the paused scan.
     */
    private var exitDialog: CommonDialog? = null
    /**
     * Battery temperature read once in handleIntent, sent through the pair as a string and parsed
     * back in onNext to pick the color scheme.
     */
    private var cpuTemp: Int = 0
    /**
     * 3000 ms split into 100 steps gives the timer a 30 ms period, so progress reaches 100 after
     * about three seconds unless paused.
     */
    private val scanDuration: Long = TimeUnit.MILLISECONDS.toMillis(3000)
    /**
     * Cleared while the exit dialog is up, which freezes the timer and keeps the doOnNext wait
     * blocking; the dialog's cancel listener sets it back.
     */
    @Volatile
    private var running = true
    /**
     * A cancelled java.util.Timer cannot schedule again, so startProgressTimer can run only once
     * per activity instance.
     */
    private var timer: Timer = Timer()
    /**
     * Package name to checked state. The adapter and the sort comparator read values with !!, so
     * every package in appList needs an entry before binding or sorting; prepareAppList adds them
     * first.
     */
    private val selectionMap = HashMap<String, Boolean>()
    /**
     * The same list object is handed to AppsAdapter, so changes here show up after a notify call.
     */
    private val appList: ArrayList<AppInfoDataSource> = ArrayList()
    private var status = 1
    /**
     * Runs on the main looper so the scan label can be set from io-thread posts; each message
     * carries the name under the "package" key, and messages without one are ignored.
     */
    private var progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.run {
                val data = msg.data
                if (data != null && ObjectUtils.isNotEmpty(data["package"])) {
                    vgCpuScan?.setScanText(data["package"].toString())
                }
            }
        }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery_scan_and_list
    }

    override fun initListeners() {
        btnAccelerate.setOnClickListener {
            if (CommonUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            reportEvent("Battry_ScanningResult_OneClick_Click")
            triggerOptimize()
        }

        // Tapping the header row toggles every app: if the checkbox is checked all entries become
        // false, otherwise all become true, then the grid and the button state refresh.
        rl_found_amount?.setOnClickListener {
            if (CommonUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            var checkAll = !(cb_choose?.isChecked ?: false)
            for (info in appList) {
                // packageName is forced non-null here, so every entry in appList is expected to
                // carry a package name.
                selectionMap[info.packageName!!] = checkAll
            }
            appsAdapter.notifyDataSetChanged()
            cb_choose?.isChecked = checkAll
            updateAccelerateButton()


        }
    }

    /**
     * Records the battery time, collects the apps to optimize and replaces this screen with the
     * optimizing screen.
     */
    private fun triggerOptimize() {
        AccelerateManager.markBatteryTime()
        var applist: ArrayList<AppInfoDataSource> = ArrayList()
        for (appInfo in appList) {
            // Compares against false rather than true, so a package with no map entry (null) still
            // counts as selected and is passed on.
            if (selectionMap.get(appInfo.packageName) != false) {
                applist.add(appInfo)
            }
        }
        IntentModel.setBatteryAppList(applist)
        val intent = Intent(this, BatteryOptimizingActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Reads the temperature, registers for EventBus close events, starts the progress timer and
     * launches the background scan whose result fills the list.
     */
    override fun handleIntent() {
        LogUtil.log(TAG, "100000调用")
        cpuTemp = PhoneStatusManager.batteryTemperature
        tvCpuTemp?.setText(cpuTemp.toString())
        appList.clear()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only clears the first-visit flag; the scan below runs the same way on every visit.
        if (SPHelper.getInstance().getBoolean("is_first_to_battery", true)) {
            SPHelper.getInstance().putBoolean("is_first_to_battery", false)
        }
        // Started before the scan, whose end cancels it (at once when no app drains the battery).
        startProgressTimer()
        Observable.create(object : ObservableOnSubscribe<Pair<ArrayList<AppInfoDataSource>, String>> {
            override fun subscribe(emitter: ObservableEmitter<Pair<ArrayList<AppInfoDataSource>, String>>) {
                LogUtil.log(TAG, "00调用")
                val systemApps: ArrayList<AppInfoDataSource> = ArrayList()
                val appMap: HashMap<String, AppInfoDataSource> = HashMap()
                val installedApps = loadInstalledApps()
                // Packages in the stored black list become candidates whether or not they were
                // used recently.
                val blackListData = SPHelper.getInstance().getObject("battery_save_black_list", BatterySaveListModel::class.java)
                // Each posted label is delayed 100 ms more than the last; with 20 installed apps
                // the names show at 100..2000 ms and the first recent package at 2100 ms.
                var randomTime: Long = 100
                for (info in installedApps) {
                    info?.run {
                        packageName?.let {
                            progressHandler.sendMessageDelayed(Message().apply {
                                data = Bundle().apply {
                                    putString("package", it)
                                }
                            }, randomTime)
                            randomTime += 100
                            appMap[it] = info
                            if (!blackListData?.data.isNullOrEmpty() && blackListData?.data?.contains(it) == true) {
                                systemApps.add(info)
                            }
                        }
                    }
                }

                LogUtil.log(TAG, "11222调用")
                // Recent packages only count when appMap knows them, so only installed user apps
                // can be added here.
                val usageStatsList = getRecentlyUsedPackages(this@BatteryScanAndListActivity)
                LogUtil.log(TAG, "22222调用")
                val whiteListData = SPHelper.getInstance().getObject("battery_save_white_list", BatterySaveListModel::class.java)
                for (usageStats in usageStatsList) {
                    progressHandler.sendMessageDelayed(Message().apply {
                        data = Bundle().apply {
                            putString("package", usageStats)
                        }
                    }, randomTime)
                    randomTime += 100
                    val appInfo = appMap[usageStats]
                    // contains uses identity, since AppInfoDataSource does not override equals;
                    // this works because the same objects from appMap are added in both loops, so
                    // a black-listed app is not added twice.
                    if (appInfo != null && ObjectUtils.isNotEmpty(appInfo.packageName) && !systemApps.contains(appInfo)) {
                        // A recently used app is skipped when the stored white list names it; an
                        // empty or missing white list skips nothing.
                        if (!(!whiteListData?.data.isNullOrEmpty() && whiteListData?.data?.contains(appInfo.packageName) == true)) {
                            systemApps.add(appInfo)
                        }
                    }
                }
                // With no candidates the timer stops and animateComplete is set so a back press is
                // not intercepted, the detail screen opens and this one finishes without emitting.
                if (systemApps.isEmpty()) {
                    timer.cancel()
                    animateComplete = true
                    startActivity(Intent(this@BatteryScanAndListActivity, BatteryDetailADActivity::class.java))
                    finish()
                } else {
                    LogUtil.log(TAG, "onNext调用")
                    emitter.onNext(Pair(systemApps, cpuTemp.toString()))
                }
                emitter.onComplete()
            }

        }).doOnNext(object : Consumer<Pair<ArrayList<BatteryScanAndListActivity.AppInfoDataSource>, String>> {
            // Runs on the io thread (subscribeOn io comes before observeOn), so the wait holds
            // only the background thread; isFinishing lets it stop once the activity closes.
            override fun accept(o: Pair<ArrayList<BatteryScanAndListActivity.AppInfoDataSource>, String>) {
                // Block until the progress animation has finished and scanning is not paused
                while (!(running && animateComplete) && !isFinishing) {
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<Pair<ArrayList<AppInfoDataSource>, String>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Main-thread delivery of the candidate list and the temperature string.
                    override fun onNext(pair: Pair<ArrayList<AppInfoDataSource>, String>) {
                        // 获取到数据
                        LogUtil.log(TAG, "获取数据结束")
                        timer.cancel()
                        // Sets the bar to exactly 100, since the wait above only lets data through
                        // after the timer reached 100.
                        vgCpuScan?.progress = 100f
                        appList.addAll(pair.first)
                        prepareAppList()
                        // The temperature goes back from string to int; "37" becomes 37 before the
                        // threshold checks.
                        applyStatusColor(pair.second.toFloat().roundToInt())
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })

        if (!BatteryDetailADActivity.isAdShown() && BatteryDetailADActivity.isAdReady(this)) {
        }
    }

    /**
     * Three bands: at or below getLowTempThreshold() is low, above it up to 50 is middle, above 50
     * is high; a reading of 51 gets the high background.
     */
    private fun applyStatusColor(currentTemp: Int) {
        if (currentTemp <= getLowTempThreshold()) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, BatteryR.color.accelarate_detail_low_start))
            titleBar.setBackgroundColorResource(ContextCompat.getColor(this, BatteryR.color.accelarate_detail_low_start))
            vgStatus.setBackground(resources.getDrawable(R.drawable.bg_accelerate_low))
        } else if (currentTemp <= 50) {
            rootView.setBackgroundColor(ContextCompat.getColor(this, BatteryR.color.accelarate_detail_middle_start))
            titleBar.setBackgroundColorResource(ContextCompat.getColor(this, BatteryR.color.accelarate_detail_middle_start))
            vgStatus.setBackground(resources.getDrawable(R.drawable.bg_accelerate_middle))
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(this, R.drawable.abc_ic_go_search_api_material))
            titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.drawable.abc_ic_go_search_api_material))
            vgStatus.setBackground(resources.getDrawable(R.drawable.bg_accelerate_high))
        }
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    private fun updateAccelerateButton() {
        var count = 0
        for (type in selectionMap) {
            if (type.value) {
                count++
            }
        }
        if (count == 0) {
            btnAccelerate.setBackground(resources.getDrawable(R.drawable.bg_button_clean_gray));
            btnAccelerate.isClickable = false
            cb_choose.isChecked = false
        } else {
            btnAccelerate.setBackground(resources.getDrawable(BatteryR.drawable.bg_button_clean));
            btnAccelerate.isClickable = true
            cb_choose.isChecked = count == appList.size
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun prepareAppList() {
        reportEvent("Battry_ScanningResult_Show")
        for (info in appList) {
            if (!info.packageName.isNullOrEmpty()) {
                selectionMap[info.packageName!!] = true
            }
        }
        // Apps in HOT_SOCIAL and system apps start unchecked.
        var whiteList = Constants.HOT_SOCIAL.toList()
        var blackListData = SPHelper.getInstance().getObject("battery_save_black_list", BatterySaveListModel::class.java)
        for (type in selectionMap) {
            if (type.key in whiteList || isSystemApp(this, type.key)) {
                selectionMap[type.key] = false
            }
            // This check runs after the unchecking above, so a black-listed package ends up
            // checked even when it is also in HOT_SOCIAL or a system app.
            if (!blackListData?.data.isNullOrEmpty() && blackListData?.data?.contains(type.key) == true) {
                selectionMap[type.key] = true
            }
        }
        // Puts checked apps before unchecked ones; sortWith is stable, so order inside each group
        // stays as scanned.
        appList.sortWith(object : Comparator<AppInfoDataSource> {
            override fun compare(l: AppInfoDataSource, r: AppInfoDataSource): Int {
                var selectionL = selectionMap[l.packageName]!!
                var selectionR = selectionMap[r.packageName]!!
                return when {
                    selectionL == selectionR -> 0
                    selectionL && !selectionR -> -1
                    else -> 1
                }
            }
        })
        // The found count is the whole list, checked and unchecked.
        tv_found_amount?.setText(getString(BaseUiR.string.PowerSaving_Found_Amount, appList.size))
        updateAccelerateButton()
        playListAnimation();
    }

    /**
     * Loads the list layout animation, rebinds the items and starts it, then moves focus to the
     * header row 200 ms later.
     */
    private fun playListAnimation() {
        val resId: Int = R.anim.layout_anim_list

        val animation = AnimationUtils.loadLayoutAnimation(applicationContext, resId)
        rvApps?.setLayoutAnimation(animation)
        rvApps?.adapter?.notifyDataSetChanged()
        rvApps?.scheduleLayoutAnimation()
        rl_found_amount?.postDelayed(Runnable {
            rl_found_amount?.requestFocus()
        }, 200)
    }

    /**
     * Copies package and display name from AppInstallReceiver's user apps into this screen's own
     * item type.
     */
    private fun loadInstalledApps(): List<AppInfoDataSource> {
        val apps = ArrayList<AppInfoDataSource>()
        val allApps = AppInstallReceiver.getUserApps()
        for (info in allApps) {
            val appInfo = AppInfoDataSource()
            appInfo.packageName = info.packageName
            appInfo.appName = info.appName
            apps.add(appInfo)
        }
        return apps
    }

    /**
     * Sets the initial title-bar color, builds the exit dialog, binds appList to a three-column
     * grid and starts the scan view's animation.
     */
    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("Battry_Scanning_Show")
        initStatusBar()
        rootView?.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.title_bar))
        exitDialog = CommonDialog(
                getString(BaseUiR.string.InterruptScanCheckContent),
                getString(BaseUiR.string.InterruptScan),
                getString(BaseUiR.string.Cancel),
                object : CommonDialog.ConfirmListener {
                    override fun call(view: View?) {
                        finish()
                    }
                },
                object : CommonDialog.CancleListener {
                    override fun call(view: View?) {
                        running = true
                    }
                }
        )
        titleBar?.setSubPageTitle(BaseUiR.string.PowerSaving)
        appsAdapter = AppsAdapter(appList)
        rvApps?.adapter = appsAdapter
        rvApps?.layoutManager = GridLayoutManager(this, 3)
        rvApps?.itemAnimator = CommonAnimator()
        vgCpuScan?.startScan()
    }

    /**
     * Cancelling the timer stops the task from ticking and posting UI updates after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    /**
     * Back leaves normally once the scan is done or when the dialog is already showing; otherwise
     * it opens the dialog and pauses both the timer and the result wait.
     */
    override fun onBackPressed() {
        if (exitDialog?.isShowing() == true || animateComplete) {
            super.onBackPressed()
        } else {
            if (!isFinishing) {
                exitDialog?.show(supportFragmentManager, TAG)
            }
            running = false
        }
    }

    /**
     * 进度定时器
     */
    @SuppressLint("StringFormatMatches")
    private fun startProgressTimer() {
        // Starts at once and fires every scanDuration / 100 ms on the timer thread; the tick that
        // finds progress at 100 sets animateComplete instead of advancing, about 3 s in if never
        // paused.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (running) {
                    if (progress == 100 && !animateComplete) {
                        LogUtil.log(TAG, "animateComplete为true")
                        animateComplete = true
                    } else {
                        // progress changes on the timer thread, and only the view update is posted
                        // to the UI thread.
                        progress++
                        runOnUiThread {
                            vgCpuScan?.progress = progress.toFloat()
                        }
                    }
                }
            }
        }, 0, scanDuration / 100)
    }

    /**
     * Finishes this screen when a CloseALLAccelerate event is posted; delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClose(close: CloseALLAccelerate) {
        finish()
    }


    /**
     * Items are typed Any?, so convert casts each one back to AppInfoDataSource before binding.
     */
    private inner class AppsAdapter(data: List<AppInfoDataSource>) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_battery_app, data) {
        public override fun convert(helper: BaseViewHolder?, item: Any?) {
            bindItem(helper, item as AppInfoDataSource?)
        }

        /**
         * The body is wrapped in try, so a failure in one item leaves that row partly bound rather
         * than stopping the list; items without a package name are not bound at all.
         */
        protected fun bindItem(vh: BaseViewHolder?, item: AppInfoDataSource?) {
            try {
                if (TextUtils.isEmpty(item?.packageName)) {
                    return
                }
                vh?.setText(BatteryR.id.tv_name, item?.appName)
                vh?.setImageDrawable(R.id.iv_thumb, AppInstallReceiver.getAppIcon(item?.packageName))
                var whiteList = Constants.HOT_SOCIAL.toList()
                var icAntivirusApp = vh?.getView<ImageView>(R.id.iv_choose)
                if (item!!.packageName in whiteList && icAntivirusApp != null) {
                    icAntivirusApp.setImageResource(BaseR.drawable.ic_un_choose)
                }

                // The icon follows selectionMap, so the HOT_SOCIAL branch above is overwritten by
                // this one.
                if (selectionMap[item.packageName]!!) {
                    icAntivirusApp?.setImageResource(BaseR.drawable.ic_choose)
                } else {
                    icAntivirusApp?.setImageResource(BaseR.drawable.ic_un_choose)
                }
                // A tap flips that package's entry, refreshes the button and header checkbox, and
                // rebinds only this row.
                icAntivirusApp?.setOnClickListener {
                    selectionMap[item.packageName!!] = !(selectionMap[item.packageName!!]!!)
                    updateAccelerateButton()
                    notifyItemChanged(vh!!.getAdapterPosition())
                }
            } catch (e: Exception) {
            }

        }

    }

    /**
     * Plain holder for one app; it is Serializable and uses identity equality, which the contains
     * check in the scan depends on.
     */
    class AppInfoDataSource : Serializable {
        var packageName: String? = null
        var appName: String? = null
    }
}
