/*
 * Hosts the home screen: a two-page ViewPager holding MainFragment and MoreFragment, kept in step
 * with a CommonTabLayout, plus launch-time work such as ad setup, analytics reports, VIP prompts,
 * an optional version check and app shortcuts. Intent values read in initExtras are kept in
 * fields, handed to MainFragment when the pager is built, and later decide whether VIP prompts may
 * appear. onNewIntent passes fresh values straight to the fragment instead. Counters and times
 * stored through SPHelper limit how often the VIP page and the bottom dialog show. A static
 * INSTANCE lets other code reach the live activity between setupViewPager and onDestroy.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.language.LocalManageUtil;
import com.android.pelrivik.statistics.UpEventUtil;
import com.android.pelrivik.statistics.event.CrashEvent;
import com.ralrobex.phone_master.Action;
import com.ralrobex.phone_master.BuildConfig;
import com.ralrobex.phone_master.CleanAds;
import com.ralrobex.phone_master.UserID;
import com.facebook.ads.AdSettings;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AccelerationRefreshCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RestartAppCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Config;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.UpdateDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.VipMainBomDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip.VipActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppThreadPoolExecutor;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.BadgeUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ConfigUtilKt;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.service.DaemonEnv;
import com.pelrivik.android.base.utils.ApkUtil;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.RomUtils;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements VipMainBomDialog.OnVipMainBomDialogCallBack {

    /**
     * Set in setupViewPager and cleared in onDestroy only when it still points at this activity;
     * null before the first setup and after that destroy.
     */
    private static MainActivity INSTANCE = null;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tab_layout)
    CommonTabLayout mTabLayout;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_pager)
    ViewPager mViewPager;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_bottom_mask)
    ImageView mIvBottomMask;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.bottom_divider)
    View mBottomDivider;

    /**
     * Kept so onNewIntent and onPermissionsGranted can forward to the home page; null until
     * setupViewPager runs, which both callers check.
     */
    private MainFragment mainFragment;
    private MoreFragment moreFragment;
    List<BaseFragment> fragments;

    /**
     * Launch values copied from the starting intent in initExtras. The defaults (null strings,
     * mode 0, from 0, notificationType -1) mark a plain launch for maybeShowVipDialogs, and
     * onNewIntent does not update them.
     */
    private String action;
    private String jumpPage;
    private String questionId;
    private int mode;
    private int from;
    private int notificationType;
    private UpdateDialog updateDialog;
    private long pressTime;

    /**
     * Builds the page list in the order MainFragment then MoreFragment, so page 0 is home and page
     * 1 is more. It relies on the launch fields already holding the intent's values, because they
     * are passed to MainFragment here.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();

        mainFragment = new MainFragment();
        mainFragment.setLaunchParams(mode, from, jumpPage, notificationType, action, questionId);
        fragments.add(mainFragment);
        moreFragment = new MoreFragment();
        fragments.add(moreFragment);

        // With two pages the limit is 1, so the page beside the current one stays attached instead
        // of being rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Keeps the tab strip and the tab icons in step when the user swipes; tab clicks go
            // the other way through setupTabListener.
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
                setLightStatusBar(position == 2);
                updateTabStyle(position);
            }
        });
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // clean ads
        INSTANCE = this;
        // Ad setup, banner delay and user id registration each take this activity as context and
        // run every time the pager is set up.
        CleanAds.start(this,"YOUR_API_KEY");

        Action.setBannerDelay(this);

        UserID.setUserId(this);
    }

    //设置FAN Debug
    public void setAdTestDeviceFAN() {
        // Test mode is switched on only in debug builds; release builds leave the ad settings
        // untouched.
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
    }

    /**
     * Dismisses an ad dialog still on screen when the activity leaves the foreground and drops the
     * static reference. Any exception is only printed, so onPause always completes.
     */
    @Override
    public void onPause(){
        super.onPause();
        try {
            if(CleanAds.mDialog != null && CleanAds.mDialog.isShowing()) {
                CleanAds.mDialog.dismiss();
                CleanAds.mDialog.cancel();
                CleanAds.mDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * May return null, before setup or after the tracked activity is destroyed, so callers must
     * check.
     */
    public static MainActivity getInstance() {
        return INSTANCE;
    }

    /**
     * 解决 android 8.0 在透明 theme 显示屏幕旋转
     */
    @Override
    protected void beforeInit() {
        super.beforeInit();
        // The check is for API 26 exactly; every other version keeps the declared orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                unlockOrientation();
            }
        }
    }

    /**
     * Calls the platform's hidden ActivityInfo.isTranslucentOrFloating with the internal Window
     * styleable array, both reached by reflection. Any reflection failure is printed and counts as
     * not translucent, so the orientation is then left alone.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the orientation in the activity's private ActivityInfo to -1,
     * SCREEN_ORIENTATION_UNSPECIFIED, so the activity no longer requests a fixed orientation.
     * Returns false if the field cannot be reached.
     */
    private boolean unlockOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Clears the launcher badge, then copies the intent's launch values into fields.
     * setupViewPager and maybeShowVipDialogs read these fields, so this has to run before either
     * of them.
     */
    @Override
    protected void initExtras() {
        BadgeUtil.INSTANCE.setBadgeCount(0, this, null);
        Intent intent = getIntent();
        // Shortcut launches set an action, and any non-empty action later stops VIP prompts in
        // maybeShowVipDialogs.
        action = intent.getAction();
        jumpPage = intent.getStringExtra("extra_jump_page");
        mode = intent.getIntExtra("intent_param_mode", 0);
        from = intent.getIntExtra("intent_param_from", 0);
        // -1 is the default meaning no notification type; maybeShowVipDialogs treats any other
        // value as a non-plain launch.
        notificationType = intent.getIntExtra("extra_notification_type", -1);
        questionId = intent.getStringExtra("extra_question_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Tab clicks switch pages without animation; the event to report is chosen from the position
     * before the switch.
     */
    private void setupTabListener() {
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (1 == position) {
                    reportEvent("Home_Tab_Vip_Click");
                } else if (2 == position) {
                    reportEvent("Home_Tab_More_Click");
                }
                // When the page actually changes, this fires onPageSelected, which refreshes the
                // tab style for the new page.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Applies the same colors for every position; only updateTabData varies by page. setTabData
     * replaces the tab entries, which is why this runs on each page change.
     */
    private void updateTabStyle(int position) {
        mIvBottomMask.setVisibility(View.VISIBLE);
        mTabLayout.setBackgroundResource(R.color.home_tab_bg);
        mBottomDivider.setBackgroundResource(R.color.c5);

        mTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.t3));
        mTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.t2));

        updateTabData(position);
    }

    /**
     * Position 1 gets one set of tab icons and every other position gets another set; the labels
     * stay Home and Sidebar_More in both cases.
     */
    private void updateTabData(int position) {
        if (position == 1) {
            ArrayList<CustomTabEntity> customVipTabEntity = new ArrayList<>();
            customVipTabEntity.add(new MainTabEntity(getString(com.android.pelrivik.baseui.R.string.Home),
                    R.drawable.main_activity_03cf, R.drawable.main_activity_03ce));

            customVipTabEntity.add(new MainTabEntity(getString(com.android.pelrivik.baseui.R.string.Sidebar_More),
                    R.drawable.main_activity_03d3, R.drawable.main_activity_03d2));
            mTabLayout.setTabData(customVipTabEntity);
        } else {
            ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
            tabEntities.add(new MainTabEntity(getString(com.android.pelrivik.baseui.R.string.Home),
                    R.drawable.main_activity_03d1, R.drawable.main_activity_03d0));
            tabEntities.add(new MainTabEntity(getString(com.android.pelrivik.baseui.R.string.Sidebar_More),
                    R.drawable.main_activity_03d5, R.drawable.main_activity_03d4));

            mTabLayout.setTabData(tabEntities);
        }
    }

    /**
     * Order matters: the window and base views come first, and the pager must exist before the tab
     * listener drives it. The final updateTabStyle styles the initial page, because onPageSelected
     * does not fire for it.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void initView(Bundle savedInstanceState) {

        initWindow();

        initBaseView();

        setupViewPager();

        setupTabListener();

        updateTabStyle(mViewPager.getCurrentItem());
    }

    /**
     * Runs launch work in sequence: register the keep-alive service class, sync the stored user id
     * for statistics, start image loading, report power use, send a crash event, maybe show VIP
     * prompts, optionally check for updates, and publish shortcuts.
     */
    @Override
    protected void initData() {
        DaemonEnv.initialize(KeepLiveService.class, MainActivity.class.getName());

        ensureLoadingDialog();

        initThreadPool();

        reportPowerErrorEvent();

        // 收集奔溃信息
        UpEventUtil.sendEvent(new CrashEvent());

        maybeShowVipDialogs();

        // The update notification's click starts home with this extra when home is not open.
        if (getIntent().getBooleanExtra("extra_check_upgrade", false)) {
            checkVersion(true);
        }

        setupShortcuts();
    }

    /**
     * Publishes four dynamic shortcuts that each reopen this activity with its own action. It acts
     * only on API 25 and up, and only while fewer than four dynamic shortcuts exist, so once the
     * four are set later launches skip it. setDynamicShortcuts replaces the whole dynamic set, and
     * any exception is printed and ignored.
     */
    private void setupShortcuts() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                return;
            }
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager.getDynamicShortcuts().size() < 4) {
                List<ShortcutInfo> shortcutList = new ArrayList<>();

                // One Intent is reused for all four shortcuts; its action is changed just before
                // each builder takes it.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setAction("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Home_JunkFiles");
                shortcutList.add(new ShortcutInfo.Builder(this, "Home_JunkFiles")
                        .setShortLabel(getString(com.android.pelrivik.baseui.R.string.Home_JunkFiles))
                        .setLongLabel(getString(com.android.pelrivik.baseui.R.string.Home_JunkFiles))
                        .setIcon(Icon.createWithResource(this, R.drawable.main_activity_0391))
                        .setIntent(intent)
                        .build());

                intent.setAction("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Home_PhoneBoost");
                shortcutList.add(new ShortcutInfo.Builder(this, "Home_PhoneBoost")
                        .setShortLabel(getString(com.android.pelrivik.baseui.R.string.Home_PhoneBoost))
                        .setLongLabel(getString(com.android.pelrivik.baseui.R.string.Home_PhoneBoost))
                        .setIcon(Icon.createWithResource(this, R.drawable.main_activity_0384))
                        .setIntent(intent)
                        .build());

                intent.setAction("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.CPU_Cooling");
                shortcutList.add(new ShortcutInfo.Builder(this, "CPU_Cooling")
                        .setShortLabel(getString(com.android.pelrivik.baseui.R.string.CPU_Cooling))
                        .setLongLabel(getString(com.android.pelrivik.baseui.R.string.CPU_Cooling))
                        .setIcon(Icon.createWithResource(this, R.drawable.main_activity_038a))
                        .setIntent(intent)
                        .build());

                intent.setAction("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Safety_Detection");
                shortcutList.add(new ShortcutInfo.Builder(this, "Safety_Detection")
                        .setShortLabel(getString(com.android.pelrivik.baseui.R.string.Safety_Detection))
                        .setLongLabel(getString(com.android.pelrivik.baseui.R.string.Safety_Detection))
                        .setIcon(Icon.createWithResource(this, R.drawable.main_activity_03a0))
                        .setIntent(intent)
                        .build());

                shortcutManager.setDynamicShortcuts(shortcutList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the power_error flag (default true) when no last report time is stored (-1), or when
     * the stored time formats to a different day than now. For example, a time from yesterday
     * gives two different formatDay strings, so the report is sent; a time from earlier today
     * gives equal strings and nothing is sent.
     */
    private void reportPowerErrorEvent() {
        long lastTime = SPHelper.getInstance().getLong("up_power_error_event_time", -1L);
        if (-1 == lastTime) {
            UpEventUtil.reportAbnormalPowerUse(SPHelper.getInstance().getBoolean("power_error", true));
        } else {
            if (!TimeUtil.formatDay(lastTime).equals(TimeUtil.formatDay(System.currentTimeMillis()))) {
                UpEventUtil.reportAbnormalPowerUse(SPHelper.getInstance().getBoolean("power_error", true));
            }
        }
    }

    /**
     * Decides on and performs the launch-time VIP page display, returning true only when
     * showVipPage was called. The checks run in order: first visit to home, VIP user, config
     * switch, the 30-second gap, then the count within the day window.
     */
    private boolean shouldShowVipOnLaunch() {
        // The very first arrival at home only clears the flag and never shows the page.
        if (SPHelper.getInstance().getBoolean("is_first_to_main", true)) {
            SPHelper.getInstance().putBoolean("is_first_to_main", false);
            return false;
        }

        if (UserHelper.isVip()) {
            return false;
        }

        Config config = SPHelper.getInstance().getObject("config", Config.class);
        // A missing config, or any switch value other than "1", disables the page.
        if (null == config || !"1".equals(config.subscription_vip_page_show_switch)) {
            return false;
        }

        // 间隔30秒
        long dialogTime = SPHelper.getInstance().getLong("home_vip_show_time", -1L);
        // With no stored time (-1) the difference is the whole current epoch time, far above 30
        // seconds, so this check passes.
        if (TimeUtil.millisToSeconds(System.currentTimeMillis() - dialogTime) < 30) {
            return false;
        }

        // Both config values must convert to a positive int; a result of 0 or less stops the
        // display.
        int subscriptionVipPageShowFreq = ConfigUtilKt.toInt(config.subscription_vip_page_show_freq, 0);
        if (subscriptionVipPageShowFreq <= 0) {
            return false;
        }
        int subscriptionVipPageShowFreqDay = ConfigUtilKt.toInt(config.subscription_vip_page_show_freq_day, 0);
        if (subscriptionVipPageShowFreqDay <= 0) {
            return false;
        }

        // Example with freq 3 and freq_day 2: the first show stores now as the window start and a
        // count of 1. Later launches within 2 days show again while 3 is greater than the count,
        // raising it to 2 and then 3, after which they return false. Once 2 or more days have
        // passed since the start, the window restarts with a show and a count of 1.
        long lastDay = SPHelper.getInstance().getLong("home_vip_show_day", -1L);
        if (-1 == lastDay) {
            showVipPage();
            SPHelper.getInstance().putLong("home_vip_show_day", System.currentTimeMillis());
            SPHelper.getInstance().putInt("home_vip_show_freq", 1);
            return true;
        }

        // 超过天数，重置
        if (TimeUtil.daysBetween(lastDay, System.currentTimeMillis()) >= subscriptionVipPageShowFreqDay) {
            showVipPage();
            SPHelper.getInstance().putLong("home_vip_show_day", System.currentTimeMillis());
            SPHelper.getInstance().putInt("home_vip_show_freq", 1);
            return true;
        }

        int currentFreq = SPHelper.getInstance().getInt("home_vip_show_freq", 0);
        // 展示频次不超过配置频次
        if (subscriptionVipPageShowFreq > currentFreq) {
            showVipPage();
            SPHelper.getInstance().putInt("home_vip_show_freq", ++currentFreq);
            return true;
        }

        return false;
    }

    /**
     * Shows the bottom VIP dialog at most home_bottom_vip_entrance_show_freq times per formatted
     * day, with at least 30 seconds between shows. The counter key has the day string appended, so
     * each new day starts from 0 without a reset step. For example, a freq of 2 allows the first
     * two eligible calls today and refuses the third; a freq of 0 never shows.
     */
    private void showBottomVipDialog() {
        if (UserHelper.isVip()) {
            return;
        }
        Config config = SPHelper.getInstance().getObject("config", Config.class);
        if (null == config || !"1".equals(config.home_bottom_vip_entrance_show_switch)) {
            return;
        }

        // 间隔30秒
        long dialogTime = SPHelper.getInstance().getLong("home_vip_bom_show_time", -1L);
        if (TimeUtil.millisToSeconds(System.currentTimeMillis() - dialogTime) < 30) {
            return;
        }

        int subscriptionVipPageShowFreq = ConfigUtilKt.toInt(config.home_bottom_vip_entrance_show_freq, 0);
        int currentFreq = SPHelper.getInstance().getInt("home_bottom_vip_entrance_show_freq" + TimeUtil.formatDay(System.currentTimeMillis()), 0);

        // 展示频次不超过配置频次
        if (subscriptionVipPageShowFreq > currentFreq) {
            SPHelper.getInstance().putInt("home_bottom_vip_entrance_show_freq" + TimeUtil.formatDay(System.currentTimeMillis())
                    , ++currentFreq);

            VipMainBomDialog dialog = new VipMainBomDialog();
            if (!isFinishing()) {
                dialog.showDialog(getSupportFragmentManager());
            }
            // The callback is attached after showing; clicks on the dialog land in onContentClick.
            dialog.setCallback(this);
            reportEvent("Home_BottomBanner_Show");

            // 更新弹窗时间
            SPHelper.getInstance().putLong("home_vip_bom_show_time", System.currentTimeMillis());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 手动上报Session Resume Event
        UpEventUtil.reportSessionResume();
    }

    /**
     * Only a plain launch may show VIP prompts: any action, jump page, non-zero mode or from, or a
     * notification type other than -1 returns early. When the launch VIP page is shown, the bottom
     * dialog is skipped for that launch, so at most one prompt appears.
     */
    private void maybeShowVipDialogs() {
        if (ObjectUtils.isNotEmpty(action)
                || ObjectUtils.isNotEmpty(jumpPage)
                || 0 != mode
                || 0 != from
                || -1 != notificationType) {
            return;
        }

        if (shouldShowVipOnLaunch()) {
            return;
        }

        showBottomVipDialog();
    }


    private void initThreadPool() {
        AppThreadPoolExecutor.INSTANCE.loadSimilarImage();
        AppThreadPoolExecutor.INSTANCE.loadImageCache();
    }

    /**
     * Guards checkVersion so that only one version request is in flight; onError and onComplete
     * clear it.
     */
    private boolean checkingUpgrade = false;

    private void checkVersion(boolean tips) {
        if (checkingUpgrade) {
            return;
        }
        checkingUpgrade = true;

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the dialog can be shown. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        DataManager.getInstance().requestVersion()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseModel<VersionModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseModel<VersionModel> t) {
                        onVersionResponse(t);
                    }

                    public void onVersionResponse(ResponseModel<VersionModel> t) {
                        // A dialog appears only when the response carries data newer than the
                        // installed version name; null data or an equal version does nothing.
                        if (t.data != null && t.data.isNewerThan(ApkUtil.getVersionName(MainActivity.this))) {
                            updateDialog = new UpdateDialog();
                            updateDialog.setVersion(t.data);
                            updateDialog.showDialog(getSupportFragmentManager());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        checkingUpgrade = false;
                    }

                    @Override
                    public void onComplete() {
                        checkingUpgrade = false;
                    }
                });
    }

    /**
     * Both subscriptions end with the activity through bindToLifecycle and send errors to empty
     * handlers, so a bus error ends the stream without crashing.
     */
    @Override
    protected void initListeners() {
        // Listens through toObservableSticky; onRestartAppCommand removes the stored sticky event
        // from RxBus after handling it.
        RxBus.getDefault().toObservableSticky(RestartAppCommand.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmd -> onRestartAppCommand(cmd), error -> onRestartError(error));

        RxBus.getDefault().toObservable(AccelerationRefreshCommand.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AccelerationRefreshCommand>() {
                    @Override
                    public void accept(AccelerationRefreshCommand accelerationRefreshCommand) {
                        MainActivity.this.openActivity(MainActivity.class); //实现辅助功能自动化 service access 后台进程清理完成
                        L.log("service access 后台进程清理完成");
                    }
                }, error -> onRxError(error));
    }

    private void onRestartAppCommand(RestartAppCommand cmd) {
        L.log("RestartAppCommand");
        RxBus.getDefault().removeStickyEvent(RestartAppCommand.class);

        // 更新语言 Event
        reportLanguage();
    }

    private static void onRestartError(Throwable error) {
    }

    private static void onRxError(Throwable error) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the new intent into locals that shadow the fields, so the stored launch fields keep
     * the first launch's values. Only MainFragment receives the new values, first stored with
     * setLaunchParams and then acted on with handleLaunchAction; nothing is forwarded if the pager
     * was never set up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.log("MainActivity  onNewIntent");
        // 是否更新语言
        reportLanguage();

        int mode = intent.getIntExtra("intent_param_mode", 0);
        int from = intent.getIntExtra("intent_param_from", 0);
        int notificationType = intent.getIntExtra("extra_notification_type", -1);
        String questionId = intent.getStringExtra("extra_question_id");
        String action = intent.getAction();
        String jumpPage = intent.getStringExtra("extra_jump_page");

        if (null != mainFragment) {
            mainFragment.setLaunchParams(mode, from, jumpPage, notificationType, action, questionId);
            mainFragment.handleLaunchAction(mode, from, jumpPage, notificationType, action);
        }

        // The same upgrade check as in initData, for when home is already open; checkingUpgrade
        // blocks a second overlapping request.
        if (intent.getBooleanExtra("extra_check_upgrade", false)) {
            checkVersion(true);
        }
    }

    /**
     * Links statistics to the stored user: when a saved UserModel has a non-empty snid, it becomes
     * the statistics user id and the user info is synced.
     */
    public void ensureLoadingDialog() {
        // snid
        UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            UpEventUtil.setUserId(user.snid);
            UpEventUtil.syncUserInfo();
        }
    }

    /**
     * Runs on every new intent and restart command, so the setting_lang property follows the
     * current app language.
     */
    public void reportLanguage() {
        String lang = LocalManageUtil.getLanguageName(BaseApp.getInstance().getContext());
        L.log("RestartAppCommand updateLanguage = " + lang);
        UpEventUtil.reportProperty("setting_lang", lang);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        onRestartRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.log("MainActivity  onStop");
        // Statistics are stopped only when the activity is finishing, not on an ordinary move to
        // the background.
        if (isFinishing()) {
            releaseAppResources();
        }
    }

    private void releaseAppResources() {
        // 统计停止服务
        BaseApp.getInstance().stopStatistics();
    }

    private void releaseResources() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static reference only if it still points here, so destroying an older
        // instance cannot erase a newer one set by its own setupViewPager.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        releaseResources();
    }

    @Override
    public void onBackPressed() {
        // A registered backHandler gets the first chance. If it is absent or returns false, a
        // non-empty fragment back stack is popped one entry; with an empty stack the exit dialog
        // is shown instead of finishing.
        if (backHandler == null || backHandler != null && !backHandler.handleBackPressed()) {
            // TODO 优化状态 fragment
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showExitDialog();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void showExitDialog() {
        Action.showDialogExitApp(this);
    }

    /**
     * On API 23 and up this toggles only the light-status-bar bit and keeps the other visibility
     * flags. For example, with vis 0 the light case ORs in the flag (0x2000), and the dark case
     * ANDs with its complement, clearing just that bit. When RomUtils.isMiui() is true, the
     * ROM-specific flag is set as well.
     */
    public void setLightStatusBar(boolean isLightStatusBar) {
        // 6.0
        if (Build.VERSION.SDK_INT >= 23) {
            View view = getWindow().getDecorView();
            int vis = view.getSystemUiVisibility();
            if (isLightStatusBar) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(vis);
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(vis);
            }
        }
        // Miui
        if (RomUtils.isMiui()) {
            setMiuiStatusBarDarkMode(MainActivity.this, isLightStatusBar);
        }
    }

    /**
     * Reads the ROM's EXTRA_FLAG_STATUS_BAR_DARK_MODE constant and calls the window's
     * setExtraFlags(flags, mask) with that flag as the mask. Passing the flag sets it and passing
     * 0 clears it, without touching other extra flags. Where these classes are absent, the
     * exception is printed and nothing changes.
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean isLightStatusBar) {
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), isLightStatusBar ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a click on the bottom VIP dialog by opening VipActivity with 4, where the launch
     * path in showVipPage passes 0.
     */
    @Override
    public void onContentClick() {
        reportEvent("Home_BottomBanner_Click");
        VipActivity.Companion.start(this, 4);
    }

    /**
     * Forwards granted permissions to the home page after the base handling, if the page exists.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (null != mainFragment) {
            mainFragment.onPermissionsGranted(requestCode, perms);
        }
    }

    /**
     * Starts the keep-alive service, which sets the app's reminder and check alarms.
     */
    public void AlarmNotifi() {
        startService(new Intent(this, KeepLiveService.class));
    }

    /**
     * Opens the home screen from another screen.
     */
    public void openMainIntent(Activity from) {
        from.startActivity(new Intent(from, MainActivity.class));
    }

    private void showVipPage() {
        VipActivity.Companion.start(this, 0);
    }

    /**
     * Serves the activity's fragment list by position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the visible page is resumed, and the other page stays started.
     */
    @SuppressLint("WrongConstant")
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
