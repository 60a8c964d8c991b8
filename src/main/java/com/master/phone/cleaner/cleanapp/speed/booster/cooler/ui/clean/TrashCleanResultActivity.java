/*
 * Shows the result screen after junk cleaning. It reads the source and the cleaned byte count from
 * the launching intent, shows either a cleaned-size line or an "excellent" message, and fades in
 * the icon and text after 500 ms. One second after creation, and again on each CleanNAdCommand
 * that arrives while not paused, it decides what fills the lower area; on the path as written,
 * that is a recommended-feature card chosen from saved preferences and the source. A feedback
 * button in the title bar opens an external ticket or a FeedbackPop, whose submission reports back
 * through the OnFeedbackListener callbacks.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.ad.CleanNAdCommand;
import com.android.pelrivik.ad.ClickNativeAdCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.android.pelrivik.statistics.UpEventUtil;
import com.ralrobex.phone_master.Action;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLTrashResult;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.PermissionControllActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetDataUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackPop;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrashCleanResultActivity extends BaseActivity implements TrashCleanResultContract$View, OnFeedbackListener,
        FeedbackPop.OnBtnCallBack {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_icon)
    ImageView ivCleanIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_cleaned_size)
    TextView tvCleanedSize;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_billing_ad)
    RelativeLayout lyAd;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_card)
    FeatureCardView featureCardView;

    /**
     * Set by openPermissionPage before it calls finish(), so that finish() does not start the
     * follow-up ad screen.
     */
    private boolean permissionStarted = false;
    /**
     * Read from the intent in showCleanResult; a value below 1 selects the "excellent" path and
     * also stops finish() from starting the ad screen. It stays 0 when source is 4, because that
     * read is skipped.
     */
    private long trashResultSize; //app最后的垃圾结果

    /**
     * The "extra_from" value, or -1 when it is absent; it picks the title, the event names and
     * which recommendation key is skipped.
     */
    private int source;

    private boolean isFirstRiskScan;
    private FeedbackPop feedbackPop;
    /**
     * True between onPause and onResume; CleanNAdCommand events are ignored while it is set.
     */
    private boolean paused;
    private FeedbackView feedbackView;

    List<PackageInfo> packageInfos = new ArrayList<>();

    /**
     * Once true, showNativeAdOrRecommend returns at once; onPause resets it so the choice can run
     * again after the screen returns.
     */
    private boolean nativeAdShown = false;
    /**
     * Makes scheduleFinish act at most once per screen.
     */
    private boolean finishScheduled = false;

    @Override
    protected void initLayout() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash_clean_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupBanners();
        packageInfos.addAll(AppUtilsKt.getAllInstalledPackages(this));
        setStatusBarColorRes(R.color.title_bar);

        // Both start fully transparent so that later alpha animations can fade them in from 0.
        featureCardView.setAlpha(0.0f);
        lyAd.setAlpha(0.0f);

        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        setupFeedbackView();
        reportEvent("JunkFiles_CleaningResult_FeedBack_Show");
        // Must be read before showCleanResult runs, since that method branches on source for its
        // text, events and early return.
        source = getIntent().getIntExtra("extra_from", -1);
        if (source == 4) {
            titleBar.setSubPageTitle(R.string.Notificationbarcleanup_name);
        } else {
            titleBar.setSubPageTitle(source == 1 ? R.string.Home : R.string.Home_JunkFiles);
        }
        // The lower area is filled one second later, after the result text has been set.
        scheduleAdCheck();

        // Icon and text stay invisible until playIconAnimation runs, 500 ms after the call below.
        ivCleanIcon.setAlpha(0.0f);
        tvCleanedSize.setAlpha(0);
        // 延迟执行动画
        showCleanResult(); startIconAnimationDelayed();

        // 打点，统计进入结果页
        UpEventUtil.uploadEvent("Sum_CleaningResult_Show", this);
    }

    /**
     * Puts a FeedbackView into the title bar's right slot, with wrapped width and full height;
     * tapping it opens showFeedback.
     */
    private void setupFeedbackView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        feedbackView = new FeedbackView(this, null);
        titleBar.getRightParentView().addView(feedbackView, params);
        feedbackView.setRightViewVisibility(true);
        feedbackView.refreshBadge();
        feedbackView.setOnClickListener(this::onGeneralSettingsClick);
    }

    private void onGeneralSettingsClick(View v) {
        showFeedback();
    }

    /**
     * 显示反馈页
     */
    public void showFeedback() {
        if (feedbackView != null) {
            // Clears the badge count once the user has opened feedback.
            feedbackView.setCountNull();
        }
        reportEvent("JunkFiles_CleaningResult_FeedBack_Click");
        // The in-app FeedbackPop is used only when openFeedbackTicket returns false. It is built
        // once with the four reason strings and reused on later taps until onStop drops it while
        // finishing.
        if (!IntentUtil.openFeedbackTicket(this)) {
            if (feedbackPop == null) {
                String[] typeNameArray = new String[]{getString(R.string.JunkFiles_CleanResult_Content1),
                        getString(R.string.JunkFiles_CleanResult_Content2), getString(R.string.JunkFiles_CleanResult_Content3),
                        getString(R.string.JunkFiles_CleanResult_Content4)};
                feedbackPop = new FeedbackPop(this, typeNameArray, this);
            }
            feedbackPop.show();
        }
    }

    /**
     * Skipped by onAdTimeout if the screen is already finishing when the one-second delay ends.
     */
    private void scheduleAdCheck() {
        BaseApp.postDelayed(this::onAdTimeout, 1000);
    }

    private void onAdTimeout() {
        if (isFinishing()) {
            return;
        }
        showNativeAdOrRecommend();
    }

    /**
     * With nativeAdLoaded false as written, this reports "Toolatetoshow", hides the card and calls
     * showRecommendation, which decides whether the card becomes visible again.
     */
    private void showNativeAdOrRecommend() {
        if (nativeAdShown) {
            return;
        }
        boolean nativeAdLoaded = false && false;
        if (nativeAdLoaded) {
            if (!false) {
                reportEvent("JunkFiles_NativeAD_NoMatch");
            }
        } else {
            reportEvent("JunkFiles_NativeAD_Toolatetoshow");
        }
        if (featureCardView != null) {
            featureCardView.setVisibility(View.GONE);
        }
        if (nativeAdLoaded) {
            if (false) {
                nativeAdShown = true;
                reportEvent("JunkFiles_NativeAD_Show");
                if (lyAd != null) {
                    Animator anim = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f);
                    anim.setDuration(500);
                    anim.start();
                }
            } else {
                showRecommendation();
            }
        } else {
            if (false) {
                nativeAdShown = true;
                reportEvent("JunkFiles_NativeAD_Show");
            } else {
                showRecommendation();
            }
        }
    }

    private void showRecommendation() {
        // Both flags default to true when they have never been stored.
        boolean isFirstOpenSelfStart = SPHelper.getInstance().getBoolean("is_first_to_selfstart", true);
        boolean isFirstDepthClean = SPHelper.getInstance().getBoolean("is_first_to_depth_clean", true);
        // The auto-start card is chosen only when the permission helper reports support, the
        // stored "allowed" flag is false and this is the first time; its button leads to the
        // permission page.
        if (CleanPermissionHelper.hasAutoStartPermission() && !SPHelper.getInstance().getBoolean("background_auto_start_is_allowed",false) && isFirstOpenSelfStart) {
            reportEvent("JunkFiles_CleaningResult_RecommendFunciton_Atuo_Show");
            featureCardView.setMode(1);
            showFeatureCard();
            featureCardView.setBtnClickListener(this::openPermissionPage);
        } else if (!isFirstDepthClean) {
            for (Map.Entry<Integer, Boolean> entry : featureCardView.getRecommendlistMap().entrySet()) {
                if (source == 3 || source == 4) {
                    if (entry.getValue() && entry.getKey() != 10) {
                        featureCardView.setMode(entry.getKey());
                        break;
                    }
                } else {
                    if (entry.getValue() && entry.getKey() != 0) {
                        featureCardView.setMode(entry.getKey());
                        break;
                    }
                }
            }
        } else {
            featureCardView.setMode(21);
        }

        // When getMode reports -1, no card is shown and "none_recommend_v1" is stored; any other
        // mode shows the card.
        if (featureCardView.getMode() == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1" , true);
        } else {
            showFeatureCard();
        }
    }

    /**
     * permissionStarted must be set before finish(), because finish() checks it to decide whether
     * to start the ad screen.
     */
    private Boolean openPermissionPage() {
        reportEvent("JunkFiles_CleaningResult_RecommendFunciton_Atuo_ExperienceNow_Click");
        Intent permissionIntent = new Intent(this, PermissionControllActivity.class);
        permissionIntent.putExtra("INTENT_PARAM_MODE", 1);
        startActivity(permissionIntent);
        permissionStarted = true;
        finish();
        return false;
    }

    /**
     * Both subscriptions end with the activity's lifecycle, and their error handlers swallow
     * failures so a stream error does not surface as an unhandled Rx error.
     */
    @Override
    protected void subscribeEvents() {
        RxBus.getDefault().toObservable(CleanNAdCommand.class)
                .compose(bindToLifecycle())
                .subscribe(this::onCleanNAdCommand, TrashCleanResultActivity::onRxErrorIgnored);

        RxBus.getDefault().toObservable(ClickNativeAdCommand.class)
                .compose(bindToLifecycle())
                .subscribe(this::onClickNativeAd, TrashCleanResultActivity::onRxError);
    }

    private void onCleanNAdCommand(CleanNAdCommand cleanNAdCommand) {
        if (!paused) {
            showNativeAdOrRecommend();
        }
    }

    private void onClickNativeAd(ClickNativeAdCommand clickNativeAdCommand) {
        reportEvent("JunkFiles_NativeAD_Click");
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration is checked first;
     * onClose depends on this registration.
     */
    @Override
    protected void showCleanResult() {
        isFirstRiskScan = getIntent().getBooleanExtra("is_first_risk_scaning",false);
        if (isFirstRiskScan) {
            reportEvent("Home_Ball_Risk_Result_Show");
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The notification-cleanup source shows a fixed message and returns before reading the
        // size, so trashResultSize stays 0 and finish() never starts the ad screen.
        if (source == 4) {
            tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);
            return;
        }

        trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0);
        // A missing extra gives 0, which takes this path. scheduleFinish is queued for 1.5 s
        // later, and the "excellent" text replaces a size.
        if (trashResultSize < 1) {
            BaseApp.postDelayed(this::onDelayedFinish, 1500);

            UpEventUtil.uploadEvent("Sum_CleaningResult_Excellent_Show", this);

            tvCleanedSize.setText(R.string.Home_CleanResult_Content2);
            if (source == 1) {
                reportEvent("Oneclick_CleaningResult_Excellent_Show");
            } else if (source == 0) {
                reportEvent("Scan_CleaningResult_Excellent_Show");
            } else if (source == 2) {
                reportEvent("JunkFiles_CleaningResult_Excellent_Show");
            } else if (source == 3) {
                reportEvent("Notification_CleaningResult_Excellent_Show");
            } else if (source == 5) {
                reportEvent("Home_Ball_Best_Junk_BestResult_Show");
            }

        } else {
            // Sources not listed here, such as -1, set the text but report no source-specific
            // event.
            if (source == 1) {
                reportEvent("Oneclick_CleaningResult_Show");
            } else if (source == 0) {
                reportEvent("Scan_CleaningResult_Show");
            } else if (source == 2) {
                reportEvent("JunkFiles_CleaningResult_Show");
            } else if (source == 3) {
                reportEvent("Notification_CleaningResult_Show");
            } else if (source == 5) {
                reportEvent("Home_Ball_Junk_Result_Show");
            }
            // The text is the label, a space, then the formatted number followed directly by the
            // unit. For example, if formatSize gives "12.5" and the unit is "MB", the result ends
            // in " 12.5MB".
            StorageSize size = StorageUtil.convertStorageSize(trashResultSize);
            tvCleanedSize.setText(String.format(Locale.ENGLISH, "%s %s%s", getString(R.string.JunkFiles_CleaningResultContent), CleanUnitUtil.formatSize(size), size.sizeUnit));

            L.log("Clean tag  cleantrash " + "cleantrash set LAST_HOME_BALL_EXECUTION_STATUS= 1");
            // Status 1 is stored only when something was actually cleaned.
            SPHelper.getInstance().putInt("last_home_ball_execution_status", 1);
        }
    }

    private void onDelayedFinish() {
        scheduleFinish();
    }

    /**
     * Returns early if the screen is already finishing or a finish was already scheduled, so
     * repeated calls post at most one main-thread task.
     */
    private void scheduleFinish() {
        if (isFinishing()) {
            return;
        }
        if (finishScheduled) {
            return;
        }
        finishScheduled = true;
        boolean showInter = false;
        if (showInter) {
            return;
        }
        BaseApp.runOnMainThread(this::finishIfAlive);
    }

    private void finishIfAlive() {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        finish();
    }

    /**
     * Runs on the main thread for any CloseALLTrashResult posted while this screen is registered
     * in showCleanResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseALLTrashResult closeALLResult) {
        finish();
    }

    private void startIconAnimationDelayed() {
        BaseApp.postDelayed(this::playIconAnimation, 500);
    }

    /**
     * Plays eight animators together for 500 ms: the icon and text fade in, scale up from 0 and
     * slide up from 200 dp below to their place. The null check covers views already cleared by
     * unbind.
     */
    private void playIconAnimation() {
        try {
            if (ivCleanIcon == null || tvCleanedSize == null) {
                return;
            }
            ObjectAnimator iconFadeIn = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
            ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0f, 1f);
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_X, 0f, 1f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_Y, 0f, 1f);
            ObjectAnimator moveInTranslationY = ObjectAnimator.ofFloat(ivCleanIcon, View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200f), 0f);
            ObjectAnimator tvScaleX = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_X, 0f, 1f);
            ObjectAnimator tvScaleY = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_Y, 0f, 1f);
            ObjectAnimator tvTranslationY = ObjectAnimator.ofFloat(tvCleanedSize, View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200f), 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(iconFadeIn, textFadeIn, iconScaleX, iconScaleY, moveInTranslationY,
                    tvScaleX, tvScaleY, tvTranslationY);
            animatorSet.setDuration(500);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The card is made visible here while its alpha is still 0, and the ad layout is hidden;
     * fadeInFeatureCard brings it in one second later.
     */
    private void showFeatureCard() {
        if (lyAd != null) {
            lyAd.setVisibility(View.GONE);
        }
        if (featureCardView != null) {
            featureCardView.setVisibility(View.VISIBLE);
        }
        BaseApp.postDelayed(this::fadeInFeatureCard, 1000);
    }

    private void fadeInFeatureCard() {
        try {
            if (featureCardView == null) {
                return;
            }

            // The delayed fade is skipped once the screen is finishing, so nothing animates on a
            // closing activity.
            if (isFinishing()) {
                return;
            }

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(featureCardView, "alpha", 0f, 1f);
            fadeIn.setDuration(500);
            fadeIn.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // The ad screen starts only when no ad is showing, the permission page was not opened and
        // at least 1 byte was cleaned; super.finish() runs in every case.
        if (!isAdShowing() && !permissionStarted) {
            if (trashResultSize >= 1) {
                IntentUtil.startTrashCleanResultAd(this, trashResultSize);
            }
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (feedbackView != null) {
            feedbackView.refreshBadge();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Clearing this lets the next CleanNAdCommand after resuming run the choice again.
        nativeAdShown = false;
    }

    @Override
    public void onConfirm(ArrayList<String> pathList) {
        reportEvent("JunkFiles_CleaningResult_FeedBack_FeedBack_Click");
        // Submits the selected paths under the "TrashCleanResult" tag; passing this as the
        // listener routes progress to onFeedbackStart, onFeedbackSuccess and onFeedbackFailure.
        NetDataUtilKt.submitFeedback(this, null, null, "TrashCleanResult", pathList, null, this);
    }

    @Override
    public void onFeedbackStart() {
        showLoadingDialog();
    }

    @Override
    public void onFeedbackSuccess() {
        dismissLoadingDialog();
        if (feedbackPop != null) {
            // The selection is reset only on success, so after a failure the reopened pop still
            // holds the user's choices.
            feedbackPop.resetSelection();
            feedbackPop.dismiss();
        }
        ToastUtils.showSubmitSuccess(this);
    }

    @Override
    public void onFeedbackFailure() {
        dismissLoadingDialog();
        if (feedbackPop != null) {
            feedbackPop.dismiss();
        }
        ToastUtils.showSubmitFailure(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pop is dropped only when the activity is finishing; a plain stop keeps it for reuse
        // when the screen returns.
        if (isFinishing() && feedbackPop != null) {
            feedbackPop.dismiss();
            feedbackPop = null;
        }
    }

    private static void onRxError(Throwable container) {
        // 忽略事件错误
    }

    private static void onRxErrorIgnored(Throwable container) {
        // 忽略事件错误
    }

    private void setupBanners() {
        Action.setBanner(this);
        Action.setNativeBanner(this);
    }
}
