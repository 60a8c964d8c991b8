/*
 * Drives the home screen: storage and RAM rings, a central status ball with its clean button, and
 * a grid of feature tiles that open cleaning, boost, battery, security and monitoring screens. It
 * is the view side of a MainContract pair. The presenter picks the ball state and calls back into
 * the show methods, while this class handles taps, permission requests and launch parameters. The
 * last tile id is kept in pendingViewId, so permission callbacks, onResume and mode-20 relaunches
 * can replay it. Two Timers, RxJava intervals and a posted depth-scan loop poll in the background,
 * each stopped at its own lifecycle point.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.component.ComponentFactory;
import com.android.pelrivik.language.LocalManageUtil;
import com.android.pelrivik.statistics.UpEventUtil;
import com.ralrobex.phone_master.Action;
import com.igg.common.DisplayUtil;
import com.igg.libs.feedback.ticket.TicketFeedbackConst;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileObserverCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AccelerateManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CleanedRam;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.UselessApk;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.Config;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.PromotionApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.NetWorkStateReceiver;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate.AccelerateDetailActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.accelerate.AccelerateScanAndListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery.BatteryDetailADActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery.BatteryScanAndListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cleanreport.CleanReportListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu.CPUDetailActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu.CPUScanAndListActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.DepthCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.IDepthPresenter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.IntelligentPresenter;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialNotInstallDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.FeedbackRemindDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.FlowPermissionStepDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.FlowPermissionTipDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.LockAdDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionReportDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RecommendAppDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow.FlowMonitoring6Activity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.flow.FlowMonitoringActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameAccelerateActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanScanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.DangerousPermissionsActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.PermissionControllActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security.SecurityActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.FeedbackActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.SettingActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialCleanActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.MainPercentView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiStatusActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AdsGarbageHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppCachePathHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanWhiteListHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ConfigUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.DateUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.RemoteViewManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ObjectRippleView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.ApkUtil;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Implements RecommendAppDialog.OnBtnCallBack so the recommend tile's promoted-app dialog can use
 * the fragment itself as its callback. Implements MainContract.View so the presenter can push ball
 * states, tile texts and navigation back into it.
 */
public class MainFragment extends BaseFragment implements RecommendAppDialog.OnBtnCallBack, MainContract.View {

    @BindView(R.id.fanView)
    ImageView mFanView;
    @BindView(R.id.onekey_clean_btn)
    Button mOneKeyCleanBtn;
    /**
     * showSizeView makes this view visible and fades and scales it in from 0 to 1 each time the
     * fan shake starts.
     */
    @BindView(R.id.whatsapp_isntall)
    View mSizeView;
    @BindView(R.id.layout_top)
    View mLayoutTop;
    @BindView(R.id.totalStorage)
    TextView mTotalStorage;
    @BindView(R.id.tv_percentage)
    TextView mStoragePercentage;
    /**
     * Storage ring. updateStorageInfo sets its percent from the presenter's storage percentage
     * string.
     */
    @BindView(R.id.view_percent)
    MainPercentView mPercentViewRom;
    /**
     * RAM ring. updateRamInfo sets its percent from CleanUtils' memory percentage, and
     * onReleaseRam lowers that stored value after memory is released.
     */
    @BindView(R.id.view_percent_ram)
    MainPercentView mPercentViewRam;
    @BindView(R.id.tv_size)
    TextView mSizeTxt;
    @BindView(R.id.tv_unit)
    TextView mUnitTxt;
    /**
     * The text of this tip doubles as ball state. handleClick compares it with R.string.text_risk
     * and R.string.Home_Ball_ButtonContent9 to decide what ball and button taps mean, so changing
     * those strings or the texts the show methods set also changes click behaviour. AutofitHelper
     * in initView lets its size shrink to fit.
     */
    @BindView(R.id.tip)
    AutofitTextView mTipTxt;
    @BindView(R.id.tip_desc)
    TextView mTipDescTxt;
    @BindView(R.id.desc)
    TextView mDescTxt;
    @BindView(R.id.feedbackview)
    FeedbackView mFeedbackView;
    @BindView(R.id.layout_head)
    RelativeLayout mHeadView;
    @BindView(R.id.object_ripple)
    ObjectRippleView mObjectRippleView;
    /**
     * updateBallTheme swaps this dot. The warning theme uses its own drawable; the normal and
     * alert themes use img_dot_red.
     */
    @BindView(R.id.menu_point)
    ImageView mRedDot;
    /**
     * startArrowAnimation, called once from initView, moves this arrow up and down without end.
     */
    @BindView(R.id.iv_home_arrow)
    ImageView mIvHomeArrow;

    /**
     * New-file hint on the chat-app tile. initHomeViews sets its visibility from a stored flag.
     */
    @BindView(R.id.whatsapp_img_reddot)
    ImageView mWhatsAppNewFileHint;

    /**
     * Auto-start banner. setAutoStartEntryVisible shows or hides it for the presenter. Its click
     * listener in initView hides it once the user confirms the permission is allowed.
     */
    @BindView(R.id.layout_permission)
    View mLayoutAutoStartProtect;
    @BindView(R.id.iv_permission_controll)
    ImageView mIvPermissionControll;

    @BindView(R.id.tv_flow_desc)
    TextView mTvFlowDesc;
    @BindView(R.id.tv_user_report)
    TextView mTvUserReport;
    @BindView(R.id.tv_permissions_desc)
    TextView mTvPermissionsDesc;
    /**
     * RAM and ROM alert bubbles. alignRamAlert positions both from the boost button's width.
     * updateRamInfo fills the RAM one and showTrashSize fills the ROM one. Every other ball-state
     * method hides the ROM one.
     */
    @BindView(R.id.tv_ram_alert)
    TextView mTvRamAlert;
    @BindView(R.id.tv_rom_alert)
    TextView mTvRomAlert;
    @BindView(R.id.tv_informationProtection_desc)
    TextView mTvInformationProtectionDesc;
    @BindView(R.id.tvaDepthCleanDesc)
    TextView tvaDepthCleanDesc;

    @BindView(R.id.tv_ad_no)
    ImageView mIvTopNoAd;
    @BindView(R.id.appManageIntroduction)
    TextView mTvAppManageIntro;
    @BindView(R.id.tvNotificationManageHint)
    TextView tvNotificationManageHint;
    @BindView(R.id.imgCleanDescri)
    TextView mTvImageCleanDescri;
    @BindView(R.id.tv_largefile_introduction)
    TextView mTvLargeFileIntro;
    /**
     * Shows the day count from DateUtil; updateProtectedDays rewrites it on every resume.
     */
    @BindView(R.id.tv_protected_days)
    TextView mProtectedDays;
    /**
     * Narrow and wide badge pairs for the file, image, video and voice tiles. On every resume,
     * updateNewCounts feeds each pair from its own stored count.
     */
    @BindView(R.id.tv_whatFile)
    TextView mTvReddotFile;
    @BindView(R.id.tv_whatFileWide)
    TextView mTvReddotFileWide;
    @BindView(R.id.tv_whatImgNew)
    TextView mTvReddotImage;
    @BindView(R.id.tv_whatImgNewWide)
    TextView mTvReddotImageWide;

    @BindView(R.id.tv_whatVideoNew)
    TextView mTvReddotVideo;
    @BindView(R.id.tv_whatVideoNewWide)
    TextView mTvReddotVideoWide;
    @BindView(R.id.tv_whatVoiceNew)
    TextView mTvReddotVoice;
    @BindView(R.id.tv_whatVoiceNewWide)
    TextView mTvReddotVoiceWide;
    @BindView(R.id.tv_cpu_1)
    TextView mTvCPUCooling;
    @BindView(R.id.tv_security_1)
    TextView mTvSecurity;
    /**
     * Receives the network name from showWifiName. The next field, mTotalRAM, receives the RAM
     * total text in updateRamInfo.
     */
    @BindView(R.id.whatsapp_content)
    TextView mTvWifiDesc;
    @BindView(R.id.tv_wifi)
    TextView mTotalRAM;
    @BindView(R.id.tv_percentageRam)
    TextView mRamPercentage;

    @BindView(R.id.tv_battery)
    TextView mTvBattery;
    @BindView(R.id.batteryDesc)
    TextView batteryDesc;
    /**
     * Float-ball promotion icon. updateFloatBallStatus shows or hides it, and a tap opens
     * RecommendAppDialog for the stored PromotionFloatBallApp.
     */
    @BindView(R.id.ad_icon)
    ImageView adIconView;

    /**
     * Runtime class name, used as the tag for LogUtil messages.
     */
    private final String className = getClass().getName();

    /**
     * Launch parameters stored by setLaunchParams and consumed in aw(). recommendFunc is both the
     * launch mode and the value passed to presenter.clickHomeFuncButton on ball clicks.
     */
    private int recommendFunc;
    /**
     * notifyIndex, subtitleText, badgeCount and hintText hold the rest of the launch request, and
     * initData passes them all to handleLaunchAction. Until setLaunchParams runs, they keep Java's
     * defaults of 0 and null.
     */
    private int notifyIndex;
    private String subtitleText;
    private int badgeCount;
    private String hintText;

    /**
     * Passed to the ticket screen when the delayed hint action is Feedback; nothing else reads it.
     */
    private String feedbackSource;
    /**
     * Which entry the recommend tile shows: 0 junk files, 1 VIP, 2 a promoted app. updateMidStatus
     * sets it. handleClick, onResume's show events and showTrashSize's ROM alert branch read it.
     */
    private int recommendMode = 0;
    /**
     * Looked up with findViewById in initView rather than bound, so updateMidStatus returns early
     * if it runs before initView.
     */
    private TextView recommendText;
    private ImageView recommendIcon;

    /**
     * Flips once, on the first fan shake, and then stops onResume() from spinning the fan again.
     */
    private boolean shakeStarted = false;
    /**
     * Holds whichever fan rotation is current: spin-up, endless loop or slow-down. When the
     * slow-down ends it sets this to null. The shake animation is loaded fresh each time and never
     * stored here.
     */
    private RotateAnimation fanAnimation;
    /**
     * True from the start of a spin-up until the shake animation starts, so a second startFanSpin
     * call in that window is ignored. The endless loop from startFanLoop never reaches the shake,
     * so on that path it stays true.
     */
    private boolean fanSpinning;
    //是否开启过使用情况权限
    private boolean statsPermissionOpened = false;
    //是否开启过流量监控权限
    private boolean phonePermissionOpened = false;

    /**
     * Runs the background depth scan behind the deep-clean tile. initDepthPresenter creates it. It
     * is set to null when onDestroy runs or when one of its callbacks finds the activity gone, and
     * the rescan loop stops once it is null.
     */
    private IntelligentPresenter depthPresenter;
    /**
     * Created in onCreate and never replaced. onPause calls presenter.onDestroy when the activity
     * is finishing but keeps the reference.
     */
    private MainContract.Presenter presenter;

    /**
     * Built lazily in showReportPermissionDialog and reused. Several permission steps dismiss it
     * and set it to null, so the next request builds a new one.
     */
    private PermissionReportDialog reportDialog;
    /**
     * Built once in showUserConfirmDialog; its click handlers capture the permission list from
     * that first call.
     */
    private PermissionUserConfirmDialog confirmDialog;
    /**
     * Rebuilt on each showPermissionDialog call. Its confirm click and finishPermissionCheck
     * dismiss it and set it to null.
     */
    private PermissonSingleDialog singleDialog;

    /**
     * Makes Home_Warnning_Show fire at most once per fragment instance, however often
     * showPermissionRemind(true) is called.
     */
    private boolean warningShown = false;
    /**
     * Holds the current RxJava permission poll, either for usage access or for the background pop.
     * Starting a poll stores its subscription here. stopPermissionCheck disposes it and sets the
     * field to null.
     */
    private Disposable disposable;

    /**
     * Both timers tick every 1000 ms on their own threads; onPause() cancels them when getActivity() is finishing.
     */
    private Timer permissionTimer;
    /**
     * Connectivity receiver registered in initData. It is unregistered in onPause when the
     * activity finishes, or in onDestroyView, and set to null so the other path skips it.
     */
    private NetWorkStateReceiver networkReceiver;
    /**
     * Id of the last tile clicked or opened. The permission callbacks, continueAfterPermission and
     * getClickedViewId() all read it.
     */
    private int pendingViewId;
    /**
     * Set by requestUsagePermission, and cleared by onResume() on resume or by the poller once the grant
     * is seen.
     */
    private boolean waitingForSettings;
    /**
     * Constructed in initView. Its click handler dismisses it, reports the download click and
     * opens a fixed URL.
     */
    private LockAdDialog lockAdDialog;
    /**
     * Its own dismiss listener sets it to null, so a non-null value means the tip dialog has not
     * been dismissed.
     */
    private FlowPermissionTipDialog flowTipDialog;
    /**
     * Step dialog for the flow permissions. Its dismiss listener sets it to null, and each tick of
     * startFlowPermissionPolling updates its step marks while it is added.
     */
    private FlowPermissionStepDialog flowStepDialog;
    /**
     * Second Timer, for the flow permissions. startFlowPermissionPolling cancels the old one
     * before creating a new one, so the field refers to at most one.
     */
    private Timer flowTimer;

    /**
     * Sends Home_Show and builds the presenter before any view exists, so every later lifecycle
     * callback can use it. presenter.init and the reset call run once per fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEvent("Home_Show");
        presenter = new MainPresenter(getContext(), this);
        presenter.init();
        presenter.resetWhatsappCollected();
    }

    /**
     * The new-file dot of the chat-app tile shows while files found since the last clean are
     * still unseen (the chat-app screens mark them seen).
     */
    private void initHomeViews() {
        // The default true hides the hint when the key has never been written.
        boolean collected = SPHelper.getInstance().getBoolean("whatsapp_has_collected", true);
        mWhatsAppNewFileHint.setVisibility(collected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initHomeViews();
        setStatusBarColorRes(R.color.title_bar);
        // Passing isVip as show hides the no-ad icon for VIP users and shows it for others; see
        // updateLoginStatus for the exact transitions.
        updateLoginStatus(UserHelper.isVip());
        startArrowAnimation();
        Action.clickBtnAdsMain(view);
        startRocketAnimation(view);
        mFeedbackView.setRightViewVisibility(false);
        // The dialog is only constructed here. Its click lambda routes to openLockAdDownload.
        lockAdDialog = new LockAdDialog(v -> openLockAdDownload(v));

        // 让TextView的textSize能根据父控件大小变化
        AutofitHelper.create(mTipTxt);

        // Restyles the included section's header in code: title colour t1 and bold, more-label
        // colour t3, and a replacement arrow image.
        View layoutAppSpecial = view.findViewById(R.id.layout_app_special_arrange);
        TextView title = layoutAppSpecial.findViewById(R.id.title);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.t1));
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops setTextSize from
        // applying the font scale a second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp16));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextView tvMore = layoutAppSpecial.findViewById(R.id.tv_more);
        tvMore.setTextColor(ContextCompat.getColor(getContext(), R.color.t3));

        ImageView ivMore = layoutAppSpecial.findViewById(R.id.iv_more);
        ivMore.setImageResource(R.drawable.main_fragment_02d0);

        // 当首页的一个view的属性值和另一个view的宽度挂钩时，需要判断view是否被加载完成
        TextView tvRamAccelerate = view.findViewById(R.id.ram_accelerate);

        // alignRamAlert needs the boost button's measured width, which is 0 before layout. The
        // runnable runs both on the first global layout and through post. Both runs set the same
        // margins and backgrounds, so running twice gives the same result. The layout listener
        // removes itself after its first call.
        Runnable alignRamAlertRun = () ->
                alignRamAlert(view, tvRamAccelerate);
        tvRamAccelerate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (alignRamAlertRun != null) {
                    alignRamAlertRun.run();
                }
                if (tvRamAccelerate != null) {
                    tvRamAccelerate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        tvRamAccelerate.post(alignRamAlertRun);

        recommendText = view.findViewById(R.id.tv_recommend);
        recommendIcon = view.findViewById(R.id.iv_recommend);

        updateMidStatus();
        updateAppManageIntro();

        TextView tvContent = mLayoutAutoStartProtect.findViewById(R.id.tv_content);
        // 使用SpannableString设置多个颜色
        String content = getString(R.string.Auto_content4);

        // Only the first "99%" is coloured t3. A translation without that literal gets plain text
        // and no span.
        SpannableString str = new SpannableString(content);
        int index = content.indexOf("99%");
        if (index != -1) {
            str.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.t3)),
                    index, index + "99%".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(str);
        } else {
            tvContent.setText(content);
        }

        // Reports the banner click, then opens the auto-start check dialog. Only a positive answer
        // hides the banner; dismissing the dialog changes nothing.
        mLayoutAutoStartProtect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("Auto_Banner_Open_Click");
                CleanPermissionHelper.showAutoStartCheckDialog(getActivity(), new CleanPermissionHelper.OnUserCheckCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        // 若勾选　已允许，设置为gone,后续逻辑不做处理
                        if (allow) {
                            mLayoutAutoStartProtect.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            }
        });

        // Both calls need the views set up above. The first sets the float-ball icon. The second
        // builds the depth-clean presenter, which requests its first scan straight away.
        updateFloatBallStatus();
        initDepthPresenter();
    }

    /**
     * dismissAllowingStateLoss does not throw when the activity's state is already saved. The
     * click is then reported and the URL opened through CommonUtil.
     */
    private void openLockAdDownload(View v) {
        lockAdDialog.dismissAllowingStateLoss();
        reportEvent("Home_LockRecommendedDialog_Download_Click");
        CommonUtil.openUrl(getContext(), "https://www.google.com");
    }

    /**
     * Re-finds the RAM alert through the view passed from initView when the bound field is null.
     * Both alerts get the same offset, half the boost button's width: a 300 px button gives a 150
     * px margin.
     */
    private void alignRamAlert(View view, TextView tvRamAccelerate) {
        if (mTvRamAlert == null) {
            if (view != null) {
                mTvRamAlert = view.findViewById(R.id.tv_ram_alert);
            }
        }
        if (mTvRamAlert == null) {
            return;
        }
        ViewGroup.MarginLayoutParams mlpRamAlert = (ViewGroup.MarginLayoutParams) mTvRamAlert.getLayoutParams();
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL. Then the mirrored bubble background is
        // used and the offset goes into the right margin. Left-to-right layouts use the left
        // margin. The other margin keeps its layout value.
        if (1 == tvRamAccelerate.getLayoutDirection()) {
            mTvRamAlert.setBackgroundResource(R.drawable.main_fragment_01cf);
            mlpRamAlert.rightMargin = tvRamAccelerate.getWidth() / 2;
        } else {
            mTvRamAlert.setBackgroundResource(R.drawable.main_fragment_01ce);
            mlpRamAlert.leftMargin = tvRamAccelerate.getWidth() / 2;
        }
        mTvRamAlert.requestLayout();


        // The ROM alert is not looked up again. If its binding is null, only the RAM alert is
        // aligned.
        if (mTvRomAlert == null) {
            return;
        }
        ViewGroup.MarginLayoutParams mlpRomAlert = (ViewGroup.MarginLayoutParams) mTvRomAlert.getLayoutParams();
        if (1 == tvRamAccelerate.getLayoutDirection()) {
            mTvRomAlert.setBackgroundResource(R.drawable.main_fragment_01cf);
            mlpRomAlert.rightMargin = tvRamAccelerate.getWidth() / 2;
        } else {
            mTvRomAlert.setBackgroundResource(R.drawable.main_fragment_01ce);
            mlpRomAlert.leftMargin = tvRamAccelerate.getWidth() / 2;
        }
        mTvRomAlert.requestLayout();
    }

    @Override
    public void initData() {
        // The network receiver is registered here and unregistered in onDestroyView, or earlier
        // in onPause when getActivity() is finishing.
        EventBus.getDefault().register(this);

        registerNetworkReceiver();
        presenter.checkAutoStartPermission();

        // Fills the storage ring and texts once. After this, onResume recomputes them only when
        // refresh_home_rom has been set.
        updateStorageInfo();

        // Asks the app-cache, ad-garbage and white-list helpers to refresh their configs; nothing
        // here reads the results.
        AppCachePathHelper.getInstance().updateAppCacheConfigIfDue();

        AdsGarbageHelper.getInstance().updateAdsGarbageConfigIfDue();

        CleanWhiteListHelper.getInstance().refreshConfig();

        // 上报开启应用自启状态
        if (SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            UpEventUtil.reportProperty("permission_autostart", "Y");
        } else {
            UpEventUtil.reportProperty("permission_autostart", "N");
        }

        // Replays the request stored by setLaunchParams. With no launch request the values are 0
        // and null, so mode 0 reaches the final else branch and the hint step returns at once on
        // null.
        handleLaunchAction(getRecommendFunc(), getNotifyIndex(), getHintText(), getBadgeCount(), getSubtitleText());

        showFeedbackRemindIfNeeded();
    }

    private void showFeedbackRemindIfNeeded() {
        // The remind dialog is never offered on the first run: that run only clears
        // is_first_clean_main. Later runs offer it 500 ms later. is_first_clean_main_show is set
        // only when the dialog is actually shown, so an attempt skipped because getActivity() was gone is
        // retried next time.
        if (!SPHelper.getInstance().getBoolean("is_first_clean_main", true)
                && !SPHelper.getInstance().getBoolean("is_first_clean_main_show", false)) {
            BaseApp.postDelayed(() -> showFeedbackRemindDialog(), 500L);
        }
        // The flag is cleared after the check, so on the very first run the check still sees the
        // default true and skips the dialog.
        SPHelper.getInstance().putBoolean("is_first_clean_main", false);
    }

    /**
     * Runs 500 ms after it was scheduled, so getActivity() must be checked again. The shown flag
     * is written before the dialog is built.
     */
    private void showFeedbackRemindDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SPHelper.getInstance().putBoolean("is_first_clean_main_show", true);
        new FeedbackRemindDialog().setMainType(true).showDialog(getActivity().getSupportFragmentManager());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onResume() {
        super.onResume();

        // startFanSpin also returns at once while a spin is running, so resumes before the first
        // shake do not stack animations.
        if (!shakeStarted) {
            startFanSpin(false);
        }

        // scan_result_size reads 0 when no scan has stored a size yet.
        long size = SPHelper.getInstance().getLong("scan_result_size", 0L);

        L.log("mian onResume showRemoteView checkAndUpdateRemoteStatusNotification  1 \uff1a " + StorageUtil.formatStorageSize(size));
        // The remote view text is refreshed from the last stored scan size only when
        // ConfigUtilKt.isRomAboveAlert accepts that size.
        if (ConfigUtilKt.isRomAboveAlert(size)) {

            L.log("mian onResume showRemoteView checkAndUpdateRemoteStatusNotification  6 \uff1a " + StorageUtil.formatStorageSize(size));
            StorageSize sizeArr = StorageUtil.convertStorageSize(size);
            String unit = CleanUnitUtil.getRomAlertContent(sizeArr.sizeValue, sizeArr.sizeUnit);
            RemoteViewManager.INSTANCE.setRomAlert(unit);
        }

        // Each refresh below reads stored values or presenter state, so coming back from a feature
        // screen shows that screen's latest numbers.
        updateImageCleanDesc();
        updateNewCounts();
        updateDepthCleanDesc();
        updateBatteryDesc();
        updateProtectedDays();
        // Removes the floating guides that requestUsagePermission, requestStatsPermission and
        // requestReportPermissions put over the settings screens.
        FloatWindow.INSTANCE.dismissPermissionViewDelayed(getContext());
        FloatWindow.INSTANCE.dismissPermissionViewBackPopNow(getContext());

        LogUtil.INSTANCE.log(className, "onResume,toSetting\u7684\u503c\u4e3a:" + waitingForSettings);
        // Stops the once-a-second permission poller on every return to this screen.
        if (permissionTimer != null) {
            permissionTimer.cancel();
            permissionTimer = null;
        }
        // Coming back with PermissionUtilKt.getMissingPermissions(getContext()) empty resumes the pending action. The flag is
        // cleared either way, so a second resume does not repeat it.
        if (waitingForSettings) {
            if (PermissionUtilKt.getMissingPermissions(getContext()).size() == 0) {
                continueAfterPermission();
            }
            waitingForSettings = false;
        }

        updateLargeFileIntro();

        // Turns the permission reminder on the first time storage access is found granted while
        // the reminder is off.
        if (presenter != null && !presenter.isPermissionRemindEnabled() && presenter.hasStoragePermission()) {
            presenter.enablePermissionRemind();
        }

        // The presenter decides whether the auto-start reminder should show. showPermissionRemind
        // reports an event only the first time this is true.
        if (presenter != null) {
            showPermissionRemind(presenter.shouldShowAutoStartRemind());
        }
        if (presenter != null) {
            presenter.refreshHomeBall(false);
        }
        // A non-zero presenter.getPendingViewId() marks a waiting click. It is replayed only when presenter.hasStoragePermission()
        // holds, and presenter.setPendingViewId(0) is called either way.
        if (presenter != null && presenter.getPendingViewId() != 0) {
            if (presenter.hasStoragePermission()) {
                handleClick(pendingViewId);
            }
            presenter.setPendingViewId(0);
        }
        // updateRamInfo runs on every resume. The storage numbers are recomputed only when some
        // screen has set refresh_home_rom, and the flag is cleared after use, so one request gives
        // one refresh.
        updateRamInfo();
        if (SPHelper.getInstance().getBoolean("refresh_home_rom", false)) {
            updateStorageInfo();
            SPHelper.getInstance().putBoolean("refresh_home_rom", false);
        }
        if (presenter != null) {
            presenter.loadHomeData();
        }
        // Disposes any RxJava report-permission poll, so those polls only act while the user is
        // away from this screen.
        stopPermissionCheck();
        // Repeats the recommend entry's show event on every resume; mode 0 sends nothing.
        if (2 == recommendMode) {
            reportEvent("Home_RecommendedApp_Show");
        } else if (1 == recommendMode) {
            reportEvent("Home_Vip_Show");
        }
        if (presenter != null) {
            presenter.checkAutoStartRemind();
        }

        L.log("AdUtils", " onResume()\u5b8c\u6210");

        if (mFeedbackView != null) {
            mFeedbackView.refreshBadge();
        }

    }

    private void updateBatteryDesc() {
        // An empty presenter.getBatteryHealth() shows the default text.
        if (TextUtils.isEmpty(presenter.getBatteryHealth())) {
            batteryDesc.setText(R.string.ChargeProtection_Content1);
        } else {
            String format = getString(R.string.BatteryProtection_Home_subTitle);
            String temperature = presenter.getBatteryHealth();


            // Example: for a format "Battery %s" and a value "38°C", index is 8. The text becomes
            // "Battery 38°C" and characters 8 to 12 are coloured. A format with no literal "%s"
            // falls back to getString formatting with no colour.
            int index = format.indexOf("%s");

            if (index != -1) {
                String batteryString = format.replace("%s", temperature);
                SpannableStringBuilder style = new SpannableStringBuilder(batteryString);
                style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.home_highlight_warning)), index, index + temperature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                batteryDesc.setText(style);
            } else {
                batteryDesc.setText(getString(R.string.BatteryProtection_Home_subTitle, temperature));
            }
        }

    }

    public void updateAppManageIntro() {
        UselessApk staleApk = TrashCleanGlobalManager.getInstance().getUselessApk();
        // The unused-APK total comes from TrashCleanGlobalManager. A null result or a total of 0
        // shows the generic introduction.
        if (null != staleApk && staleApk.getTotalSize() > 0) {
            StorageSize totalSize = StorageUtil.convertStorageSize(staleApk.getTotalSize());
            // The size text is the formatted number followed by its unit. The same string is then
            // searched for in the final text, so only that part is coloured.
            String value = CleanUnitUtil.formatSize(totalSize) + totalSize.sizeUnit;
            String content = getString(R.string.Softwaremanagement_content1, value);
            int index = content.indexOf(value);
            SpannableString str = new SpannableString(content);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_highlight_warning)),
                        index, index + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvAppManageIntro.setText(str);
        } else {
            mTvAppManageIntro.setText(R.string.Home_Softwaremanagement_introduction);
        }
    }

    @Override
    public void setAutoStartEntryVisible(boolean show) {
        // Auto_Banner_Show is reported only on a change from not visible to visible, so repeated
        // true calls report once.
        if (mLayoutAutoStartProtect.getVisibility() != View.VISIBLE && show) {
            reportEvent("Auto_Banner_Show");
        }
        mLayoutAutoStartProtect.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Parameter names and fields do not line up. shortcut is stored as subtitleText and later
     * reaches handleShortcut. subtitle is stored as feedbackSource and only feeds the feedback
     * ticket. hint drives handleRemoteViewAction, and mode becomes recommendFunc through setRecommendFunc().
     */
    public void setLaunchParams(int mode, int index, String hint, int badgeCount, String shortcut, String subtitle) {
        setRecommendFunc(mode);
        setNotifyIndex(index);
        setHintText(hint);
        setBadgeCount(badgeCount);
        setFeedbackSource(subtitle);
        setSubtitleText(shortcut);
    }

    /**
     * Handles one launch request: first the mode, then the delayed hint action, then the shortcut
     * id. Nothing at all runs while presenter is null or getActivity() is null or finishing. Any mode not
     * listed below, including the field default 0, falls through to ApkUtil.c.
     */
    public void handleLaunchAction(int mode, int index, String hint, int badgeCount, String shortcut) {

        if (null == presenter || null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // Mode 2 sends the icon event only while the remote view shows the boost icon, and always
        // sends the memory click event before starting the boost flow.
        if (2 == mode) {
            if (RemoteViewManager.INSTANCE.isBoostIconShown()) {
                reportEvent("Notificationbar_PhoneBoost_ICON_Click");
            }
            reportEvent("Notificationbar_MemoryClick");
            presenter.onRamAccelerateClick(false);
        } else if (102 == mode) {
            reportEvent("Notificationbar_RemainingMemory_Click" + SPHelper.getInstance().getInt("show_ram_notification_index", 0));
            reportEvent("Notificationbar_RemainingMemory_Click");
            RemoteViewManager.INSTANCE.cancelNotification(101, getContext());
            presenter.onRamAccelerateClick(false);
        } else if (3 == mode) {
            if (RemoteViewManager.INSTANCE.isSecurityAlertShown()) {
                reportEvent("Notificationbar_Safety_ICON_Click");
            }
            if (5 == badgeCount) {
                reportEvent("Notificationbar_Safety_Click");
            } else if (6 == badgeCount) {
                reportEvent("Notification_AutoSafety_Click");
            }
            openSecurity();
        } else if (1 == mode) {
            reportEvent("Notificationbar_Click");
            UpEventUtil.flushEvents();

        } else if (4 == mode) {

            // Mode 4 passes -1 to onTrashCleanClick, as do the TrashList hint and the junk
            // shortcut. Modes 17 and 117 pass 3, and the recommend tile passes 2.
            presenter.onTrashCleanClick(-1);
        } else if (17 == mode) {
            if (RemoteViewManager.INSTANCE.isJunkAlertShown()) {
                reportEvent("Notificationbar_JunkFiles_ICON_Click");
            }

            reportEvent("Notificationbar_JunkFilesClick");

            presenter.onTrashCleanClick(3);
        } else if (117 == mode) {
            if (7 == badgeCount) {
                reportEvent("Notificationbar_Junkfiles_Click" + SPHelper.getInstance().getInt("show_rom_notification_index", 0));
                reportEvent("Notificationbar_Junkfiles_Click");
            } else if (8 == badgeCount) {
                reportEvent("Notification_Junkfiles9_Click");
            }
            presenter.onTrashCleanClick(3);

        } else if (5 == mode) {
            openAppManage();
        } else if (6 == mode) {

            // Index 1 is the only value that adds an event before notification cleanup opens.
            if (1 == index) {
                reportEvent("Notificationbar_Notification_Click ");
            }
            openNotificationManage();
        } else if (7 == mode) {
            if (RemoteViewManager.INSTANCE.isCpuAlertShown()) {
                reportEvent("Notificationbar_CPU_ICON_Click");
            }
            if (3 == badgeCount) {
                reportEvent("Notificationbar_CPU_Click");
            } else if (4 == badgeCount) {
                reportEvent("Notification_CPU_Click");
                RemoteViewManager.INSTANCE.cancelNotification(103, getContext());
            }
            presenter.onCpuCoolClick(false);
        } else if (8 == mode) {
            if (badgeCount == 0) {
                reportEvent("Powerconsumption_30_Click");
                RemoteViewManager.INSTANCE.cancelNotification(108, getContext());
            } else if (1 == badgeCount) {
                reportEvent("Powerconsumption_60_Click");
                RemoteViewManager.INSTANCE.cancelNotification(108, getContext());
            } else if (2 == badgeCount) {
                reportEvent("Notification_Battry_Click");
                RemoteViewManager.INSTANCE.cancelNotification(104, getContext());
            }
            openBattery();
        } else if (9 == mode) {
            openCleanReport();
        } else if (12 == mode) {
            reportEvent("WiFiSafety_Notification_Click");
            openWifi();
        } else if (11 == mode) {
            openLargeFile();
        } else if (10 == mode) {
            openImageClean();
        } else if (13 == mode) {
            openFlowMonitoring();
        } else if (14 == mode) {
            openActivity(DangerousPermissionsActivity.class);
        } else if (15 == mode) {
            openAppSpecialClean();
        } else if (22 == mode) {
            reportEvent("Notificationbar_AppCleaning_Click");
            openAppSpecialClean();
        } else if (16 == mode) {
            openActivity(AccelerateScanAndListActivity.class);
        } else if (20 == mode) {
            continueAfterPermission();
        } else if (21 == mode) {
            reportEvent("Notificationbar_Protect_Click");
        } else if (23 == mode) {
            openGameAccelerate();
        } else if (233 == mode) {
            reportEvent("SUM_GameAcceleration_Use");
            startActivity(new Intent(getContext(), GameAccelerateActivity.class).putExtra("is_need_open_permission", true));
        } else if (25 == mode) {
            openDepthClean();
        } else {
            // Every unlisted mode, including 0, ends here with the application context.
            ApkUtil.c(BaseApp.getInstance().getContext().getApplicationContext());
        }
        // These two run after whichever branch ran above. One launch can therefore open a mode
        // screen now and a hint screen 500 ms later.
        handleRemoteViewAction(hint);
        handleShortcut(shortcut);
    }

    private void handleShortcut(String shortcut) {
        // Only ids that carry the package's shortcut prefix are considered. Of those, four exact
        // ids are handled and any other is ignored.
        if (ObjectUtils.isEmpty(shortcut) || !shortcut.startsWith("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.")) {
            return;
        }
        if ("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Home_JunkFiles".equals(shortcut)) {
            reportEvent("Desktop_QuickMenu_JunkFile_Click");
            presenter.onTrashCleanClick(-1);
        } else if ("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Home_PhoneBoost".equals(shortcut)) {
            reportEvent("Desktop_QuickMenu_PhoneBoost_Click");
            presenter.onRamAccelerateClick(false);
        } else if ("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.CPU_Cooling".equals(shortcut)) {
            reportEvent("Desktop_QuickMenu_CPU_Click");
            presenter.onCpuCoolClick(false);
        } else if ("com.master.phone.cleaner.cleanapp.speed.booster.cooler.shortcut.Safety_Detection".equals(shortcut)) {
            reportEvent("Desktop_QuickMenu_Safety_Click");
            openSecurity();
        }
    }

    /**
     * Resumes the action saved in pendingViewId after a usage-access grant. It handles six tile
     * ids and does nothing for any other. It is reached from onResume while waitingForSettings is
     * set, and from launch mode 20.
     */
    private void continueAfterPermission() {
        if (pendingViewId == R.id.layout_app_manage) {
            reportEvent("SoftwareManagement_PermissionApplication1_Open");
            openAppManage();
        } else if (pendingViewId == R.id.tv_cpucooling) {
            presenter.onCpuCoolClick(false);
        } else if (pendingViewId == R.id.ll_battry) {
            reportEvent("Battry_Permissionapplication_Opened");
            openBattery();
        } else if (pendingViewId == R.id.layout_usereport) {
            reportEvent("CleanRecord_PermissionApplication_Opened");
            openCleanReport();
        } else if (pendingViewId == R.id.ram_accelerate) {
            reportEvent("PhoneBoost_PermissionApplication1_Open");
            presenter.onRamAccelerateClick(false);
        } else if (pendingViewId == R.id.ll_flow_monitoring) {
            openFlowMonitoring();
        }
    }

    /**
     * The named action runs 500 ms later through a Handler created on the calling thread. By then
     * the fragment may be gone, so the runnable re-checks getContext() and getActivity() first. Names not in the
     * switch do nothing.
     */
    private void handleRemoteViewAction(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // subTitle is captured at call time, so the switch acts on the hint that was
                // current when handleLaunchAction ran.
                switch (subTitle) {
                    case "TrashList":
                        presenter.onTrashCleanClick(-1);
                        break;
                    case "Accelerate":
                        presenter.onRamAccelerateClick(false);
                        break;
                    case "WhatsAppArrange":
                        openAppSpecialArrange();
                        break;
                    case "WhatsAppClear":
                        openAppSpecialClean();
                        break;
                    case "ImageClean":
                        openImageClean();
                        break;
                    case "Feedback":
                        // Opens the ticket with the user id, a language-based id, null as the
                        // fourth argument, the language name and feedbackSource.
                        TicketFeedbackConst.openTicket(
                                getActivity(),
                                UserHelper.getUserId(),
                                AppUtilsKt.getGIdFromLanguage(getContext()),
                                null,
                                LocalManageUtil.getLanguageName(getContext()),
                                feedbackSource
                        );
                        break;
                    default:
                        break;
                }
            }
        }, 500L);
    }

    // Switches the top area between the normal (0), warning (1) and alert (2) look.
    private void updateBallTheme(int badgeCount) {
        // Values other than 0, 1 and 2 leave the theme as it is. showTrashSize picks 0, 1 or 2 by
        // size. showNoTrash, showRunSlowBall and showCpuHighBall use 2. showNoStoragePermission
        // and showFineState use 0.
        if (0 == badgeCount) {
            mLayoutTop.setBackgroundResource(R.drawable.gradient_blue);
            setStatusBarColorRes(R.color.title_bar);
            mOneKeyCleanBtn.setTextColor(getResources().getColor(R.color.t3));
            mRedDot.setImageResource(R.drawable.img_dot_red);
            mFeedbackView.setRedDotBackground(false);
        } else if (1 == badgeCount) {
            mLayoutTop.setBackgroundResource(R.drawable.main_fragment_01d6);
            setStatusBarColorRes(R.color.home_status_warning);
            mOneKeyCleanBtn.setTextColor(getResources().getColor(R.color.home_highlight_warning));
            mRedDot.setImageResource(R.drawable.main_fragment_03ac);
            mFeedbackView.setRedDotBackground(true);
        } else if (2 == badgeCount) {
            mLayoutTop.setBackgroundResource(R.drawable.main_fragment_01d4);
            setStatusBarColorRes(R.color.home_status_alert);
            mOneKeyCleanBtn.setTextColor(getResources().getColor(R.color.home_clean_text_alert));
            mRedDot.setImageResource(R.drawable.img_dot_red);
            mFeedbackView.setRedDotBackground(false);
        }
    }

    private void startArrowAnimation() {
        // CycleInterpolator(1) runs one sine period. The arrow moves out by the
        // DeviceUtils.dp2px(6.0f) offset, swings past rest to the other side and returns to its start,
        // so each endless 1900 ms loop has no jump.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DeviceUtils.dp2px(6.0f));
        animation.setInterpolator(new CycleInterpolator(1));
        animation.setRepeatCount(-1);
        animation.setDuration(1900);
        mIvHomeArrow.startAnimation(animation);
    }

    // Spins the fan up; afterwards it either keeps spinning or slows down and shakes.
    private void startFanSpin(boolean isScan) {
        // The spin-up turns three times (1080 degrees) about the fan's own centre in 1700 ms,
        // speeding up as it goes.
        if (fanSpinning) {
            return;
        }
        fanSpinning = true;
        fanAnimation = new RotateAnimation(0, 360 * 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
                , 0.5f);
        fanAnimation.setDuration(1700);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        fanAnimation.setInterpolator(interpolator);
        fanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The fan keeps looping when this is not a scan and presenter is null or
                // presenter.isAdSwitchClosed() is true; otherwise it winds down into the shake. The only caller
                // passes false.
                if (!isScan && (presenter == null || presenter.isAdSwitchClosed())) {
                    startFanLoop();
                } else {
                    slowDownFan();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFanView.startAnimation(fanAnimation);
    }

    private void startFanLoop() {
        // One turn every 300 ms with a linear interpolator, repeated without end, gives a steady
        // spin. None of its listener callbacks does anything, so this path never reaches shakeFan.
        fanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(300);
        fanAnimation.setRepeatCount(-1);
        LinearInterpolator interpolator = new LinearInterpolator();
        fanAnimation.setInterpolator(interpolator);
        fanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (mFanView != null) {
            mFanView.startAnimation(fanAnimation);
        }
    }

    private void slowDownFan() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Three turns in 1700 ms, slowing down, mirror the spin-up. The shake starts when this
        // ends.
        fanAnimation = new RotateAnimation(0, 360 * 3, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(1700);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        fanAnimation.setInterpolator(interpolator);
        fanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The finished slow-down is dropped before the shake starts; the shake animation
                // itself is kept in a local.
                fanAnimation = null;
                shakeFan();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mFanView.startAnimation(fanAnimation);
    }

    private void shakeFan() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The shake is defined in the anim_fan_shake resource; the code only sets a linear
        // interpolator on it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fan_shake);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // fanSpinning is reset when the shake begins, not when it ends.
                fanSpinning = false;
                if (!shakeStarted) {
                    shakeStarted = true;
                    shakePermissionIcon();
                }
                // showSizeView runs at every shake start. Each run replays the size fade-in and
                // registers another layout listener.
                showSizeView();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setInterpolator(interpolator);
        if (mFanView != null) {
            mFanView.startAnimation(animation);
        }
    }

    private void showSizeView() {
        if (mSizeView == null || mObjectRippleView == null || mHeadView == null) {
            return;
        }
        mSizeView.setVisibility(View.VISIBLE);

        // alpha, scaleX and scaleY each go from 0 to 1 together over 500 ms, so the view grows
        // from a point as it fades in.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSizeView, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mSizeView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mSizeView, "scaleY", 0f, 1f);

        alpha.setDuration(500);
        scaleX.setDuration(500);
        scaleY.setDuration(500);

        AnimatorSet t = new AnimatorSet();
        t.playTogether(alpha, scaleX, scaleY);
        t.start();

        // The ripple centre is offset by home_fan_top_padding in pixels.
        mObjectRippleView.setCenterOffset(getResources().getDimensionPixelSize(R.dimen.home_fan_top_padding));
        mHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The ripple starts 1000 ms after the head's next layout. The listener then
                // removes itself, so it fires once per showSizeView call.
                BaseApp.postDelayed(() -> startRipple(), 1000L);
                if (mHeadView != null) {
                    mHeadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }

            private void startRipple() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mObjectRippleView == null) {
                    return;
                }
                if (mFanView != null) {
                    // Half the fan width minus DeviceUtils.dp2px(17.0f); a 240-wide fan with an offset
                    // of 34 gives 86.
                    mObjectRippleView.setInitialRadius(mFanView.getWidth() / 2 - DeviceUtils.dp2px(17.0f));
                }
                mObjectRippleView.setColor(getResources().getColor(R.color.white));
                mObjectRippleView.startRippleAnimation();
            }
        });
    }

    private void startRocketAnimation(View view) {
        ImageView iv_rocket = view.findViewById(R.id.iv_rocket);
        // dp sizes converted to pixels: 86 dp for the rocket and 11 dp for the bubble.
        final int rocketHeight = DisplayUtil.dp2px(86f);
        final int bubbleHeight = DisplayUtil.dp2px(11f);
        View viewHide = view.findViewById(R.id.view_hide);
        // The cover view is as tall as the rocket plus the bubble, e.g. 258 + 33 = 291 if
        // DisplayUtil.dp2px returns those values.
        viewHide.getLayoutParams().height = rocketHeight + bubbleHeight;
        viewHide.requestLayout();

        ImageView iv_map = view.findViewById(R.id.iv_map);
        iv_map.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Moves the map down by its height minus the rocket height: a 600 px map and a 258
                // px rocket give 342 px.
                iv_map.setTranslationY(iv_map.getHeight() - rocketHeight);
                // The rocket moves 3 dp through one sine period every 1500 ms, without end.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DeviceUtils.dp2px(3.0f));
                animation.setInterpolator(new CycleInterpolator(1));
                animation.setRepeatCount(-1);
                animation.setDuration(1500);
                iv_rocket.startAnimation(animation);

                // Keyframes 0, -180 and -360 with a linear interpolator make one steady
                // counter-clockwise turn every 8000 ms. Since -360 looks the same as 0, each
                // repeat starts without a jump.
                ObjectAnimator animator = ObjectAnimator.ofFloat(iv_map, View.ROTATION, 0, -180, -360);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(-1);
                animator.setDuration(8000);
                animator.start();

                // Removed after the first layout, so these animations start only once per created
                // view.
                iv_map.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void updateProtectedDays() {
        // The "" + makes this a String, so setText(CharSequence) is used. If DateUtil.INSTANCE.getUsedDays() yields
        // an int, dropping it would select setText(int) and look up a resource id instead.
        mProtectedDays.setText("" + DateUtil.INSTANCE.getUsedDays());
    }

    @OnClick
    public void onClick(View v) {
        // The id is kept so a later grant in onPermissionsGranted(int, List), or a return in onResume(), can replay the same
        // click.
        pendingViewId = v.getId();
        handleClick(pendingViewId);
    }

    /**
     * The field is assigned before registerReceiver runs, so it is non-null even if registering
     * threw. onDestroyView's unregister catches IllegalArgumentException.
     */
    private void registerNetworkReceiver() {
        try {
            networkReceiver = new NetWorkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            L.log(e.getMessage());
        }

    }


    @Override
    public void showPermissionRemind(boolean show) {
        // Only the first true call does anything. False calls and later true calls are ignored,
        // and no view changes here.
        if (!warningShown && show) {
            warningShown = true;
            reportEvent("Home_Warnning_Show");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        if (null == presenter || null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // Only the first granted permission is examined, so a grant of several permissions is
        // routed by whichever comes first in the list.
        String permission = permissions.get(0);
        L.log(permission + "  onSucceed  " + requestCode);
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Setting the presenter's pending id to 0 makes onResume's replay block skip it; this
            // callback replays the click itself below.
            presenter.setPendingViewId(0);
            presenter.trackStoragePermission();

            if (pendingViewId == R.id.onekey_clean_btn) {
                reportEvent("ButtonScan_StoragePermissionApplication_Click");
                if (presenter.getRiskStatus() == -1 &&
                        presenter.isFirstRiskScan()) {
                    reportEvent("Home_Ball_Risk_Permission_Enable");
                }

            } else if (pendingViewId == R.id.ll_recommend) {
                reportEvent("JunkFiles_StoragePermissionApplication_Click");
            } else if (pendingViewId == R.id.app_cleaning) {
                reportEvent("WhatsAppCleaning_StoragePermissionApplication_Click");
            } else if (pendingViewId == R.id.look_view) {
                reportEvent("WhatsAppArrangement_StoragePermissionApplication_Click");
            } else if (pendingViewId == R.id.layout_large_file) {
                reportEvent("Largefile_StoragePermissionApplication_Click");
            } else if (pendingViewId == R.id.fanView) {
                reportEvent("Home_Ball_Risk_Permission_Enable");
            }

            // A FileObserverCommand is posted on RxBus after every storage grant, whichever tile
            // asked.
            RxBus.getDefault().post(new FileObserverCommand());
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            presenter.trackLocationPermission();
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            // The second flow-step event is sent once, and only when the phone-state grant came
            // from the flow tile.
            if (pendingViewId == R.id.ll_flow_monitoring) {
                if (!phonePermissionOpened) {
                    reportEvent("DataMonitoring_Permission2_Opened");
                    phonePermissionOpened = true;
                }
            }
        }
        // The saved click is replayed for every permission type, location included.
        handleClick(pendingViewId);
        // Sent after the replay for the picture tile, whichever permission was granted.
        if (pendingViewId == R.id.layout_image_clean) {
            reportEvent("PictureCleanup_StoragePermissionApplication_Click");
        }
    }

    private void requestUsagePermission() {
        // 10086 is the code finishActivity later uses. waitingForSettings lets onResume() resume the
        // pending action on return.
        PermissionsHelper.openUsageAccessSettings(getActivity(), 10086);
        waitingForSettings = true;
        // The floating guide appears 500 ms after the settings screen is launched.
        BaseApp.postDelayed(() -> showUsagePermissionGuide(), 500L);
    }


    private void showUsagePermissionGuide() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Any id other than the app-manage tile reports the phone-boost guide event.
        if (pendingViewId == R.id.layout_app_manage) {
            reportEvent("SoftwareManagement_PermissionApplication1_Guide_Show");
        } else {
            reportEvent("PhoneBoost_PermissionApplication1_Guide_Show");
        }
        FloatWindow.INSTANCE.showPermissionView(getContext());
    }

    // Polls every second until the required permissions are granted, then returns to the home screen.
    private void startPermissionPolling(boolean fromFloatBall) {
        // Only one poller exists at a time. While permissionTimer is set, further calls do
        // nothing, so the fromFloatBall value of the first call stays in effect.
        if (permissionTimer == null) {
            permissionTimer = new Timer();
            permissionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Each tick does nothing until PermissionUtilKt.getMissingPermissions(getContext()) returns an empty list.
                    // The first tick runs at once and the rest every 1000 ms on the Timer's own
                    // thread. The UI work is therefore handed to BaseApp.runOnMainThread rather than done here.
                    int sum = PermissionUtilKt.getMissingPermissions(getContext()).size();
                    if (sum != 0) {
                        return;
                    }
                    BaseApp.runOnMainThread(() -> finishPermissionCheck(fromFloatBall));

                }

                private void finishPermissionCheck(boolean fromFloatBall) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Closes the permission dialog if its confirm click has not already done so.
                    if (singleDialog != null) {
                        singleDialog.dismiss();
                        singleDialog = null;
                    }
                    FloatWindow.INSTANCE.dismissPermissionViewDelayed(getContext());

                    if (permissionTimer != null) {
                        permissionTimer.cancel();
                        permissionTimer = null;
                    }
                    // waitingForSettings is cleared by onResume() whenever the fragment resumes. So this
                    // block runs only if the grant is seen while the user is still in the other
                    // screen. It then calls finishActivity(10086), the same request code
                    // requestUsagePermission gives to PermissionsHelper.openUsageAccessSettings. It also relaunches
                    // MainActivity with intent_param_mode 20, which handleLaunchAction routes to
                    // continueAfterPermission.
                    if (waitingForSettings) {
                        waitingForSettings = false;
                        RxBus.getDefault().post(new FileObserverCommand());

                        if (getActivity() != null) {
                            getActivity().finishActivity(10086);
                            L.log("CODE_REQUEST_USAGE finish return main");
                        }
                        // Risk status 3 is set by showCpuHighBall and 2 by showRunSlowBall. Other
                        // statuses send no event, but events are flushed either way.
                        if (fromFloatBall) {
                            if (presenter.getRiskStatus() == 3) {
                                reportEvent("Home_Ball_CpuHigh_Permission_Enable");
                            } else if (presenter.getRiskStatus() == 2) {
                                reportEvent("Home_Ball_RunSlow_Permission_Enable");
                            }
                            UpEventUtil.flushEvents();
                        }

                        Intent jumpMainIntent = new Intent(getContext(), MainActivity.class);
                        jumpMainIntent.putExtra("intent_param_mode", 20);
                        startActivity(jumpMainIntent);
                    }
                }
            }, 0L, 1000L);
        }
    }

    private void requestStatsPermission() {
        // Uses request code 100 and does not set waitingForSettings, so neither
        // finishActivity(10086) nor the resume check in onResume() acts on it.
        PermissionsHelper.openUsageAccessSettings(getActivity(), 100);
        // The guide overlay appears 500 ms later, with no activity check.
        BaseApp.postDelayed(() -> showPermissionGuide(), 500L);
    }

    private void showPermissionGuide() {
        FloatWindow.INSTANCE.showPermissionView(getContext());
    }

    /**
     * Replaces any earlier flow timer. The new one checks both flow permissions at once and then
     * every 1000 ms, and does the work on the main thread.
     */
    private void startFlowPermissionPolling() {

        if (flowTimer != null) {
            try {
                flowTimer.cancel();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        flowTimer = new Timer();
        flowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BaseApp.runOnMainThread(() -> checkFlowPermissions());
            }

            private void checkFlowPermissions() {
                if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
                    // sum counts missing permissions, 0 to 2. Example: usage granted and phone
                    // state missing gives sum 1. The usage step is marked granted, the phone step
                    // revoked, and updateStep(1) runs. DataMonitoring_Permission1_Opened is sent
                    // only on the first such tick, because statsPermissionOpened stays true after
                    // that.
                    int sum = 0;
                    boolean usage = PermissionUtilKt.hasUsageStatsPermission(getContext());
                    boolean readPhoneState = PermissionUtilKt.hasReadPhoneStatePermission(getContext());

                    if (!usage) {
                        sum++;
                    }
                    if (!readPhoneState) {
                        sum++;
                    }
                    // With both granted, the timer stops and the step dialog closes. This path
                    // logs but starts no activity.
                    if (usage && readPhoneState) {
                        if (flowTimer != null) {
                            flowTimer.cancel();
                            flowTimer = null;
                        }
                        LogUtil.INSTANCE.log(className, "\u8fdb\u5165FlowMonitoringActivity");

                        if (flowStepDialog != null) {
                            flowStepDialog.dismiss();
                        }
                    } else {
                        // Step marks are updated only while flowStepDialog.isAdded() is true.
                        if (flowStepDialog != null && flowStepDialog.isAdded()) {

                            if (usage) {
                                if (!statsPermissionOpened) {
                                    reportEvent("DataMonitoring_Permission1_Opened");
                                    statsPermissionOpened = true;
                                }
                                flowStepDialog.markGranted("PERMISSION_STAS");

                            } else {
                                flowStepDialog.markRevoked("PERMISSION_STAS");

                            }
                            if (readPhoneState) {
                                flowStepDialog.markGranted("PERMISSION_PHONE_STATE");
                            } else {
                                flowStepDialog.markRevoked("PERMISSION_PHONE_STATE");
                            }
                            flowStepDialog.updateStep(sum);
                        }
                    }
                }
            }
        }, 0L, 1000L);
    }

    @Override
    public void showPermissionDialog(boolean fromFloatBall) {
        // A new dialog is built on every call. The show events at the end are sent even when getActivity()
        // is finishing and the dialog is not shown.
        singleDialog = new PermissonSingleDialog();
        // The text comes from PermissionUtilKt.getUsageStatsDescription, and every tile uses the
        // phone-boost origin string.
        singleDialog.setPermission(PermissionUtilKt.getUsageStatsDescription(getContext()));
        singleDialog.setOriginId(R.string.PhoneBoost_AccessibilityPermission_Dialoge1);
        if (!getActivity().isFinishing()) {
            singleDialog.showDialog(getActivity().getSupportFragmentManager());
        }
        // On confirm, the event depends on pendingViewId and fromFloatBall. tv_cpucooling sends
        // one only from the float ball, and ids not listed send none.
        singleDialog.setConfirmClick(() -> {
            switch (pendingViewId) {
                case R.id.layout_app_manage:
                    reportEvent("SoftwareManagement_PermissionApplication1_Click");
                    break;
                case R.id.ram_accelerate:
                    if (fromFloatBall) {
                        reportEvent("Home_Ball_RunSlow_Permission_Apply");
                    } else {
                        reportEvent("PhoneBoost_PermissionApplication1_Click");
                    }
                    break;
                case R.id.layout_usereport:
                    reportEvent("CleanRecord_PermissionApplication_Click");
                    break;
                case R.id.ll_battry:
                    reportEvent("Battry_Permissionapplication_continue_Click");
                    break;
                case R.id.tv_cpucooling:
                    if (fromFloatBall) {
                        reportEvent("Home_Ball_CpuHigh_Permission_Apply");
                    }
                    break;
                default:
                    break;
            }
            if (singleDialog != null) {
                singleDialog.dismiss();
                singleDialog = null;
            }
            // Polling starts only when PermissionUtilKt.isBackgroundPopAllowed(getContext()) is true. Otherwise only onResume() checks
            // the result, on return.
            requestUsagePermission();
            if (PermissionUtilKt.isBackgroundPopAllowed(getContext())) {
                startPermissionPolling(fromFloatBall);
            }
            return null;
        });
        // Show events for three tiles. openAppManage and openBattery send their own show events
        // before calling, and other ids send none here.
        switch (pendingViewId) {
            case R.id.ram_accelerate:
                reportEvent("PhoneBoost_PermissionApplication1_Show");
                break;
            case R.id.layout_usereport:
                reportEvent("CleanRecord_PermissionApplication_Show");
                break;
            case R.id.ll_battry:
                reportEvent("Battry_Permissionapplication_Guide_Show");
                break;
            default:
                break;
        }
    }

    public void updateLargeFileIntro() {

        // large_file_size defaults to 0, which selects the plain introduction.
        long lareFileSize = SPHelper.getInstance().getLong("large_file_size", 0L);
        if (lareFileSize > 0) {
            StorageSize size = StorageUtil.convertStorageSize(lareFileSize);
            String value = CleanUnitUtil.formatSize(size) + size.sizeUnit;
            String content = getString(R.string.Largefile_found1, value);
            SpannableString str = new SpannableString(content);
            int indexUnit = content.indexOf(value);
            if (indexUnit != -1) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_highlight_warning)),
                        indexUnit, indexUnit + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mTvLargeFileIntro.setText(str);
        } else {
            mTvLargeFileIntro.setText(R.string.Home_largefile_introduction);
        }
    }

    private void shakePermissionIcon() {
        // Starts 200 ms later and re-checks getContext() and getActivity(), since the fragment may be gone by then.
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The pivot is the horizontal centre, 20% down from the top. Keyframes 0, 15, 0,
                // -15 and 0 degrees take 300 ms, and repeatCount 3 plays them four times, 1200 ms
                // in all.
                mIvPermissionControll.setPivotX(mIvPermissionControll.getWidth() / 2);
                mIvPermissionControll.setPivotY(mIvPermissionControll.getHeight() * 0.2f);
                ObjectAnimator xxx = ObjectAnimator.ofFloat(mIvPermissionControll, View.ROTATION, 0, 15f, 0, -15f, 0);
                xxx.setInterpolator(new LinearInterpolator());
                xxx.setRepeatCount(3);
                xxx.setDuration(300);
                xxx.start();
            }
        }, 200L);

    }


    private void updateDepthCleanDesc() {
        if (tvaDepthCleanDesc == null) {
            return;
        }
        String depthCache = SPHelper.getInstance().getString("depth_clean_decri_mainactivity", "");
        LogUtil.INSTANCE.log(className, "\u6df1\u5ea6\u6e05\u7406,\u66f4\u65b0sp\u7684\u503c\u4e3a" + depthCache);
        // A stored "0B" is treated like no value, so a scan that found nothing shows the generic
        // subtitle.
        if (TextUtils.isEmpty(depthCache) || "0B".equals(depthCache)) {
            tvaDepthCleanDesc.setText(R.string.DeepClean_FeatureName_SubTitle1);
        } else {
            String content = getString(R.string.DeepClean_FeatureName_SubTitle, depthCache);
            SpannableString str = new SpannableString(content);
            int index = content.indexOf(depthCache);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_highlight_warning)),
                        index, index + depthCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvaDepthCleanDesc.setText(str);
        }
    }

    private void updateImageCleanDesc() {
        String sizeUnitCache = SPHelper.getInstance().getString("image_clean_decri_mainactivity", "");
        LogUtil.INSTANCE.log(className, "\u56fe\u7247\u6e05\u7406\u4e3b\u9875,\u66f4\u65b0sp\u7684\u503c\u4e3a" + sizeUnitCache);
        // Unlike the depth text, no zero-size string is filtered here. Any non-empty stored value
        // is shown and coloured.
        if (TextUtils.isEmpty(sizeUnitCache)) {
            mTvImageCleanDescri.setText(R.string.Home_PictureCleanup_Content2);
        } else {
            String content = getString(R.string.Home_PictureCleanup_Content1, sizeUnitCache);
            SpannableString str = new SpannableString(content);
            int index = content.indexOf(sizeUnitCache);
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_highlight_warning)),
                        index, index + sizeUnitCache.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvImageCleanDescri.setText(str);
        }
    }

    /**
     * EventBus delivers this on the main thread, and only between initData's register and
     * onDestroyView's unregister.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReleaseRam(CleanedRam ram) {
        if (null != mRamPercentage) {
            // New percent = shown label minus ram.getRam() * 100 / (DeviceUtils.getTotalMemory() * 1024). For a
            // label of 70%, getRam() 204800 and DeviceUtils.getTotalMemory() 4096: 204800 * 100 / 4194304 ≈ 4.88, giving
            // about 65.12. The label must parse as a float once "%" is removed.
            float percent = Float.valueOf(mRamPercentage.getText().toString().replace("%", ""))
                    - ram.getRam() * 100.0F / (DeviceUtils.getTotalMemory() * 1024L);
            // The new value is stored in CleanUtils and updateRamInfo re-reads it, so the ring,
            // the label and the alert all change together.
            CleanUtils.getInstance().setMemoryPercentage(percent);
            updateRamInfo();

        }
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void updateRamInfo() {
        // The RAM total comes from the presenter. The float and text forms of the percentage both
        // come from CleanUtils.
        mTotalRAM.setText(getString(R.string.Home_RunningSpaceNumber, presenter.getMemoryText()));

        float percentage = CleanUtils.getInstance().getMemoryPercentage(false);
        String percentageTxt = CleanUtils.getInstance().getMemoryPercentage(false, true);
        mRamPercentage.setText(getString(R.string.Home_RunningSpacePercent, percentageTxt));
        mPercentViewRam.setPercent(percentage);

        // The RAM alert shows only when the usage reaches ConfigUtilKt.getRamThreshold() and
        // AccelerateManager.INSTANCE.isAccelerateExpired() is true. INVISIBLE keeps the alert's space in the layout.
        if (percentage >= ConfigUtilKt.getRamThreshold() && AccelerateManager.INSTANCE.isAccelerateExpired()) {
            mTvRamAlert.setVisibility(View.VISIBLE);
            mTvRamAlert.setText(percentageTxt + "%");
        } else {
            mTvRamAlert.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    public void updateStorageInfo() {
        // The percentage is read once and used for both the label and the ring.
        String percentage = presenter.getStoragePercent();
        mTotalStorage.setText(getString(R.string.Home_StorageNumber, presenter.getStorageText()));
        mStoragePercentage.setText(getString(R.string.Home_StoragePercent, percentage));
        // If presenter.getStoragePercent() does not parse as a float, the text still shows it but the ring keeps
        // its previous percent.
        try {
            float percentageNum = Float.parseFloat(percentage);
            mPercentViewRom.setPercent(percentageNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showPermissionState(int sum) {
        if (mTvPermissionsDesc == null) {
            return;
        }
        // Example: sum 3 formats as "3", and the first "3" found in the text is coloured. A zero
        // or negative sum shows the neutral text.
        if (sum > 0) {
            String value = String.valueOf(sum);
            String content = getString(R.string.SensitivePermissions_Have, value);
            SpannableString str = new SpannableString(content);
            int unitIndex = content.indexOf(value);
            if (unitIndex != -1) {
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_highlight_warning)), unitIndex
                        , unitIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvPermissionsDesc.setText(str);
        } else {
            mTvPermissionsDesc.setText(R.string.SensitivePermissions_Content);
        }
    }

    @Override
    public void showFlowTotal(long allTraffic) {
        if (mTvFlowDesc == null) {
            return;
        }
        // Below API 23 and from API 23 on, different strings carry the size, formatted to two
        // decimals with its unit. A zero or negative total shows the same default in both cases.
        if (Build.VERSION.SDK_INT < 23) {
            if (allTraffic > 0) {
                String value = FileUtils.formatSizeValue(allTraffic, "%.2f") + FileUtils.getSizeUnit(allTraffic);
                mTvFlowDesc.setText(getString(R.string.DataMonitoring_Content2, value));
            } else {
                mTvFlowDesc.setText(R.string.DataMonitoring_Content1);
            }

        } else {
            if (allTraffic > 0) {
                String value = FileUtils.formatSizeValue(allTraffic, "%.2f") + FileUtils.getSizeUnit(allTraffic);
                mTvFlowDesc.setText(getString(R.string.Home_DataMonitoring_Content4, value));
            } else {
                mTvFlowDesc.setText(R.string.DataMonitoring_Content1);
            }
        }
    }

    @Override
    public void showAppDataSize(long packageSize) {
        if (mTvUserReport == null) {
            return;
        }
        // Same formatting as the flow total. A size of 0 or less shows the plain report text.
        if (packageSize > 0) {
            String value = FileUtils.formatSizeValue(packageSize, "%.2f") + FileUtils.getSizeUnit(packageSize);
            mTvUserReport.setText(getString(R.string.Home_ApplicationReport_Content1, value));
        } else {
            mTvUserReport.setText(R.string.ApplicationReport_Content);
        }
    }

    @Override
    public void showWifiName(String num) {
        if (mTvWifiDesc == null) {
            return;
        }
        // The parameter carries the network name. An empty value shows the protection text.
        if (ObjectUtils.isNotEmpty(num)) {
            mTvWifiDesc.setText(getString(R.string.Home_SafetyWiFI_Content1, num));
        } else {
            mTvWifiDesc.setText(R.string.WiFiSafety_Protectcontent);
        }
    }


    @Override
    public void showNoTrash() {
        reportEvent("Home_Ball_Junk_Show");
        // Uses the alert theme and hides the size, unit and ROM alert. Unlike showTrashSize, it
        // does not set the risk status or make the button clickable.
        updateBallTheme(2);
        mSizeTxt.setVisibility(View.INVISIBLE);
        mTvRomAlert.setVisibility(View.INVISIBLE);
        mUnitTxt.setVisibility(View.INVISIBLE);
        mTipTxt.setVisibility(View.VISIBLE);
        mTipTxt.setText(R.string.Home_Ball_ButtonContent8);
        mDescTxt.setVisibility(View.GONE);
        mTipDescTxt.setVisibility(View.GONE);
        mOneKeyCleanBtn.setText(R.string.Home_Ball_ButtonClean);
    }

    @Override
    public void updateMidStatus() {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Both views are looked up in initView, so calls before it return without change.
        if (recommendText == null || recommendIcon == null) {
            return;
        }
        // The promotion is stored under promotionapp. handleClick reads the same key again when
        // the tile is tapped.
        PromotionApp app = SPHelper.getInstance().getObject("promotionapp", PromotionApp.class);
        // Falls back when no promotion is stored or DeviceUtils.isAppInstalled returns true for its package.
        // The VIP entry then appears only if home_vip_module_show_switch is exactly "1".
        if (app == null || DeviceUtils.isAppInstalled(app.getPackage_name())) {
            recommendText.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), R.color.t1));
            Config config = SPHelper.getInstance().getObject("config", Config.class);
            if (config != null && "1".equals(config.home_vip_module_show_switch)) {
                recommendMode = 1;
                reportEvent("Home_Vip_Show");
                recommendText.setText(R.string.Sidebar_VIP);
                recommendIcon.setImageResource(R.drawable.main_fragment_01d9);
            } else {
                recommendMode = 0;
                recommendText.setText(R.string.Home_JunkFiles);
                recommendIcon.setImageResource(R.drawable.main_fragment_0284);
            }

        } else {
            reportEvent("Home_RecommendedApp_Show");
            recommendMode = 2;
            GlideUtils.loadImage(app.getIcon_url(), recommendIcon);
            recommendText.setText(app.getName());
            recommendText.setTextColor(ContextCompat.getColor(BaseApp.getInstance().getContext(), R.color.t3));
        }

    }

    @Override
    public void updateFloatBallStatus() {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (adIconView == null) {
            return;
        }
        // This reads the PromotionFloatBallApp entry, not the recommend tile's promotionapp entry.
        PromotionApp app = SPHelper.getInstance().getObject("PromotionFloatBallApp", PromotionApp.class);
        // The float-ball icon needs both ConfigUtilKt.isFloatBallAdsEnabled() and a stored promotion; otherwise it is
        // GONE.
        if (!ConfigUtilKt.isFloatBallAdsEnabled() || app == null) {
            adIconView.setVisibility(View.GONE);
        } else {
            reportEvent("AD_Home_LM_ICON_Show");
            adIconView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getContext(), app.getIcon_url(), adIconView, null);
        }
    }

    @Override
    public void updateLoginStatus(boolean show) {
        if (mIvTopNoAd == null) {
            return;
        }
        // Only two transitions change anything: GONE to VISIBLE when show is false, and VISIBLE or
        // INVISIBLE to GONE when show is true.
        if (View.GONE == mIvTopNoAd.getVisibility()) {
            if (!show) {
                mIvTopNoAd.setVisibility(View.VISIBLE);
            }
        } else {
            if (show) {
                mIvTopNoAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showRunSlowBall() {
        // Stores 2 as the last recommended ball function and sets risk status 2;
        // finishPermissionCheck reads that status to pick its float-ball event.
        SPHelper.getInstance().putInt("last_home_ball_recommended_function", 2);

        reportEvent("Home_Ball_RunSlow_Show");
        presenter.setRiskStatus(2);
        updateBallTheme(2);
        mSizeTxt.setVisibility(View.INVISIBLE);
        mTvRomAlert.setVisibility(View.INVISIBLE);
        mUnitTxt.setVisibility(View.INVISIBLE);
        mTipTxt.setVisibility(View.VISIBLE);
        mTipTxt.setText(R.string.Home_Slowrunning);
        mTipTxt.setTextColor(getResources().getColor(R.color.t5));
        mDescTxt.setVisibility(View.GONE);
        mTipDescTxt.setVisibility(View.GONE);
        mOneKeyCleanBtn.setClickable(true);
        mOneKeyCleanBtn.setText(R.string.Notificationbar_RemainingMemory_SpeedUp);

    }

    @Override
    public void showCpuHighBall() {
        // Same layout as showRunSlowBall, but with status and stored function 3 and the cool-down
        // button label.
        presenter.setRiskStatus(3);

        SPHelper.getInstance().putInt("last_home_ball_recommended_function", 3);

        reportEvent("Home_Ball_CpuHigh_Show");
        updateBallTheme(2);
        mSizeTxt.setVisibility(View.INVISIBLE);
        mTvRomAlert.setVisibility(View.INVISIBLE);
        mUnitTxt.setVisibility(View.INVISIBLE);
        mTipTxt.setVisibility(View.VISIBLE);
        mTipTxt.setText(R.string.Home_Cpuhigh);
        mTipTxt.setTextColor(getResources().getColor(R.color.t5));
        mDescTxt.setVisibility(View.GONE);
        mTipDescTxt.setVisibility(View.GONE);
        mOneKeyCleanBtn.setClickable(true);
        mOneKeyCleanBtn.setText(R.string.Home_Cooldown);
    }


    /**
     * Lets the presenter set the pending tile id, so permission replays and
     * continueAfterPermission act on the tile it chose.
     */
    @Override
    public void setClickedViewId(int viewId) {
        pendingViewId = viewId;
    }

    @Override
    public void showCpuCooling(boolean fromfloatball) {
        Intent intent = new Intent(getContext(), CPUScanAndListActivity.class);
        // Float-ball launches add cpu_cooling_from 1 to the intent; a normal tap sends no extra.
        if (fromfloatball) {
            intent.putExtra("cpu_cooling_from", 1);
        }
        startActivity(intent);
    }

    @Override
    public void showNoNeedCooling(boolean fromfloatball) {
        Intent intent = new Intent(getContext(), CPUDetailActivity.class);
        if (fromfloatball) {
            intent.putExtra("cpu_cooling_from", 1);
        }
        // The detail screen also gets intent_param_mode 0.
        intent.putExtra("intent_param_mode", 0);
        startActivity(intent);
    }

    @Override
    public void showNotificationCleanStatus(boolean show, long appUnreadCnt, long appUnreadNotificationCnt) {
        if (show) {
            int resId = 0;
            String value = null;
            // The app count takes priority. With appUnreadCnt 0 and appUnreadNotificationCnt 12,
            // value is "12", Content2 is used and the first "12" is coloured red. When both counts
            // are 0, value stays null and the default text is shown, so resId 0 is never used.
            if (appUnreadCnt > 0) {
                value = String.valueOf(appUnreadCnt);
                resId = R.string.Home_Notificationbarcleanup_Content1;
            } else if (appUnreadNotificationCnt > 0) {
                value = String.valueOf(appUnreadNotificationCnt);
                resId = R.string.Home_Notificationbarcleanup_Content2;
            }
            if (ObjectUtils.isNotEmpty(value)) {
                String content = getString(resId, value);
                SpannableString str = new SpannableString(content);
                int unitIndex = content.indexOf(value);
                if (unitIndex != -1) {
                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_red_light)),
                            unitIndex, unitIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvNotificationManageHint.setText(str);
                } else {
                    tvNotificationManageHint.setText(getString(R.string.Home_Notificationbarcleanup_Content));
                }
            } else {
                tvNotificationManageHint.setText(getString(R.string.Home_Notificationbarcleanup_Content));
            }
        } else {
            tvNotificationManageHint.setText(getString(R.string.Home_Notificationbarcleanup_Content));
        }

    }

    @Override
    public void showInformationProtectionStatus(boolean show, long imgConsultCnt, long msgConsultCnt) {
        if (show) {
            int resId = 0;
            String value = null;
            // Same rule as the notification hint: the image count takes priority over the message
            // count, and two zero counts show the default text.
            if (imgConsultCnt > 0) {
                value = String.valueOf(imgConsultCnt);
                resId = R.string.Home_InformationProtection_Content1;
            } else if (msgConsultCnt > 0) {
                value = String.valueOf(msgConsultCnt);
                resId = R.string.Home_InformationProtection_Content2;
            }
            if (ObjectUtils.isNotEmpty(value)) {
                String content = getString(resId, value);
                SpannableString str = new SpannableString(content);
                int unitIndex = content.indexOf(value);
                if (unitIndex != -1) {
                    str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_red_light)),
                            unitIndex, unitIndex + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvInformationProtectionDesc.setText(str);
                } else {
                    mTvInformationProtectionDesc.setText(getString(R.string.InformationProtection_Content1));
                }
            } else {
                mTvInformationProtectionDesc.setText(getString(R.string.InformationProtection_Content1));
            }

        } else {
            mTvInformationProtectionDesc.setText(getString(R.string.InformationProtection_Content1));
        }

    }

    @Override
    public void showAccelerate(boolean fromfloatball) {
        Intent intent = new Intent(getContext(), AccelerateScanAndListActivity.class);
        // Float-ball launches add accelerate_from 2. showNoNeedAccelerate also sends
        // intent_param_mode 0 to the detail screen.
        if (fromfloatball) {
            intent.putExtra("accelerate_from", 2);
        }
        startActivity(intent);
    }

    @Override
    public void showNoNeedAccelerate(boolean fromfloatball) {
        Intent intent = new Intent(getContext(), AccelerateDetailActivity.class);
        if (fromfloatball) {
            intent.putExtra("accelerate_from", 2);
        }
        intent.putExtra("intent_param_mode", 0);
        startActivity(intent);
    }


    @Override
    public void showNoStoragePermission() {
        reportEvent("Home_Ball_Risk_Show");
        // -1 is the code checked against presenter.getRiskStatus() in the storage-grant branch of onPermissionsGranted(int,
        // List).
        presenter.setRiskStatus(-1);
        updateBallTheme(0);
        mSizeTxt.setVisibility(View.INVISIBLE);

        mTvRomAlert.setVisibility(View.INVISIBLE);
        // Clears the ROM text on the remote view, as showFineState does.
        RemoteViewManager.INSTANCE.setRomAlert("");
        mUnitTxt.setVisibility(View.INVISIBLE);
        mTipTxt.setVisibility(View.VISIBLE);
        mDescTxt.setVisibility(View.GONE);
        mTipDescTxt.setVisibility(View.VISIBLE);
        mTipTxt.setText(R.string.Home_Ball_ButtonContent1);
        mTipDescTxt.setText(R.string.Home_Ball_ButtonContent2);
        mOneKeyCleanBtn.setText(R.string.Home_Ball_ButtonScan);

    }


    @Override
    public void showTrashSize(StorageSize size, long total) {
        reportEvent("Home_Ball_Junk_Show");
        // Risk status 1 and stored function 1 mark the junk ball.
        presenter.setRiskStatus(1);

        SPHelper.getInstance().putInt("last_home_ball_recommended_function", 1);

        // The thresholds are 2^31 and 2^30. Above 2^31 gets the warning theme (1), above 2^30 up
        // to 2^31 the alert theme (2), and the rest the normal theme (0). Example: total
        // 1,610,612,736 is above 2^30 but not 2^31, so it gets theme 2.
        if (total > 2147483648L) {
            updateBallTheme(1);
        } else if (total > 1073741824L) {
            updateBallTheme(2);
        } else {
            updateBallTheme(0);
        }
        mSizeTxt.setVisibility(View.VISIBLE);
        mUnitTxt.setVisibility(View.VISIBLE);
        mTipTxt.setVisibility(View.INVISIBLE);
        mTipDescTxt.setVisibility(View.GONE);
        String dValue = CleanUnitUtil.formatSize(size.sizeValue);
        // The ball shows the number and the unit in separate views. The ROM alert below joins them
        // as value plus unit.
        String value = CleanUnitUtil.formatSize(size.sizeValue, size.sizeUnit);
        mSizeTxt.setText(value);
        mUnitTxt.setText(size.sizeUnit);

        // The badge count 1 goes to KeepLiveService and the remote view gets the size text only
        // when dValue is non-null and ConfigUtilKt.isRomAboveAlert(total) is true. The storage alert is shown
        // only while recommendMode is 0.
        if (null != dValue && ConfigUtilKt.isRomAboveAlert(total)) {
            Intent intent = new Intent(getContext(), KeepLiveService.class);
            intent.setAction("intent_param_action_setbadge");
            intent.putExtra("intent_param_command_badge_count", 1);
            getContext().startService(intent);

            String romNotifyContent = CleanUnitUtil.getRomAlertContent(size.sizeValue, size.sizeUnit);
            RemoteViewManager.INSTANCE.setRomAlert(romNotifyContent);


            if (recommendMode == 0) {
                String topBt = value + size.sizeUnit;
                mTvRomAlert.setText(topBt);
                mTvRomAlert.setVisibility(View.VISIBLE);
            } else {
                mTvRomAlert.setVisibility(View.INVISIBLE);
            }

        } else {
            RemoteViewManager.INSTANCE.setRomAlert("");
            mTvRomAlert.setVisibility(View.INVISIBLE);
        }

        // The junk state ends with the description visible and the clean label on a clickable
        // button.
        mDescTxt.setVisibility(View.VISIBLE);
        mDescTxt.setText(R.string.Home_Ball_ButtonContent8);
        mOneKeyCleanBtn.setText(R.string.Home_Ball_ButtonClean);
        mOneKeyCleanBtn.setClickable(true);

    }


    private void handleClick(int viewId) {

        // When CommonUtil.isFastDoubleClick() is true the click is dropped entirely, including replays from
        // permission callbacks.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (viewId) {
            // The icon re-reads its stored app on each tap, so a promotion removed since
            // updateFloatBallStatus opens nothing.
            case R.id.ad_icon: {
                reportEvent("AD_Home_LM_ICON_Click");
                PromotionApp app = SPHelper.getInstance().getObject("PromotionFloatBallApp", PromotionApp.class);
                // The float-ball dialog opens only for a stored app whose package name passes
                // ObjectUtils.isNotEmpty.
                if (app != null && ObjectUtils.isNotEmpty(app.getPackage_name())) {
                    RecommendAppDialog dialog = new RecommendAppDialog();
                    dialog.setApp(app);
                    dialog.setCallBack(new RecommendAppDialog.OnBtnCallBack() {
                        @Override
                        public void onClose() {
                            reportEvent("AD_Home_LM_ICON_Experience_Close");
                        }

                        @Override
                        public void onDownload(@NotNull String downloadUrl) {
                            reportEvent("AD_Home_LM_ICON_Experience_Click");
                            CommonUtil.openUrl(BaseApp.getInstance().getContext(), downloadUrl);

                        }
                    });
                    dialog.showDialog(getActivity().getSupportFragmentManager());
                }
                break;
            }

            case R.id.fanView:
                // Both flags come from the tip text: isClearGarbage when it equals text_risk, and
                // isRiskShow when it equals Home_Ball_ButtonContent9, which showFineState sets.
                boolean isClearGarbage = mTipTxt.getText().toString().trim()
                        .equals(getString(R.string.text_risk));
                boolean isRiskShow = mTipTxt.getText().toString().trim()
                        .equals(getString(R.string.Home_Ball_ButtonContent9));

                // First_ events depend on presenter.checkFirstMain(). Most tiles also send the plain event, but
                // the report and picture tiles send one or the other.
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Ball_Click");
                }
                if (isClearGarbage) {
                    reportEvent("Home_Ball_Risk_Ball_Click");
                }

                presenter.trackBallClick(isRiskShow);
                // The ball passes true as the second argument, plus the recommendFunc field. The
                // clean button below passes false and the same value through getRecommendFunc().
                presenter.clickHomeFuncButton(isRiskShow, true, isClearGarbage, recommendFunc);

                UpEventUtil.flushEvents();
                L.log("Clean tag MainPresenter.mCurrentRecommendFunc = " + MainPresenter.homeBallStatus);
                break;
            case R.id.menu:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Sidebar_Click");
                }
                reportEvent("Sidebar_Click");
                reportEvent("Home_Sidebar_Click");

                startActivity(new Intent(getContext(), SettingActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_enter,
                        R.anim.activity_exit);
                break;
            case R.id.feedbackview:
                if (mFeedbackView != null) {
                    mFeedbackView.setCountNull();
                }
                reportEvent("Home_Avatar_Click");
                // A true result from IntentUtil.openFeedbackTicket ends the tap; otherwise the
                // built-in feedback screen opens.
                if (IntentUtil.openFeedbackTicket(getContext())) {
                    break;
                }
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.onekey_clean_btn:

                // Recomputes the same two flags as the ball tap. Only the button's risk event
                // differs, and no First_ event is sent.
                boolean isRiskShow2 = mTipTxt.getText().toString().trim()
                        .equals(getString(R.string.Home_Ball_ButtonContent9));

                boolean isClearGarbage2 = mTipTxt.getText().toString().trim()
                        .equals(getString(R.string.text_risk));

                if (isClearGarbage2) {
                    reportEvent("Home_Ball_Risk_Button_Click");
                }

                presenter.clickHomeFuncButton(isRiskShow2, false, isClearGarbage2, getRecommendFunc());
                break;
            case R.id.ll_permission:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_SensitivePermissions_Click");
                }
                reportEvent("Home_SensitivePermissions_Click");
                openActivity(DangerousPermissionsActivity.class);
                break;
            case R.id.ll_permission_manage:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Permissionmanagement_Click");
                }
                reportEvent("Home_Permissionmanagement_Click");
                openActivity(PermissionControllActivity.class);
                break;
            case R.id.whatsapp_voice:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppArrangement_Voice_Click");
                }
                // For the voice tile the plain click event is sent only when presenter.hasStoragePermission() holds;
                // the other three tiles send it before that check.
                if (presenter.hasStoragePermission()) {
                    reportEvent("Home_WhatsAppArrangement_Voice_Click");
                    // With storage granted but no AppSpecialClean package installed, the
                    // not-installed dialog shows and the method returns rather than breaking.
                    if (!isAppSpecialInstalled()) {
                        if (!getActivity().isFinishing()) {
                            AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                        }
                        return;
                    }
                    presenter.openArrangeVoices();
                } else {
                    presenter.requestStoragePermission(getRationaleListener());
                }

                break;
            case R.id.whatsapp_img:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppArrangement_Picture_Click");
                }
                reportEvent("Home_WhatsAppArrangement_Picture_Click");
                if (presenter.hasStoragePermission()) {
                    if (!isAppSpecialInstalled()) {
                        if (!getActivity().isFinishing()) {
                            AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                        }
                        return;
                    }
                    presenter.openArrangeImages();
                } else {
                    presenter.requestStoragePermission(getRationaleListener());
                }

                break;
            case R.id.whatsapp_video:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppArrangement_Video_Click");
                }
                reportEvent("Home_WhatsAppArrangement_Video_Click");
                if (presenter.hasStoragePermission()) {
                    if (!isAppSpecialInstalled()) {
                        if (!getActivity().isFinishing()) {
                            AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                        }
                        return;
                    }
                    presenter.openArrangeVideos();
                } else {
                    presenter.requestStoragePermission(getRationaleListener());
                }

                break;
            case R.id.whatsapp_file:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppArrangement_Document_Click");
                }
                reportEvent("Home_WhatsAppArrangement_Document_Click");
                if (presenter.hasStoragePermission()) {
                    if (!isAppSpecialInstalled()) {
                        if (!getActivity().isFinishing()) {
                            AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                        }
                        return;
                    }
                    presenter.openArrangeFiles();
                } else {
                    presenter.requestStoragePermission(getRationaleListener());
                }

                break;
            case R.id.look_view:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppArrangement_View_Click");
                }
                reportEvent("Home_WhatsAppArrangement_View_Click");
                // The view tile sends its events here; openAppSpecialArrange then handles the
                // permission and install checks.
                openAppSpecialArrange();
                break;
            // Battery doctor opens through the component factory's battery provider, with no
            // First_ event.
            case R.id.ll_battery_doctor:
                reportEvent("Home_BatteryDoctor_Click");
                ComponentFactory.getInstance().getBatteryProvider().startBatteryActivity(getContext());
                break;
            case R.id.tv_game_accelerate:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_GameAcceleration_Click");
                }
                reportEvent("Home_GameAcceleration_Click");
                openGameAccelerate();
                break;
            case R.id.ll_information_protection:
                // The result of checkFirstMain is ignored here, so no First_ event is sent.
                presenter.checkFirstMain();
                openInformationProtection();
                break;
            case R.id.ll_flow_monitoring:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_DataMonitoring_Click");
                }
                reportEvent("Home_DataMonitoring_Click");
                openFlowMonitoring();
                break;
            case R.id.tv_cpucooling:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_CPU_Click");
                }
                reportEvent("Home_CPU_Click");
                presenter.onCpuCoolClick(false);
                break;
            case R.id.ram_accelerate:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_PhoneBoost_Click");
                }
                reportEvent("Home_PhoneBoost_Click");
                presenter.onRamAccelerateClick(false);
                break;
            case R.id.layout_app_manage:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Softwaremanagement_Click");
                }
                reportEvent("Home_Softwaremanagement_Click");
                openAppManage();
                break;
            case R.id.ll_recommend:
                // Acts on recommendMode. 0 starts a junk clean with source 2, and 1 only reports.
                // 2 opens the promoted-app dialog, or refreshes the tile when the stored app is
                // gone or has no package name.
                switch (recommendMode) {
                    case 0:
                        if (presenter.checkFirstMain()) {
                            reportEvent("First_Home_JunkFiles_Click");
                        }
                        reportEvent("Home_JunkFiles_Click");
                        presenter.onTrashCleanClick(2);
                        break;
                    case 1:
                        reportEvent("Home_Vip_Click");
                        break;
                    case 2: {
                        reportEvent("Home_RecommendedApp_Click");
                        PromotionApp app = SPHelper.getInstance().getObject("promotionapp", PromotionApp.class);
                        if (app != null && ObjectUtils.isNotEmpty(app.getPackage_name())) {
                            RecommendAppDialog dialog = new RecommendAppDialog();
                            dialog.setApp(app);
                            // This fragment is the callback, so onDownload(String) opens the download and
                            // onClose() sends no event.
                            dialog.setCallBack(this);
                            dialog.showDialog(getActivity().getSupportFragmentManager());
                            reportEvent("Home_RecommendedApp_Introduction_Show");
                        } else {
                            updateMidStatus();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.layout_usereport:
                // When CommonUtil.isFastRepeatClick() is true the click is ignored.
                if (CommonUtil.isFastRepeatClick()) {
                    break;
                }
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_ApplicationReport_Click");
                } else {
                    reportEvent("Home_ApplicationReport_Click");
                }
                openCleanReport();
                break;
            case R.id.ll_wifi:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Wi-FiSafety_Click");
                }
                reportEvent("Home_Wi-FiSafety_Click");
                openWifi();
                break;
            case R.id.layout_image_clean:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_PictureCleanup_Click");
                } else {
                    reportEvent("Home_PictureCleanup_Click");
                }
                openImageClean();
                break;
            case R.id.layout_large_file:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Largefile_Click");
                }
                reportEvent("Home_Largefile_Click");
                openLargeFile();
                break;
            case R.id.ll_battry:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Battry_Click");
                }
                reportEvent("Home_Battry_Click");
                openBattery();
                break;
            case R.id.tv_security:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Safety_Click");
                }
                reportEvent("Home_Safety_Click");
                openSecurity();
                break;
            case R.id.layout_notification_manage:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_Notificationbarcleanup_Click");
                }

                reportEvent("Home_Notificationbarcleanup_Click");
                openNotificationManage();
                break;
            // The checkFirstMain result is ignored here too; the deep-scan event is always sent.
            case R.id.depth_cleaning:
                presenter.checkFirstMain();
                reportEvent("Home_DeepScan_Click");
                openDepthClean();
                break;
            case R.id.app_cleaning:
                if (presenter.checkFirstMain()) {
                    reportEvent("First_Home_WhatsAppCleaning_Click");
                }
                reportEvent("Home_WhatsAppCleaning_Click");
                openAppSpecialClean();
                break;
            // Only reports; the no-ad icon opens nothing.
            case R.id.tv_ad_no:
                reportEvent("Home_NoAd_Click");
                break;
            default:
                break;
        }
    }


    private void openGameAccelerate() {
        // The SUM event is sent before opening, so the tile and launch mode 23 are counted the
        // same way.
        reportEvent("SUM_GameAcceleration_Use");
        openActivity(GameAccelerateActivity.class);
    }

    private void openSecurity() {
        // Uses UpEventUtil.uploadEvent with the context rather than reportEvent.
        UpEventUtil.uploadEvent("SUM_Safety_Use", getContext());
        openActivity(SecurityActivity.class);
    }

    private void openBattery() {
        // pendingViewId is set first so that, after the permission dialog and settings trip,
        // continueAfterPermission or finishPermissionCheck's relaunch returns to the battery flow.
        pendingViewId = R.id.ll_battry;
        if (PermissionUtilKt.getMissingPermissions(getContext()).size() == 0) {
            UpEventUtil.uploadEvent("SUM_Battry_Use", getContext());
            // When AccelerateManager.INSTANCE.isBatteryCooldownPassed() is true the scan-and-list screen opens; otherwise the
            // detail screen opens.
            if (AccelerateManager.INSTANCE.isBatteryCooldownPassed()) {
                startActivity(new Intent(getContext(), BatteryScanAndListActivity.class));
            } else {
                startActivity(new Intent(getContext(), BatteryDetailADActivity.class));
            }
        } else {
            reportEvent("Battry_Permissionapplication_Show");
            showPermissionDialog(false);
        }


    }

    private void openAppManage() {
        // Same pattern as openBattery: the tile id is saved, then either the app manager opens or
        // the usage-access dialog is shown.
        pendingViewId = R.id.layout_app_manage;
        if (PermissionUtilKt.getMissingPermissions(getContext()).size() == 0) {
            IntentUtil.startAppManage(getActivity());
        } else {
            reportEvent("SoftwareManagement_PermissionApplication1_Show");
            showPermissionDialog(false);
        }
    }

    private void openLargeFile() {
        // Needs storage only. After a grant, onPermissionsGranted replays layout_large_file
        // through handleClick, which calls this again with the permission now present.
        pendingViewId = R.id.layout_large_file;
        if (presenter.hasStoragePermission()) {
            IntentUtil.startLargeFileClean(getActivity());
        } else {
            presenter.requestStoragePermission(getRationaleListener());
        }
    }

    private void openNotificationManage() {
        pendingViewId = R.id.layout_notification_manage;
        // Checks the notification-listener permission through PermissionsHelper. Without it, the
        // guide opens instead of the clean screen.
        if (PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            IntentUtil.openNotificationClean(getActivity());
        } else {
            IntentUtil.startNotificationCleanGuide(getActivity());
        }

    }

    private void openInformationProtection() {
        // Saves the notification tile's id before opening.
        pendingViewId = R.id.layout_notification_manage;
        IntentUtil.openInformationProtection(getActivity());
    }

    private boolean isAppSpecialInstalled() {
        // Builds the package list from every AppSpecialClean constant. The result is true when
        // AppInstallReceiver reports any of them installed.
        AppSpecialClean[] cleans = AppSpecialClean.values();
        String[] pkNames = new String[cleans.length];
        for (int i = 0; i < cleans.length; i++) {
            pkNames[i] = cleans[i].getPkgName();
        }
        return AppInstallReceiver.anyInstalled(pkNames);
    }

    private void openDepthClean() {
        // Deep clean needs only storage. The saved id lets a grant replay the tile.
        pendingViewId = R.id.depth_cleaning;
        if (presenter.hasStoragePermission()) {
            startActivity(new Intent(getContext(), DepthCleanActivity.class));
        } else {
            presenter.requestStoragePermission(getRationaleListener());
        }
    }

    private void openAppSpecialClean() {
        pendingViewId = R.id.app_cleaning;
        if (presenter.hasStoragePermission()) {
            // The SUM event is sent once storage is granted, before the install check, so it also
            // counts taps that end in the not-installed dialog.
            UpEventUtil.uploadEvent("SUM_WhatsppCleaning_Use", getContext());
            if (!isAppSpecialInstalled()) {
                if (!getActivity().isFinishing()) {
                    AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                }
                return;
            }
            startActivity(new Intent(getContext(), AppSpecialCleanActivity.class));
        } else {
            presenter.requestStoragePermission(getRationaleListener());
        }
    }

    private void openAppSpecialArrange() {
        // Like openAppSpecialClean without the SUM event. It ends in
        // presenter.openAppSpecialArrange.
        pendingViewId = R.id.look_view;
        if (presenter.hasStoragePermission()) {
            if (!isAppSpecialInstalled()) {
                if (!getActivity().isFinishing()) {
                    AppSpecialNotInstallDialog.notifyDismissListener().showDialog(getActivity().getSupportFragmentManager());
                }
                return;
            }
            presenter.openAppSpecialArrange();
        } else {
            presenter.requestStoragePermission(getRationaleListener());
        }
    }

    private void openImageClean() {
        pendingViewId = R.id.layout_image_clean;
        if (presenter.hasStoragePermission()) {
            startActivity(ImageCleanScanActivity.Companion.createIntent(getContext()));
        } else {
            // The picture tile reports its own permission show event before asking for storage.
            reportEvent("PictureCleanup_StoragePermissionApplication_Show");
            presenter.requestStoragePermission(getRationaleListener());
        }
    }


    private void openCleanReport() {
        pendingViewId = R.id.layout_usereport;
        // Three gates, in this order: presenter.hasStoragePermission(), then PermissionUtilKt.isBackgroundPopAllowed(getContext()) (else the report
        // dialog), then an empty PermissionUtilKt.getMissingPermissions(getContext()) list (else showPermissionDialog(false)). The report list opens
        // only when all three pass.
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission(getRationaleListener());
            return;
        }
        if (!PermissionUtilKt.isBackgroundPopAllowed(getContext())) {
            showReportPermissionDialog();
            return;
        }
        int sum = PermissionUtilKt.getMissingPermissions(getContext()).size();
        if (sum != 0) {
            showPermissionDialog(false);
        } else {
            startActivity(new Intent(getContext(), CleanReportListActivity.class));
        }
    }

    private void showReportPermissionDialog() {
        // Built once and reused. onCancel, not onConfirm, starts the permission request. The show
        // event is sent even when getActivity() is finishing and the dialog is not shown.
        if (reportDialog == null) {
            reportDialog = new PermissionReportDialog();
            reportDialog.setListener(new PermissionReportDialog.OnClickListener() {
                @Override
                public void onCancel() {
                    reportEvent("ApplicationReport_PermissionApplication_Click");
                    requestReportPermissions();
                }

                @Override
                public void onConfirm() {

                }
            });
        }
        // The null check comes after the dialog is built, so a detached fragment still keeps the
        // reusable dialog.
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing()) {
            reportDialog.showDialog(getActivity().getSupportFragmentManager());
        }
        reportEvent("ApplicationReport_PermissionApplication_Show");
    }

    private void requestReportPermissions() {
        // The lack list decides the next step. When it contains neither BACKGROUND_POP nor
        // PACKAGE_USAGE_STATS, nothing happens.
        ArrayList<String> list = PermissionUtilKt.getLackPermissions(getContext());
        // The background-pop step is handled before the PACKAGE_USAGE_STATS step. When
        // DeviceUtils.isPopPermissionRom() holds on API below 21, or DeviceUtils.isPopConfirmRom() holds, the user confirms in a
        // dialog. Otherwise the grant is polled.
        if (list.contains("BACKGROUND_POP")) {
            reportEvent("ApplicationReport_Houtai_Application");
            PermissionUtilKt.openBackgroundPopSettings(getActivity());
            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindow.INSTANCE.showPermissionViewBackPop(BaseApp.getInstance().getContext());
                }
            }, 500L);

            // In the confirm case, the report dialog is dismissed and dropped. In the polling case
            // it stays, so checkBackgroundPopPermission can activate its background item.
            if ((DeviceUtils.isPopPermissionRom() && Build.VERSION.SDK_INT < 21) || DeviceUtils.isPopConfirmRom()) {
                showUserConfirmDialog(list);

                if (reportDialog != null) {
                    reportDialog.dismiss();
                    reportDialog = null;
                }

            } else {
                startBackgroundPopCheck(list);
            }
        } else if (list.contains("android.permission.PACKAGE_USAGE_STATS")) {
            // Usage access only: dismisses the report dialog, opens settings with 10086, shows the
            // guide 500 ms later and starts the one-second check.
            reportEvent("ApplicationReport_AppUsePermission_Application");
            PermissionsHelper.openUsageAccessSettings(getActivity(), 10086);
            if (reportDialog != null) {
                reportDialog.dismiss();
                reportDialog = null;
            }

            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindow.INSTANCE.showPermissionView(getContext());
                }
            }, 500L);
            startUsagePermissionCheck();
        }
    }

    private void startUsagePermissionCheck() {
        // The subscription is kept in disposable. stopPermissionCheck ends it, and onResume() calls that
        // on every resume. Errors go to ignoreError and are dropped.
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribe(l -> checkUsagePermission(l), e -> ignoreError(e));

    }

    /**
     * Observable.interval ticks on RxJava's computation scheduler by default, so this method runs
     * off the main thread.
     */
    private void checkUsagePermission(Long aLong) {
        L.log("checkUsagePermissionStatus count >> " + aLong);
        // On success: close the 10086 screen, open the report list directly, hide the floating
        // guide through BaseApp.runOnMainThread, and stop the check. The tick count aLong is only logged.
        if (PermissionsHelper.hasUsageStatsPermission(getContext())) {
            reportEvent("ApplicationReport_AppUsePermission_Opened");
            if (getActivity() != null) {
                getActivity().finishActivity(10086);
            }
            startActivity(new Intent(getContext(), CleanReportListActivity.class));
            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    FloatWindow.INSTANCE.dismissPermissionViewDelayed(getContext());
                }
            });
            stopPermissionCheck();

        }
    }

    private void startBackgroundPopCheck(ArrayList<String> list) {
        // canTurn splits polling into two phases. While it is true, each tick waits for
        // PermissionsHelper.hasBackgroundPopPermission. On that grant it flips once, then either finishes (when
        // PACKAGE_USAGE_STATS is not in the list) or asks for that step. While it is false, ticks
        // wait for PermissionsHelper.hasUsageStatsPermission(getContext()). The AtomicBoolean is used because the lambda must
        // capture an effectively final holder it can still change.
        final AtomicBoolean canTurn = new AtomicBoolean(true);
        disposable = Observable.interval(1L, TimeUnit.SECONDS).subscribe(l -> checkBackgroundPopPermission(canTurn, list, l), e -> printError(e));
    }

    /**
     * Runs on the interval's computation thread. canTurn is cleared before the second test, so
     * both phases can finish in one tick. If usage access is already granted when the background
     * grant is seen, the usage settings screen is opened and then closed at once with
     * finishActivity(10086).
     */
    private void checkBackgroundPopPermission(AtomicBoolean canTurn, ArrayList list, Long count) {
        L.log("autoTurnToNextPermissionFromBgPop count >> " + count);
        if (canTurn.get() && PermissionsHelper.hasBackgroundPopPermission(BaseApp.getInstance().getContext())) {
            canTurn.set(false);
            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    reportEvent("ApplicationReport_Houtai_Opened");
                    if (reportDialog != null) {
                        reportDialog.activateBgItem();
                    }
                    FloatWindow.INSTANCE.dismissPermissionViewBackPopNow(getContext());

                }
            });
            // With no usage step, MainActivity is relaunched with mode 9. handleLaunchAction sends
            // that to openCleanReport, which runs its three gates again and opens the report list.
            if (!list.contains("android.permission.PACKAGE_USAGE_STATS")) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("intent_param_mode", 9);
                startActivity(intent);
                L.log("autoTurnToNex,111");
                BaseApp.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reportDialog != null) {
                            reportDialog.dismiss();
                            reportDialog = null;
                        }
                    }
                });

                stopPermissionCheck();
                return;
            } else {
                reportEvent("ApplicationReport_AppUsePermission_Application");
                PermissionsHelper.openUsageAccessSettings(getActivity(), 10086);

                BaseApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindow.INSTANCE.showPermissionView(getContext());
                    }
                }, 500L);
            }

        }

        // Second phase done: closes the 10086 screen and relaunches with mode 9. The report dialog
        // is dismissed but not set to null, so showReportPermissionDialog reuses it.
        if (!canTurn.get() && PermissionsHelper.hasUsageStatsPermission(getContext())) {
            reportEvent("ApplicationReport_AppUsePermission_Opened");
            if (getActivity() != null) {
                getActivity().finishActivity(10086);
            }
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("intent_param_mode", 9);
            startActivity(intent);
            L.log("autoTurnToNex,222");
            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (reportDialog != null) {
                        reportDialog.dismiss();
                    }
                    FloatWindow.INSTANCE.dismissPermissionViewDelayed(getContext());
                }
            });
            stopPermissionCheck();
        }
    }

    /**
     * printError logs the stack trace for the background-pop poll; ignoreError below drops errors
     * from the usage-access poll.
     */
    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Can be called when nothing is running; then it only clears the field.
     */
    private void stopPermissionCheck() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
    }

    private static void ignoreError(Throwable t) {

    }

    private void showUserConfirmDialog(ArrayList<String> permissions) {
        // Built once. Its handlers keep the permissions list from the call that built it, and
        // later calls reuse those handlers.
        if (confirmDialog == null) {
            confirmDialog = new PermissionUserConfirmDialog();
            confirmDialog.setContent3Desc();

            // Confirm reopens the background-pop settings with the application context and leaves
            // the dialog open.
            confirmDialog.setConfirmClick(new Function0() {
                @Override
                public Object invoke() {
                    reportEvent("ApplicationReport_Houtai_Application");
                    PermissionUtilKt.openBackgroundPopSettings(BaseApp.getInstance().getContext());

                    return null;
                }
            });

            confirmDialog.setNotSureClick(new Function0() {
                @Override
                public Object invoke() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return null;
                    }

                    confirmDialog.dismiss();
                    reportEvent("ApplicationReport_Houtai_Opened");

                    // Records the answer in open_background_pop_permission. The flow then shows
                    // the report dialog again if usage access is still in the list, and otherwise
                    // opens the report list.
                    SPHelper.getInstance().putBoolean("open_background_pop_permission", true);
                    if (permissions.contains("android.permission.PACKAGE_USAGE_STATS")) {
                        showReportPermissionDialog();
                    } else {
                        Intent intent = new Intent(getContext(), CleanReportListActivity.class);
                        startActivity(intent);
                    }
                    return null;
                }
            });

        }
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing()) {
            confirmDialog.showDialog(getActivity().getSupportFragmentManager());
        }
    }

    private void openWifi() {
        // Records the Wi-Fi tile id and counts the use before opening; no permission is checked.
        pendingViewId = R.id.ll_wifi;
        UpEventUtil.uploadEvent("SUM_WIFISafety_Use", getContext());
        openActivity(WifiStatusActivity.class);
    }

    private void openFlowMonitoring() {
        pendingViewId = R.id.ll_flow_monitoring;
        // Below API 23 the older screen opens with no permission checks.
        if (Build.VERSION.SDK_INT < 23) {
            openActivity(FlowMonitoring6Activity.class);
        } else {
            boolean usage = PermissionUtilKt.hasUsageStatsPermission(getContext());
            boolean readPhoneState = PermissionUtilKt.hasReadPhoneStatePermission(getContext());

            // Seeding both flags with the current state means the Opened events in
            // startFlowPermissionPolling and onPermissionsGranted fire only for grants made after
            // this tap.
            statsPermissionOpened = usage;
            phonePermissionOpened = readPhoneState;

            // Both false: tip dialog plus polling. Only usage false: the shared permission dialog. Only
            // readPhoneState false: ask directly, unless the step dialog is showing. Both true:
            // open the screen.
            if (!usage && !readPhoneState) {
                if (!getActivity().isFinishing()) {
                    showFlowPermissionDialog();
                    startFlowPermissionPolling();
                }
            } else {
                if (!usage) {
                    showPermissionDialog(false);
                } else {
                    if (!readPhoneState) {
                        if (flowStepDialog == null || !flowStepDialog.isAdded()) {
                            PermissionsHelper.requestPermissions(getContext(), getRationaleListener(), Manifest.permission.READ_PHONE_STATE);
                        }
                    } else {
                        openActivity(FlowMonitoringActivity.class);
                    }
                }
            }
        }

    }

    @Override
    public void showFineState() {
        // Risk status takes MainPresenter.homeBallStatus as it stands.
        presenter.setRiskStatus(MainPresenter.homeBallStatus);
        updateBallTheme(0);
        mSizeTxt.setVisibility(View.INVISIBLE);

        mTvRomAlert.setVisibility(View.INVISIBLE);
        RemoteViewManager.INSTANCE.setRomAlert("");
        mUnitTxt.setVisibility(View.INVISIBLE);
        mTipTxt.setVisibility(View.VISIBLE);

        mDescTxt.setVisibility(View.GONE);
        mTipDescTxt.setVisibility(View.VISIBLE);
        // This is the tip text handleClick compares against to set isRiskShow.
        mTipTxt.setText(R.string.Home_Ball_ButtonContent9);
        mTipTxt.setTextColor(getResources().getColor(R.color.t5));
        mTipDescTxt.setText(R.string.Home_Ball_ButtonContent10);
        mOneKeyCleanBtn.setClickable(true);
        // The presenter supplies the button label's string resource.
        mOneKeyCleanBtn.setText(presenter.getOptimizeStringRes());

    }

    private void showFlowPermissionDialog() {
        flowTipDialog = new FlowPermissionTipDialog();
        // Its dismiss handler sets the field back to null.
        flowTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                flowTipDialog = null;
            }
        });
        // The show event is sent only when the dialog is actually shown. The confirm click is
        // attached after showing.
        if (!getActivity().isFinishing()) {
            flowTipDialog.showDialog(getActivity().getSupportFragmentManager());
            reportEvent("DataMonitoring_Permissionapplication1_Show");
        }
        flowTipDialog.setConfirmClick(new Function0() {
            @Override
            public Object invoke() {

                reportEvent("DataMonitoring_Permissionapplication1_Confirm");

                flowTipDialog.dismiss();
                // Confirm dismisses the tip and asks for phone state. 100 ms later it builds the
                // step dialog, after checking again that the activity is still there.
                PermissionsHelper.requestPermissions(getContext(), getRationaleListener(), Manifest.permission.READ_PHONE_STATE);
                BaseApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        flowStepDialog = new FlowPermissionStepDialog();
                        flowStepDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                flowStepDialog = null;
                            }
                        });
                        if (!getActivity().isFinishing()) {
                            flowStepDialog.showDialog(getActivity().getSupportFragmentManager());
                            reportEvent("DataMonitoring_Permissionapplication2_Show");
                        }
                        flowStepDialog.setContinueAction(new Function0() {
                            @Override
                            public Object invoke() {
                                reportEvent("DataMonitoring_Permissionapplication2_Confirm");

                                boolean usage = PermissionUtilKt.hasUsageStatsPermission(getContext());
                                boolean readPhoneState = PermissionUtilKt.hasReadPhoneStatePermission(getContext());

                                // Continue asks for the first missing permission, phone state
                                // before usage access. With both granted it does nothing.
                                if (!readPhoneState) {
                                    PermissionsHelper.requestPermissions(getContext(), getRationaleListener(), Manifest.permission.READ_PHONE_STATE);
                                } else if (!usage) {
                                    requestStatsPermission();
                                }
                                return null;
                            }
                        });
                    }
                }, 100L);
                return null;
            }
        });
    }

    // Counts above 9 use the wide badge.
    private void showNewCount(int badgeCount, TextView redDot, TextView redDotWide) {
        // Example: 12 fills and shows the wide badge, 5 the narrow one, and 0 or a negative count
        // hides both.
        if (badgeCount > 9) {
            redDotWide.setText(String.valueOf(badgeCount));
            redDotWide.setVisibility(View.VISIBLE);
        } else if (badgeCount > 0) {
            redDot.setText(String.valueOf(badgeCount));
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
            redDotWide.setVisibility(View.GONE);
        }
    }

    private void updateNewCounts() {
        int cntFile = 0;
        // Four stored counts, each defaulting to 0, feed the image, video, file and voice badge
        // pairs.
        cntFile = SPHelper.getInstance().getInt("whatsapp_arrange_image_new_count", 0);
        showNewCount(cntFile, mTvReddotImage, mTvReddotImageWide);
        cntFile = SPHelper.getInstance().getInt("whatsapp_arrange_video_new_count", 0);
        showNewCount(cntFile, mTvReddotVideo, mTvReddotVideoWide);
        cntFile = SPHelper.getInstance().getInt("whatsapp_arrange_file_new_count", 0);
        showNewCount(cntFile, mTvReddotFile, mTvReddotFileWide);
        cntFile = SPHelper.getInstance().getInt("whatsapp_arrange_voice_new_count", 0);
        showNewCount(cntFile, mTvReddotVoice, mTvReddotVoiceWide);

    }

    /**
     * The presenter reads the pending click id through getClickedViewId().
     */
    @Override
    public int getClickedViewId() {
        return pendingViewId;
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Casts the host activity. A host that is not a BaseActivity throws ClassCastException,
        // and a detached fragment returns null.
        return (BaseActivity) getActivity();
    }

    @Override
    public void exitApp() {
        // Flushes pending analytics events, then calls BaseApp.flush.
        UpEventUtil.flushEvents();
        BaseApp.getInstance().flush();

    }

    @Override
    public void onDownload(String downloadUrl) {
        // Callback from the recommend tile's dialog. It reports the click and opens the download
        // URL with the application context.
        reportEvent("Home_RecommendedApp_Tryitnow_Click");
        CommonUtil.openUrl(BaseApp.getInstance().getContext(), downloadUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleanup runs only when getActivity() is finishing; otherwise the presenter and timers are left as
        // they are, and the receiver waits for onDestroyView. cancel plus purge also drops queued
        // tasks.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (presenter != null) {
                presenter.onDestroy();
            }
            if (networkReceiver != null) {
                getContext().unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (permissionTimer != null) {
                permissionTimer.cancel();
                permissionTimer.purge();
                permissionTimer = null;
            }
            if (flowTimer != null) {
                flowTimer.cancel();
                flowTimer.purge();
                flowTimer = null;
            }
        }
    }

    private void initDepthPresenter() {
        // The inner view adapter gives the depth presenter this fragment's activity, context and
        // lifecycle binding.
        depthPresenter = new IntelligentPresenter(getContext(), new IDepthPresenter.View() {
            @NotNull
            @Override
            public Activity ensureLoadingDialog() {
                return getActivity();
            }

            // When getActivity() is gone, the depth presenter is disposed and dropped so no further scans
            // run. State 2 stores the formatted size for updateDepthCleanDesc and schedules the
            // next scan.
            @Override
            public void onStateChanged(int state) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    if (depthPresenter != null) {
                        depthPresenter.dispose();
                    }
                    depthPresenter = null;
                    return;
                }
                if (state == 2) {
                    StorageSize sizeArr = StorageUtil.convertStorageSize(depthPresenter.readTrashSize());
                    SPHelper.getInstance().putString("depth_clean_decri_mainactivity", CleanUnitUtil.formatSize(sizeArr) + sizeArr.sizeUnit);
                    updateDepthCleanDesc();
                    scheduleDepthRescan();
                }
            }

            @Override
            public void onCountChanged(int count) {
            }

            @Override
            public <T> LifecycleTransformer<T> bindToLifecycle() {
                return MainFragment.this.bindToLifecycle();
            }

            @Override
            public androidx.fragment.app.FragmentActivity getActivity() {
                return MainFragment.this.getActivity();
            }

            @Override
            public android.content.Context getContext() {
                return MainFragment.this.getContext();
            }
        });
        // setActive(false) is applied before the first scan request.
        depthPresenter.setActive(false);
        startDepthScan();
    }

    private void scheduleDepthRescan() {
        if (tvaDepthCleanDesc == null || depthPresenter == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            depthPresenter = null;
            return;
        }
        // ConfigUtilKt.getDepthCleanRefreshInterval() is multiplied into milliseconds as minutes: 30 gives 30 * 60 * 1000 =
        // 1,800,000 ms. The loop continues while the presenter keeps coming back to state 2. It
        // ends once depthPresenter is null, set so by onDestroy() or by a finishing getActivity().
        tvaDepthCleanDesc.postDelayed(() -> rescanDepth(), ConfigUtilKt.getDepthCleanRefreshInterval() * 60 * 1000);
    }

    private void rescanDepth() {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (depthPresenter != null) {
                depthPresenter.dispose();
            }
            depthPresenter = null;
            return;
        }
        // A rescan starts only when the presenter is back in state 2. In any other state the wait
        // is scheduled again, so a scan still running pushes the next one back by a full interval.
        if (depthPresenter != null && depthPresenter.getState() == 2) {
            depthPresenter.startScan();
        } else {
            scheduleDepthRescan();
        }
    }

    private void startDepthScan() {
        // Scans at once when presenter.hasStoragePermission() holds or the depth presenter is not in state 2.
        // Otherwise it tries again after the same ConfigUtilKt.getDepthCleanRefreshInterval() minute delay.
        if (((presenter != null && presenter.hasStoragePermission()) || (depthPresenter != null && depthPresenter.getState() != 2))) {
            if (depthPresenter != null) {
                depthPresenter.startScan();
            }
            return;
        }
        if (tvaDepthCleanDesc != null) {
            tvaDepthCleanDesc.postDelayed(() -> retryDepthScan(), ConfigUtilKt.getDepthCleanRefreshInterval() * 60 * 1000);
        }
    }

    /**
     * Target of startDepthScan's delayed post; it runs the same gate again.
     */
    private void retryDepthScan() {
        startDepthScan();
    }

    /**
     * RecommendAppDialog close callback. Closing the recommend tile's dialog reports nothing.
     */
    @Override
    public void onClose() {

    }

    @Override
    public void onDestroy() {
        // Disposes the depth presenter after the base class teardown.
        super.onDestroy();
        if (depthPresenter != null) {
            depthPresenter.dispose();
            depthPresenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what initData registered for this view.
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            try {
                getContext().unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                L.log(e.getMessage());
            }
            networkReceiver = null;
        }
    }

    @Override
    public void initListeners() {
    }

    /**
     * Empty. The new-file hint's visibility is set only by initHomeViews.
     */
    @Override
    public void showNewFileBadge(boolean show) {
    }

    public int getRecommendFunc() {
        return recommendFunc;
    }

    /**
     * Overrides an inherited method, so callers other than setLaunchParams can change the value
     * that ball and button taps pass to clickHomeFuncButton.
     */
    @Override
    public void setRecommendFunc(int recommendFunc) {
        this.recommendFunc = recommendFunc;
    }

    public int getNotifyIndex() {
        return notifyIndex;
    }

    public void setNotifyIndex(int notifyIndex) {
        this.notifyIndex = notifyIndex;
    }

    /**
     * Stores the shortcut id, following setLaunchParams' mapping. handleShortcut receives it
     * through getSubtitleText.
     */
    public void setSubtitleText(String subTitle) {
        this.subtitleText = subTitle;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setFeedbackSource(String source) {
        this.feedbackSource = source;
    }
}
