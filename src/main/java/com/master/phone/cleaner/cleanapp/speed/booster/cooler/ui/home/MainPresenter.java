/*
 * Presenter for the home screen: it reacts to the view's taps, picks which prompt the floating
 * home ball shows, and sends pages and stats back through the view. Clicks go through permission
 * checks and then to an IntentUtil navigation call or a view dialog, and analytics events are
 * uploaded along the way. Persistent state lives in SPHelper keys, such as the last clean time,
 * the last ball status and first-run flags, while riskStatus, pendingViewId and the static
 * homeBallStatus carry state between calls. The constructor subscribes to RxBus commands bound to
 * the view's lifecycle. init and loadHomeData fill the screen with data loaded on background
 * threads.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.android.pelrivik.ad.OnChangeCheckAdSwitchIsCloseCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.UpEventUtil;
import com.cylerix.android.battery.util.CommonUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialCollectNewFileCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ExitCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AccelerateManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CheckLoginCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UpdateMainFloatBallStatusCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UpdateMainMidStatusCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.InformationProtectionNotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanAppDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.HomeWatcherReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.AutoStartPermissionRemindFragment;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.collection.AppSpecialCollectChecker;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ConfigUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.FlowMonitoringUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.SDCardInfo;
import com.pelrivik.android.base.utils.model.StorageSize;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {
    /**
     * Receiver registered in the constructor for the close-system-dialogs broadcast and
     * unregistered in onDestroy, so the two calls must stay paired.
     */
    HomeWatcherReceiver homeWatcher;
    private boolean cleanFlag = false;
    //是否是开启首次风险扫描
    private boolean firstRiskScan = false;

    /**
     * Set through setRiskStatus. A value of -1 together with a click from source 1 or 6 turns on
     * firstRiskScan.
     */
    private int riskStatus = 0;
    /**
     * View id captured when storage permission is requested, so the permission result can later
     * tell which entry started the request.
     */
    private int pendingViewId;

    //切换不同的状态
    public static int homeBallStatus = 0;
    /**
     * permissionState, flowTotal and appDataSize are written inside loadHomeData's background map
     * step and read by its main-thread subscriber.
     */
    private int permissionState = 0;
    private long flowTotal = 0;
    private long appDataSize = 0;

    /**
     * Cleared by checkAutoStartPermission when the auto-start reminder is deferred until after a
     * clean. Set again only by enablePermissionRemind.
     */
    private boolean permissionRemindEnabled = true;
    /**
     * Becomes true on the first ad-switch-closed command and is never set back to false in this
     * class.
     */
    private boolean adSwitchClosed = false;

    /**
     * Re-entry guard for loadHomeData. It is reset on both success and error so a failed load
     * doesn't block later loads.
     */
    private boolean loading = false;
    /**
     * Once true, the CPU-high and run-slow ball prompts are skipped in updateHomeBall. It is set
     * there when the last recommended and executed functions match, and reset in onDestroy.
     */
    private boolean shownPrompt = false;

    /**
     * registerListeners calls viewRef.get() right away, so super must have stored the view before
     * that call.
     */
    public MainPresenter(Context context, MainContract.View view) {
        super(context, view);
        registerListeners();
    }

    @Override
    public void onDestroy() {
        // Resets the prompt suppression so a later presenter starts with prompts allowed again,
        // since homeBallStatus is static but this flag is not.
        shownPrompt = false;
        if (context != null) {
            context.unregisterReceiver(homeWatcher);
        }
        homeWatcher = null;
    }

    private void registerListeners() {
        // 点击home键退出程序的广播
        homeWatcher = new HomeWatcherReceiver();
        // The system sends this action when the Home or recent-apps key closes system dialogs,
        // which lets the receiver see the user leaving the app.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(homeWatcher, intentFilter);
        // 退出应用
        RxBus.getDefault().toObservable(ExitCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .subscribe(e -> {
                    // This subscription has no observeOn, so exitApp runs on whichever thread
                    // posted the ExitCommand.
                    L.log("home exit");
                    viewRef.get().exitApp();
                }, e -> {
                    L.log("退出应用异常:" + e.getMessage());
                });
        //检测有新文件收集
        RxBus.getDefault().toObservable(AppSpecialCollectNewFileCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> viewRef.get().showNewFileBadge(true), e -> {
                });
        //更新首页中页的状态
        RxBus.getDefault().toObservable(UpdateMainMidStatusCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    //更新首页中页状态
                    if (e != null && viewRef != null && viewRef.get() != null) {
                        // Every subscription below is composed with bindToLifecycle, so it is
                        // disposed together with the view. The null checks guard against a view
                        // reference that has already been cleared.
                        viewRef.get().updateMidStatus();
                    }
                }, e -> {
                });
        //更新悬浮球的状态
        RxBus.getDefault().toObservable(UpdateMainFloatBallStatusCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    // Float ball updates are delegated to the view, which is expected to call
                    // refreshHomeBall or read homeBallStatus.
                    if (e != null && viewRef != null && viewRef.get() != null) {
                        viewRef.get().updateFloatBallStatus();
                    }
                }, e -> {
                });
        //广告开关是否处于关闭状态
        RxBus.getDefault().toObservable(OnChangeCheckAdSwitchIsCloseCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    // 广告开关是否处于关闭状态
                    adSwitchClosed = true;
                    // The flag is set before the view check, so isAdSwitchClosed reports true even
                    // if the view is gone.
                    if (e != null && viewRef != null && viewRef.get() != null) {
                        viewRef.get().updateFloatBallStatus();
                    }
                }, e -> {
                });
        // 判断是否登陆
        RxBus.getDefault().toObservable(CheckLoginCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    //判断是否登陆
                    if (e != null && viewRef != null && viewRef.get() != null) {
                        // The login state is read fresh from UserHelper each time the command
                        // arrives, not cached here.
                        viewRef.get().updateLoginStatus(UserHelper.isLogin());
                    }
                }, e -> {
                });
        // 刷新便签
        RxBus.getDefault().toObservable(RefreshNotesCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    if (e != null && viewRef != null && viewRef.get() != null) {
                        // Both loaders query their DAOs on the main thread here, because of the
                        // observeOn above.
                        loadNotificationStatus();
                        loadInformationProtectionStatus();
                    }
                }, e -> {
                });
    }

    private void loadNotificationStatus() {
        // The switch defaults to on when the key has never been written.
        boolean switchOn = SPHelper.getInstance().getBoolean("notification_clean_switch_on", true);
        long notificationCount = new NotificationDaoHelper().queryCount();
        // 没有拦截到通知时才统计被管理的应用数
        long appCount = switchOn && notificationCount == 0L ? new NotificationCleanAppDaoHelper().queryCount() : 0L;
        // Example: with the switch on and 0 intercepted notifications, 5 managed apps gives
        // appCount 5. With 3 notifications, appCount stays 0 and the app table isn't queried.
        viewRef.get().showNotificationCleanStatus(switchOn, notificationCount, appCount);
    }

    private void loadInformationProtectionStatus() {
        boolean switchOn = SPHelper.getInstance().getBoolean("information_protection_switch_on", true);
        long notificationCount = new InformationProtectionNotificationDaoHelper().queryCount();
        // Same rule as loadNotificationStatus: apps are counted only when the switch is on and no
        // notifications are stored.
        long appCount = switchOn && notificationCount == 0L ? new InformationProtectionAppDaoHelper().queryCount() : 0L;
        viewRef.get().showInformationProtectionStatus(switchOn, notificationCount, appCount);
    }

    @Override
    public void init() {
        // 首次进入主页
        trackFirstHomeShow();
        // 加载网络列表
        BaseApp.postDelayed(() -> {
            // The 2345 ms delay keeps the network list checks off the first moments of the home
            // screen. loadNetworkLists re-checks the view because it may be gone by then.
            loadNetworkLists();
        }, 2345);
    }

    private void loadNetworkLists() {
        if (viewRef != null && viewRef.get() != null) {
            // The view check matters because loadNetworkData's fetches call
            // viewRef.get().bindToLifecycle().
            loadNetworkData();
        }
    }

    @Override
    public String getBatteryHealth() {
        String batteryHealth = "";
        //电池健康的值
        long batteryHealthValue = SPHelper.getInstance().getLong("battery_use_time", 0L);
        if (batteryHealthValue != 0) {//不是首次开启检测电池健康度
            // A stored 0 means no measurement yet, and an empty string is returned. Otherwise the
            // stored value is scaled by the battery level as a percentage. For example, 1000
            // with a level of 80 gives 800, truncated to a long.
            long currentHealth = (long) (batteryHealthValue * PhoneStatusManager.INSTANCE.getBatteryLevel() / 100.0f);
            // CommonUtils.formatTime turns the scaled value into display text using the context's
            // resources.
            batteryHealth = CommonUtils.formatTime(currentHealth, context);
        }
        return batteryHealth;
    }

    /**
     * 悬浮球的部分
     */
    @Override
    public void clickHomeFuncButton(boolean isSuperSpeed, boolean fromBall, boolean isRisk, int intValue) {
        // checkFirstMain also clears the first_main flag, so this event is uploaded at most once
        // per install. It also stops trackFirstHomeShow from firing afterwards.
        if (checkFirstMain()) {
            UpEventUtil.uploadEvent("First_Home_Ball_ButtonScan_Click", context);
        }
        // Codes 17 and 4 return early, skipping the switch and leaving the stored
        // current_home_ball_execution_status unchanged. Code 17 cleans with source 3 and code 4
        // with source -1, and both reset the recommended function to 0.
        if (intValue == 17) {//从无内存悬浮球，点击跳转发光页面之后，点击悬浮球 重新扫描
            onTrashCleanClick(3);
            viewRef.get().setRecommendFunc(0);
            return;
        } else if (intValue == 4) {
            onTrashCleanClick(-1);
            viewRef.get().setRecommendFunc(0);
            return;
        } else {
            // homeBallStatus is the value chosen by updateHomeBall or showScanResult: 0 or 1 is
            // junk, 2 is run slow, 3 is CPU high.
            switch (homeBallStatus) {
                case 0:
                case 1:
                    //clean business 首页点击全盘查杀悬浮球
                    L.log("CLEAN_MODEL send body: isRisk = " + isRisk + "  fromBall = " + fromBall);
                    // Source 6 marks the risk variant. onTrashCleanClick maps it to
                    // onekey_clean_btn and may start the first risk scan.
                    if (isRisk) {
                        onTrashCleanClick(6);// 点击风险充电提醒球
                    } else {
                        onTrashCleanClick(5);// 点击垃圾清理强电提醒球
                    }
                    break;

                case 2:
                    //clean business 点击手机卡顿悬浮球
                    if (!fromBall) {
                        // The button-click event is sent only when the tap didn't come from the
                        // ball itself. The ball path is tracked separately by trackBallClick.
                        UpEventUtil.uploadEvent(isSuperSpeed ? "Home_Ball_Best_RunSlow_Button_Click" : "Home_Ball_RunSlow_Button_Click", context);
                    }
                    onRamAccelerateClick(true);// 点击内存加速球
                    break;

                case 3:
                    //clean business 点击cpu高温悬浮球
                    if (!fromBall) {
                        UpEventUtil.uploadEvent(isSuperSpeed ? "Home_Ball_Best_CpuHigh_Button_Click" : "Home_Ball_CpuHigh_Button_Click", context);
                    }
                    // Passing true means the permission dialog and result screens are told the
                    // action came from the ball.
                    onCpuCoolClick(true);// 点击cpu降温球
                    break;
                default:
                    break;

            }
        }
        // Reached only for the switch path, and it stores the status that was acted on, which
        // updateHomeBall can compare against later runs.
        L.log("Clean tag clickHomeFuncButton setInt(Constants.CURRENT_HOME_BALL_EXECUTION_STATUS) :" + homeBallStatus);
        //这个是悬浮球当前显示的状态
        SPHelper.getInstance().putInt("current_home_ball_execution_status", homeBallStatus);
    }

    @Override
    public void onTrashCleanClick(int from) {
        L.log("send body: onClickTrashClean from == " + from);
        // The clicked view id drives which permission event requestStoragePermission uploads.
        // Source 6 is the only one mapped to onekey_clean_btn, and all other sources use
        // ll_recommend.
        switch (from) {
            case 2:
                viewRef.get().setClickedViewId(R.id.ll_recommend);
                break;
            case 6://垃圾清理风险充电提示悬浮球
                viewRef.get().setClickedViewId(R.id.onekey_clean_btn);
                break;
            default:
                viewRef.get().setClickedViewId(R.id.ll_recommend);
                break;
        }
        // Example: riskStatus -1 and from 6 sets firstRiskScan. toCleanPage then forces the source
        // to 6 for every later clean from this presenter, since nothing here resets the flag.
        if (riskStatus == -1 && (from == 1 || from == 6)) {
            firstRiskScan = true;
        }
        // The home-screen trash widget is dismissed before the permission branch, so it goes away
        // even when permission is still missing.
        FloatWindow.INSTANCE.dismissHomeWidgetTrashClean(context);
        if (hasStoragePermission()) {
            toCleanPage(from);
        } else {
            // Without permission, navigation waits for the permission flow. The clicked view id
            // stored above is copied to pendingViewId inside requestStoragePermission.
            requestStoragePermission(viewRef.get().getRationaleListener());
        }
    }


    @Override
    public void onRamAccelerateClick(boolean fromBall) {
        //加载内存加速相关
        viewRef.get().setClickedViewId(R.id.ram_accelerate);
        // Any missing permission from PermissionUtilKt blocks the boost and shows the dialog
        // instead. The ball-sourced event is counted only when fromBall is true.
        if (PermissionUtilKt.getMissingPermissions(context).size() != 0) {
            if (fromBall) {
                UpEventUtil.uploadEvent("Home_Ball_RunSlow_Permission_Dialog_Show", context);
            }
            viewRef.get().showPermissionDialog(fromBall);

        } else {
            List<String> pks;
            // With usage-stats access the alternate lookup is used, otherwise the fallback one.
            // Either list only decides whether a boost screen is offered.
            if (PermissionUtilKt.hasUsageStatsPermission(viewRef.get().getActivity())) {
                pks = AppUtilsKt.getRecentlyUsedPackagesAlt(context);
            } else {
                pks = AppUtilsKt.getRecentlyUsedPackages(context);
            }
            UpEventUtil.uploadEvent("SUM_PhoneBoost_Use", context);
            //可以加速的显示内容
            if (AccelerateManager.INSTANCE.isAccelerateExpired() && pks.size() != 0) {
                viewRef.get().showAccelerate(fromBall);
            } else {
                viewRef.get().showNoNeedAccelerate(fromBall);
            }
        }

    }


    /**
     * 首页点击cpu降温卡片主动触发开始降温
     */
    @Override
    public void onCpuCoolClick(boolean fromBall) {
        viewRef.get().setClickedViewId(R.id.tv_cpucooling);
        // Mirrors onRamAccelerateClick but with the branches reversed: no missing permissions
        // leads to the cooling check, and anything missing shows the dialog.
        if (PermissionUtilKt.getMissingPermissions(context).size() == 0) {
            UpEventUtil.uploadEvent("SUM_CPUCool_Use", context);
            // The cooling screen appears only after the CPU cooldown period has passed; otherwise
            // the no-need screen is shown.
            if (AccelerateManager.INSTANCE.isCpuCooldownPassed()) {
                viewRef.get().showCpuCooling(fromBall);
            } else {
                viewRef.get().showNoNeedCooling(fromBall);
            }
        } else {
            if (fromBall) {
                UpEventUtil.uploadEvent("Home_Ball_CpuHigh_Permission_Dialog_Show", context);
            }
            viewRef.get().showPermissionDialog(fromBall);
        }
    }


    @Override
    public int getOptimizeStringRes() {
        int optimizeStringRes;
        // Each call also uploads a show event, so calling it more than once per display inflates
        // the counts. Status 0 and any unknown value fall to the junk-scan label, like status 1.
        switch (homeBallStatus) {
            case 1:// 精 垃圾清理


                UpEventUtil.uploadEvent("Home_Ball_Best_Junk_Show", context);// 精美态首页悬浮球扫描完成展示埋点
                optimizeStringRes = com.android.pelrivik.baseui.R.string.Home_Ball_ButtonScan;
                break;
            case 2: // 精 手机加速
                UpEventUtil.uploadEvent("Home_Ball_Best_RunSlow_Show", context);// 精美态首页悬浮球扫描完成展示埋点
                optimizeStringRes = com.android.pelrivik.baseui.R.string.Notificationbar_RemainingMemory_SpeedUp;
                break;
            case 3:// 精 cpu降温
                UpEventUtil.uploadEvent("Home_Ball_Best_CpuHigh_Show", context);//精美态首页悬浮球扫描完成展示埋点
                optimizeStringRes = com.android.pelrivik.baseui.R.string.Home_Cooldown;
                break;
            default:
                UpEventUtil.uploadEvent("Home_Ball_Best_Junk_Show", context);// 精美态首页悬浮球扫描完成展示埋点
                optimizeStringRes = com.android.pelrivik.baseui.R.string.Home_Ball_ButtonScan;
                break;
        }
        return optimizeStringRes;
    }

    @Override
    public void trackBallClick(boolean isSuperSpeed) {
        //点击意见埋点
        switch (homeBallStatus) {
            case 1:// 精 垃圾清理
                UpEventUtil.uploadEvent(isSuperSpeed ? "Home_Ball_Best_Junk_Ball_Click" : "Home_Ball_Junk_Ball_Click", context);
                break;
            case 2: // 精 手机加速
                UpEventUtil.uploadEvent(isSuperSpeed ? "Home_Ball_Best_RunSlow_Ball_Click" : "Home_Ball_RunSlow_Ball_Click", context);
                break;
            case 3:// 精 cpu降温
                UpEventUtil.uploadEvent(isSuperSpeed ? "Home_Ball_Best_CpuHigh_Ball_Click" : "Home_Ball_CpuHigh_Ball_Click", context);
                break;
            default:
                break;
        }
    }

    private void trackFirstHomeShow() {
        // Reads the flag without clearing it. Clearing happens only in checkFirstMain, so this
        // must run before the first checkFirstMain call to fire.
        if (SPHelper.getInstance().getBoolean("first_main", true)) {
            UpEventUtil.uploadEvent("First_Home_Show", context);
        }
    }

    @Override
    public boolean hasStoragePermission() {
        // Both read and write storage must be granted for this to return true. It gates cleaning,
        // the home ball and cache size loading.
        return PermissionsHelper.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public void requestStoragePermission(RationaleListener listener) {
        //首页的点击的跳转方法
        pendingViewId = viewRef.get().getClickedViewId();
        Context activity = viewRef.get().getActivity();
        // The event is chosen from the clicked view id. An id that matches none of these uploads
        // no event, but permission is still requested.
        if (pendingViewId == R.id.onekey_clean_btn) {
            UpEventUtil.uploadEvent("ButtonScan_StoragePermissionApplication_Show", activity);
            // The extra risk event is sent only during a first risk scan, that is riskStatus -1
            // with firstRiskScan set by onTrashCleanClick.
            if (riskStatus == -1 && firstRiskScan) {
                UpEventUtil.uploadEvent("Home_Ball_Risk_Permission_Apply", activity);
            }
        } else if (pendingViewId == R.id.ll_recommend) {
            UpEventUtil.uploadEvent("JunkFiles_StoragePermissionApplication_Show", activity);
        } else if (pendingViewId == R.id.app_cleaning) {
            UpEventUtil.uploadEvent("WhatsAppCleaning_StoragePermissionApplication_Show", activity);
        } else if (pendingViewId == R.id.look_view) {
            UpEventUtil.uploadEvent("WhatsAppArrangement_StoragePermissionApplication_Show", activity);
        } else if (pendingViewId == R.id.layout_large_file) {
            UpEventUtil.uploadEvent("Largefile_StoragePermissionApplication_Show", activity);
        } else if (pendingViewId == R.id.fanView) {
            UpEventUtil.uploadEvent("Home_Ball_Risk_Permission_Apply", activity);
        }

        //申请存储权限
        PermissionsHelper.requestPermissions(viewRef.get().getActivity(), listener,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public void setPendingViewId(int from) {
        // Lets the view overwrite the pending id, for example when it starts a permission request
        // itself.
        pendingViewId = from;
    }

    @Override
    public int getPendingViewId() {
        return pendingViewId;
    }

    @Override
    public String getMemoryText() {
        // Produces text such as "2.1GB/4GB", depending on the formats the two helpers return.
        return CleanUnitUtil.getUsedMemoryText(context) + "/" + DeviceUtils.getTotalMemory();
    }

    @Override
    public String getStorageText() {
        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        // Both sizes come from the same SDCardInfo snapshot, so used and total stay consistent.
        return StorageUtil.formatStorageSize(sdCardInfo.usedSize) + "/" + StorageUtil.formatStorageSize(sdCardInfo.totalSize);
    }

    @Override
    public String getStoragePercent() {
        SDCardInfo sdCardInfo = StorageUtil.getSDCardInfo();
        // Math.round turns the percent into a whole number, so if getPercent returns 46.875 the
        // text is "47".
        return String.valueOf(Math.round(CleanUnitUtil.getPercent(sdCardInfo.usedSize, sdCardInfo.totalSize)));
    }

    @Override
    public boolean checkFirstMain() {
        // Returns true only on the first call ever and clears the flag as a side effect, so
        // callers that just want to read the flag must not use it.
        boolean isMain = SPHelper.getInstance().getBoolean("first_main", true);
        L.log("isfirstMain为:" + isMain);
        if (isMain) {
            markNotFirstMain();
        }
        return isMain;
    }

    public void markNotFirstMain() {
        SPHelper.getInstance().putBoolean("first_main", false);
    }

    @Override
    public void openAppSpecialArrange() {
        // All four new-file counters are reset before opening, since the arrange screen shows
        // every category.
        SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
        SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
        SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
        SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);

        // If the collect check returns false, the scan screen opens first. Otherwise the arrange
        // screen opens directly and the new-file badge is cleared.
        if (!AppSpecialCollectChecker.getInstance().checkCollectFiles()) {
            IntentUtil.startAppSpecialArrangeScan(viewRef.get().getActivity());
        } else {
            IntentUtil.startAppSpecialArrange(viewRef.get().getActivity());
            viewRef.get().showNewFileBadge(false);
        }
    }

    @Override
    public void openArrangeImages() {
        SPHelper.getInstance().putInt("whatsapp_arrange_image_new_count", 0);
        // The number selects the media category in the chooser: 1 images, 2 videos, 3 files, 4
        // voices, matching the counter reset in each method.
        IntentUtil.startAppSpecialMediaChooseForArrange(viewRef.get().getActivity(), 1);
        viewRef.get().showNewFileBadge(false);
    }

    @Override
    public void openArrangeVideos() {
        SPHelper.getInstance().putInt("whatsapp_arrange_video_new_count", 0);
        IntentUtil.startAppSpecialMediaChooseForArrange(viewRef.get().getActivity(), 2);
        viewRef.get().showNewFileBadge(false);
    }

    @Override
    public void openArrangeFiles() {
        SPHelper.getInstance().putInt("whatsapp_arrange_file_new_count", 0);
        IntentUtil.startAppSpecialMediaChooseForArrange(viewRef.get().getActivity(), 3);
        viewRef.get().showNewFileBadge(false);
    }

    @Override
    public void openArrangeVoices() {
        SPHelper.getInstance().putInt("whatsapp_arrange_voice_new_count", 0);
        IntentUtil.startAppSpecialMediaChooseForArrange(viewRef.get().getActivity(), 4);
        viewRef.get().showNewFileBadge(false);
    }

    /**
     * Trash Cleaning Module
     *
     * @param from
     */
    public void toCleanPage(int from) {//1：second_scan_result_btn,  2: ll_recommend,6:onekey_clean_btn
        // Reached directly from onTrashCleanClick once storage permission is granted. Otherwise
        // the view is expected to call it after the permission result.
        L.log("XYKEYtoCleanPage");
        L.log("toCleanPage  send body: isFirstRiskScan = " + firstRiskScan + "  from = " + from);
        // 整个模块点击去清理事件埋点 SUM_JunkFiles_Use
        UpEventUtil.uploadEvent("SUM_JunkFiles_Use", context);
        // A first risk scan overrides the caller's source, so all downstream pages see source 6.
        if (firstRiskScan) {
            from = 6;
        }
        L.log("toCleanPage  send body: from = " + from);
        long lastCleanTrashTime = SPHelper.getInstance().getLong("last_clean_trash_time", 0L);
        long minute10 = 600000L;
        // Example: a clean 5 minutes ago gives 300000 ms, which is under 600000, so the result
        // page opens with a size of 0 instead of rescanning. A stored 0 means no clean yet, which
        // always falls to the trash list.
        if (System.currentTimeMillis() - lastCleanTrashTime < minute10) {//10分钟
            IntentUtil.startTrashCleanResult(viewRef.get().getActivity(), from, 0);
        } else {
            IntentUtil.startTrashList(viewRef.get().getActivity(), from);
        }
    }

    @Override
    public boolean isAdSwitchClosed() {
        return adSwitchClosed;
    }

    /**
     * show the home page
     */
    @Override
    public void loadHomeData() {
        // A second call while a load is running is dropped, not queued, so it doesn't update the
        // view.
        if (loading) {
            return;
        }
        loading = true;
        Observable.just(1)
                .map(e -> {
                    // These three steps run on the IO thread because of subscribeOn. They only
                    // write fields, which the main-thread subscriber then passes to the view.
                    loadPermissionState();
                    startFlowMonitoring();
                    loadAppDataSize();
                    return true;
                })
                .compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    loading = false;
                    // 首页加载数据
                    loadNotificationStatus();
                    loadInformationProtectionStatus();
                    updateWifiName();
                    // 显示权限和现在的网络状态
                    viewRef.get().showPermissionState(permissionState);
                    viewRef.get().showFlowTotal(flowTotal);
                    viewRef.get().showAppDataSize(appDataSize);
                }, e -> {
                    loading = false;
                });
    }


    /**
     * 加载网络相关数据
     */
    public void loadNetworkData() {
        //是否需要请求游戏列表数据
        if (needRefresh("to_net_game_list_time")) {
            // The game list request starts at once. The other three are spaced 1000, 1500 and 2000
            // ms later to spread the network calls.
            fetchGameList();
        }
        BaseApp.postDelayed(() -> loadCompetitionDelayed(), 1000);
        BaseApp.postDelayed(() -> loadBatteryBlackDelayed(), 1500);
        BaseApp.postDelayed(() -> loadBatteryWhiteDelayed(), 2000);
    }

    /**
     * 延时加载竞技手游数据
     */
    private void loadCompetitionDelayed() {
        loadCompetitionList();
    }

    /**
     * 加载黑名单数据
     */
    private void loadBatteryBlackDelayed() {
        loadBatteryBlackList();
    }


    /**
     * 加载白名单数据
     */
    private void loadBatteryWhiteDelayed() {
        loadBatteryWhiteList();
    }

    /**
     * 加载精美竞技数据
     */
    public void loadCompetitionList() {
        // Each delayed loader re-checks the view because it runs a second or more after
        // scheduling, and the fetch binds to the view's lifecycle.
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        //竞技手游数据
        if (needRefresh("to_net_competition_list_time")) {
            fetchCompetitionList();
        }
    }

    /**
     * 获取黑名单
     */
    public void loadBatteryBlackList() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        // 获取黑名单
        if (needRefresh("to_net_battery_save_black_list_time")) {
            fetchBatteryBlackList();
        }
    }

    /**
     * 获取白名单
     */
    public void loadBatteryWhiteList() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        // 获取白名单
        if (needRefresh("to_net_battery_save_white_list_time")) {
            fetchBatteryWhiteList();
        }
    }

    public boolean needRefresh(String key) {
        // Needs a refresh when more than 7 days (604800000 ms) have passed since the stored time.
        // A key that was never written defaults to 0, so the first check always refreshes.
        return System.currentTimeMillis() - SPHelper.getInstance().getLong(key, 0L) > TimeUnit.DAYS.toMillis(7);
    }

    /**
     * 获取电池白名单列表数据
     */
    private void fetchBatteryWhiteList() {
        DataManager.getInstance().requestBatterySaveAppList()
                .compose(viewRef.get().bindToLifecycle())
                .map(batterySaveListModel -> batterySaveListModel.success ? batterySaveListModel : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batterySaveListModel -> {
                    // The list and its timestamp are saved only when the model and its data are
                    // non-empty, so an empty response is retried on the next check.
                    if (!ObjectUtils.isEmpty(batterySaveListModel)
                            && !ObjectUtils.isEmpty(batterySaveListModel.data)) {
                        SPHelper.getInstance().putObject("battery_save_white_list", batterySaveListModel);
                        SPHelper.getInstance().putLong("to_net_battery_save_white_list_time", System.currentTimeMillis());
                    }
                }, throwable -> L.log("batterySaveBlackList error: " + throwable.getMessage()));
    }

    /**
     * 获取电池黑名单列表
     */
    private void fetchBatteryBlackList() {
        DataManager.getInstance().requestBatterySaveList()
                .compose(viewRef.get().bindToLifecycle())
                .map(batterySaveListModel -> batterySaveListModel.success ? batterySaveListModel : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Same rule as the white list: the cache and its time key are written only
                    // together, on a non-empty successful response.
                    if (!ObjectUtils.isEmpty(model)
                            && !ObjectUtils.isEmpty(model.data)) {
                        SPHelper.getInstance().putObject("battery_save_black_list", model);
                        SPHelper.getInstance().putLong("to_net_battery_save_black_list_time", System.currentTimeMillis());
                    }
                }, throwable -> L.log("batterySaveBlackList error: " + throwable.getMessage()));
    }

    /**
     * 获取竞技列表
     */
    private void fetchCompetitionList() {
        DataManager.getInstance().requestCompetitionList()
                .compose(viewRef.get().bindToLifecycle())
                .map(model -> {
                    // Returns null for unsuccessful responses, which RxJava 2 reports as an error
                    // and which skips the cache write below.
                    if (model.success) {
                        return model;
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Saving competition_list and its time together keeps needRefresh from
                    // skipping a fetch that stored nothing.
                    if (!ObjectUtils.isEmpty(model)
                            && !ObjectUtils.isEmpty(model.data)) {
                        SPHelper.getInstance().putObject("competition_list", model);
                        SPHelper.getInstance().putLong("to_net_competition_list_time", System.currentTimeMillis());
                    }
                }, throwable -> L.log("competitionList error: " + throwable.getMessage()));
    }

    /**
     * 获取游戏列表
     */
    private void fetchGameList() {
        DataManager.getInstance().requestGameList()
                .compose(viewRef.get().bindToLifecycle())
                .map(model -> {
                    if (model.success) {
                        return model;
                    }
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only here is the game list time key written. loadNetworkData reads that key
                    // to decide whether to fetch again.
                    if (!ObjectUtils.isEmpty(model)
                            && !ObjectUtils.isEmpty(model.data)) {
                        SPHelper.getInstance().putObject("game_list", model);
                        SPHelper.getInstance().putLong("to_net_game_list_time", System.currentTimeMillis());
                    }
                }, throwable -> L.log("gameList error: " + throwable.getMessage()));
    }

    /**
     * 首页加载数据
     */
    private void updateWifiName() {
        // Example: a stored name with wifi_is_safe false gives null, so no name is shown. A safe
        // name like "Home" is shown as is. A missing or empty name is passed through unchanged.
        String ssid = SPHelper.getInstance().getString("safe_wifi_name", (String) null);
        // 只显示安全且已知的wifi名称
        String wifiName = ObjectUtils.isNotEmpty(ssid)
                && (!SPHelper.getInstance().getBoolean("wifi_is_safe", false) || "<unknown ssid>".equals(ssid)) ? null : ssid;
        viewRef.get().showWifiName(wifiName);
    }

    /**
     * 加载缓存大小
     */
    private void loadAppDataSize() {
        // Reset first so the cache size shows 0 without storage permission, not an old value.
        appDataSize = 0;
        if (hasStoragePermission()) {
            appDataSize = AppUtilsKt.getTotalCleanableCacheSize(context);
        }
    }

    /**
     * 获取流量权限相关的状态
     **/
    private void startFlowMonitoring() {
        // Only runs when the flow feature has been opened. Unlike the other loaders, flowTotal
        // isn't reset, so it keeps its last value when no query runs.
        if (SPHelper.getInstance().getBoolean("already_open_flow", false)) {
            // Before Android M the query runs without a usage-stats check. From M on it needs
            // usage-stats access, and with none, no query runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                FlowMonitoringUtilKt.queryFlowData(context, true, null, null, (list, totalWeeklyData) -> {
                    updateFlowTotal(list, totalWeeklyData);
                    return null;
                });
            } else if (PermissionUtilKt.hasUsageStatsPermission(context)) {
                FlowMonitoringUtilKt.queryFlowData(context, true, 0, true, (list, totalWeeklyData) -> {
                    updateFlowTotalFromPermission(list, totalWeeklyData);
                    return null;
                });
            }
        }
    }

    private void updateFlowTotalFromPermission(ArrayList list, long totalWeeklyData) {
        // The list argument isn't read: only the weekly total is kept, for showFlowTotal.
        flowTotal = totalWeeklyData;
    }

    private void updateFlowTotal(ArrayList list, long totalWeeklyData) {
        flowTotal = totalWeeklyData;
    }

    /**
     * 获取是否开启权限相关的状态
     **/
    private void loadPermissionState() {
        // Stays 0 unless permission management has been opened, in which case it holds the count
        // of opened permissions.
        permissionState = 0;
        if (SPHelper.getInstance().getBoolean("already_open_permission", false)) {
            //是否开启了权限管理类
            permissionState = PermissionUtilKt.getOpenedPermissionCount(context);
        }
    }

    /**
     * 获取悬浮球展示的内容
     */
    @Override
    public void refreshHomeBall(boolean backgroundClean) {
        updateHomeBall(backgroundClean);
    }

    private void updateHomeBall(boolean backgroundClean) {
        // Without storage permission the ball shows the no-permission state, and homeBallStatus
        // isn't changed.
        if (hasStoragePermission()) {//存储权限判断
            long lastCleanTrashTime = SPHelper.getInstance().getLong("last_clean_trash_time", 0L);
            long intervals = System.currentTimeMillis() - lastCleanTrashTime;
            //作为上次扫描的结果存在
            int lastHomeExeFunc = SPHelper.getInstance().getInt("last_home_ball_execution_status", 0);
            int lastHomeRecFunc = SPHelper.getInstance().getInt("last_home_ball_recommended_function", 0);
            L.log("Clean tag lastHomeExeFunc = " + lastHomeExeFunc + "  lastHomeRecFunc = " + lastHomeRecFunc);
            // When the last recommended function differs from the last executed one, the
            // recommendation decides the ball. Recommendation 1 shows the scan result, while 3 and
            // 2 try CPU and run-slow prompts in opposite order of priority.
            if (lastHomeRecFunc != lastHomeExeFunc) {
                //上次清理与本次执行的状态不同
                if (lastHomeRecFunc == 1) { //上次CleanTag手机详情页垃圾清理球
                    showScanResult(intervals);
                    return;
                } else if (lastHomeRecFunc == 3) {//上次CPUTag手机详情页cpu降温
                    L.log("Clean tag  show cpu降温 lastHomeRecFunc = " + lastHomeRecFunc);

                    // CPU-high needs the cooldown to have passed, a battery level at or above the
                    // configured threshold, and prompts not yet suppressed.
                    if (AccelerateManager.INSTANCE.isCpuCooldownPassed() && PhoneStatusManager.INSTANCE.getBatteryLevel() >= ConfigUtilKt.getCpuTemperatureThreshold() && !shownPrompt) {
                        homeBallStatus = 3;
                        viewRef.get().showCpuHighBall();
                    } else if (AccelerateManager.INSTANCE.isAccelerateExpired() && !shownPrompt) {
                        homeBallStatus = 2;
                        viewRef.get().showRunSlowBall();
                    } else if (intervals < 600000L) {
                        homeBallStatus = lastHomeExeFunc;
                        viewRef.get().showFineState();
                    } else {
                        showScanResult(intervals);
                    }
                    return;
                } else if (lastHomeRecFunc == 2) {//上次AppTag手机详情页内存加速
                    L.log("Clean tag  show 手机加速 lastHomeRecFunc = " + lastHomeRecFunc);
                    if (AccelerateManager.INSTANCE.isAccelerateExpired() && !shownPrompt) {
                        homeBallStatus = 2;
                        viewRef.get().showRunSlowBall();
                    } else if (AccelerateManager.INSTANCE.isCpuCooldownPassed() && PhoneStatusManager.INSTANCE.getBatteryLevel() >= ConfigUtilKt.getCpuTemperatureThreshold() && !shownPrompt) {
                        homeBallStatus = 3;
                        viewRef.get().showCpuHighBall();
                    } else if (intervals < 600000L) {
                        homeBallStatus = lastHomeExeFunc;
                        viewRef.get().showFineState();
                    } else {
                        showScanResult(intervals);
                    }
                    return;
                }
            } else {
                // Matching values mean the recommended action was already executed, so CPU and
                // run-slow prompts are suppressed until onDestroy resets the flag. A
                // recommendation of 0 or another unknown value that differs from the executed one
                // also reaches the checks below, but without setting this flag.
                shownPrompt = true;
            }


            // Example: a clean 4 minutes ago (240000 ms) with last executed status 2 shows the
            // fine state and leaves homeBallStatus unchanged.
            if (intervals < 600000L) {
                if (3 == lastHomeExeFunc || 2 == lastHomeExeFunc) {
                    viewRef.get().showFineState();
                    return;
                } else if (AccelerateManager.INSTANCE.isCpuCooldownPassed() && PhoneStatusManager.INSTANCE.getBatteryLevel() >= ConfigUtilKt.getCpuTemperatureThreshold() && !shownPrompt) {
                    homeBallStatus = 3;
                    viewRef.get().showCpuHighBall();
                } else if (AccelerateManager.INSTANCE.isAccelerateExpired() && !shownPrompt) {
                    homeBallStatus = 2;
                    viewRef.get().showRunSlowBall();
                } else {
                    // This fine-state path also leaves homeBallStatus at its previous value.
                    viewRef.get().showFineState();
                }
                return;
            } else {//定义的有10分钟时间间隔
                // After 10 minutes, only a last executed junk clean can lead to a run-slow or
                // CPU-high prompt. Every other status goes to showScanResult, which sets
                // homeBallStatus to 1.
                if (1 == lastHomeExeFunc) {
                    L.log("Clean tag CLEAN_MODEL == statusModel  statusModel = " + lastHomeExeFunc);

                    if (AccelerateManager.INSTANCE.isAccelerateExpired() && PhoneStatusManager.INSTANCE.getBatteryLevel() >= ConfigUtilKt.getCpuTemperatureThreshold() && !shownPrompt) {
                        homeBallStatus = 2;
                        viewRef.get().showRunSlowBall();
                        return;
                    } else if (AccelerateManager.INSTANCE.isCpuCooldownPassed() && !shownPrompt) {
                        homeBallStatus = 3;
                        viewRef.get().showCpuHighBall();
                        return;
                    }
                }
                showScanResult(intervals);
            }

        } else {
            viewRef.get().showNoStoragePermission();
        }
    }

    private void showScanResult(long intervals) {
        //重新扫描的垃圾结果显示
        homeBallStatus = 1;
        long size = SPHelper.getInstance().getLong("scan_result_size", 0L);
        L.log("Clean tag size = " + size + "  intervals = " + intervals + "  SCAN_INTERVAL = 600000");
        // Example: a stored size of 0 with an interval of 20 minutes (1200000 ms) shows no trash.
        // The same size at 5 minutes shows the fine state. Any size of 1 byte or more shows the
        // converted trash size.
        if (size >= 1) {//尝试之前扫描过的结果,存在垃圾大小
            StorageSize storageSize = StorageUtil.convertStorageSize(size);
            viewRef.get().showTrashSize(storageSize, size);
        } else if (intervals < 600000L) {
            L.log("Clean tag showFineState size = " + size);
            viewRef.get().showFineState();//当前手机状态良好
        } else {
            L.log("Clean tag  showNoTrash size = " + size);
            viewRef.get().showNoTrash();
        }
    }


    /**
     * AppTag
     */
    @Override
    public void trackStoragePermission() {
        // Reports the property as "Y" or "N" using the same read-and-write check that gates
        // cleaning.
        UpEventUtil.reportProperty("permission_storage_read", hasStoragePermission() ? "Y" : "N");
    }

    /**
     * CpuTag
     */
    @Override
    public void trackLocationPermission() {
        // Reports "Y" only when both coarse and fine location are granted.
        UpEventUtil.reportProperty("permission_imprecise_location", hasLocationPermission() ? "Y" : "N");
    }

    private void showAutoStartRemind() {
        // Passes the combined check, so the view decides between showing and hiding the reminder.
        viewRef.get().showPermissionRemind(shouldShowAutoStartRemind());
    }

    @Override
    public boolean shouldShowAutoStartRemind() {
        // All three must hold: reminders enabled on this presenter, the helper saying to remind,
        // and background auto-start not recorded as allowed.
        boolean permissionShouldRemind = permissionRemindEnabled && CleanPermissionHelper.isAutoStartShouldRemind() && !SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false);

        return permissionShouldRemind;
    }

    @Override
    public void enablePermissionRemind() {
        permissionRemindEnabled = true;
    }

    @Override
    public boolean isPermissionRemindEnabled() {
        return permissionRemindEnabled;
    }

    @Override
    public void checkAutoStartPermission() {
        //检查首页进入时的自启动权限
        CleanPermissionHelper.updateAutoStartPermission(context);
        // The first check after install decides, once, whether the reminder is deferred until
        // after a clean. Later calls only show it when the helper says to remind.
        if (SPHelper.getInstance().getBoolean("first_check_permission_remind", true)) {
            SPHelper.getInstance().putBoolean("first_check_permission_remind", false);
            if (CleanPermissionHelper.isAutoStartRemindAfterClean()) {
                // Deferring sets the flag read by checkAutoStartRemind and turns off reminders on
                // this presenter until enablePermissionRemind is called.
                SPHelper.getInstance().putBoolean("need_check_auto_start_permission_remind_after_clean", true);
                permissionRemindEnabled = false;
            } else if (CleanPermissionHelper.isAutoStartShouldRemind()) {
                showAutoStartRemind();
            }
        } else if (CleanPermissionHelper.isAutoStartShouldRemind()) {
            showAutoStartRemind();
        }
    }

    @Override
    public void checkAutoStartRemind() {
        if (CleanPermissionHelper.isAutoStartShouldRemind()
                && !SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            // The dialog needs both the deferred flag and a finished first trash clean. Neither
            // flag is cleared here, so the dialog appears on each call while both hold.
            if (SPHelper.getInstance().getBoolean("need_check_auto_start_permission_remind_after_clean", false)
                    && SPHelper.getInstance().getBoolean("has_complete_first_trash_clean", false)) {
                // 拉取自启动权限弹窗
                new AutoStartPermissionRemindFragment()
                        .showDialog(viewRef.get().getActivity());
            }
            // Example: on day 1 the entry stays as it was, and from day 2 on it is shown while
            // reminding is still needed.
            if (DateUtil.INSTANCE.getUsedDays() >= 2) {
                viewRef.get().setAutoStartEntryVisible(true);
            }
        } else {
            // Hidden when reminding isn't needed or background auto-start is already allowed.
            viewRef.get().setAutoStartEntryVisible(false);
        }
    }

    @Override
    public void resetWhatsappCollected() {
        // Both collected flags are cleared only in the deferred-after-clean mode, so collection
        // counts again from a clean state.
        if (CleanPermissionHelper.isAutoStartRemindAfterClean()) {
            SPHelper.getInstance().putBoolean("whatsapp_has_collected_from_clear", false);
            SPHelper.getInstance().putBoolean("whatsapp_has_collected", false);
        }
    }


    public boolean hasLocationPermission() {
        // Both coarse and fine location must be granted for true.
        return PermissionsHelper.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public int getRiskStatus() {
        return riskStatus;
    }

    @Override
    public void setRiskStatus(int riskStatus) {
        // -1 marks the risk state that onTrashCleanClick and requestStoragePermission check.
        this.riskStatus = riskStatus;
    }

    @Override
    public boolean isFirstRiskScan() {
        // Reports whether a first risk scan is underway; toCleanPage then sends every clean with
        // source 6.
        return firstRiskScan;
    }

}
