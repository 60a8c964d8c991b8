/*
 * Shows the result screen after a deep clean: it reads the cleaned size from the launching intent,
 * formats it into the headline, and fades and slides the icon and text in 500 ms after setup. One
 * second after setup, and again on each RxBus CleanNAdCommand that arrives while the screen is not
 * paused, it hides the feature card and picks a recommendation mode: the auto-start permission
 * card when its stored flags allow, otherwise the first enabled entry of the card's recommend map.
 * A chosen card is faded in a further second later. An EventBus CloseALLTrashResult closes the
 * screen, and feedback submission drives the loading dialog, popup and toasts.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.ad.CleanNAdCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CloseALLTrashResult;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanResultContract$View;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.PermissionControllActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetDataUtilKt;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackPop;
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

/**
 * 深度清理结果页
 */
public class DepthCleanResultActivity extends BaseActivity implements TrashCleanResultContract$View,
        OnFeedbackListener, FeedbackPop.OnBtnCallBack {

    /**
     * The five view fields are filled by DepthCleanResultActivity_ViewBinding, which looks each
     * one up by id and requires it to exist.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_card)
    FeatureCardView featureCardView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_icon)
    ImageView ivCleanIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_cleaned_size)
    TextView tvCleanedSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ly_ads)
    RelativeLayout layoutAd;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ly_ad)
    RelativeLayout lyAd;
    /**
     * Compared against 4 in initData, where it selects the notification-cleanup text instead of a
     * cleaned size.
     */
    private int resultMode;

    /**
     * Raw size from the "intent_trash_result_size" extra; a value below 1, including a missing
     * extra (default 0), counts as nothing cleaned.
     */
    private long trashResultSize;
    private boolean isFirstRiskScan;
    /**
     * True between onPause and onResume; while it is set, onCleanAdCommand ignores incoming
     * commands.
     */
    private boolean isPaused;
    // Set once the permission controller has been opened
    private boolean permissionOpened = false;
    /**
     * Null-checked wherever it is used; onStop dismisses it and drops the reference once the
     * activity is finishing.
     */
    private FeedbackPop feedbackPop;
    List<PackageInfo> packageInfos = new ArrayList<>();

    // Ad handling flags
    private boolean cardAdShown = false;
    /**
     * Set at the start of showInterstitialAd so any later scheduled call returns at once, giving
     * one attempt per activity instance.
     */
    private boolean interstitialShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash_clean_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        prepareViews();
        // Fills packageInfos with every installed package reported by AppUtilsKt.
        packageInfos.addAll(AppUtilsKt.getAllInstalledPackages(this));
        setStatusBarColorRes(R.color.title_bar);
        // Start hidden; faded in later
        featureCardView.setAlpha(0f);
        // The ad layout also starts transparent, matching the card, so neither flashes before it
        // is chosen.
        lyAd.setAlpha(0f);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        titleBar.setSubPageTitle(R.string.DeepClean_FeatureName);

        scheduleCardCheck();

        // Icon and size text stay invisible until playIconAnimation runs 500 ms later and animates
        // alpha from 0 to 1.
        ivCleanIcon.setAlpha(0);
        tvCleanedSize.setAlpha(0);
        scheduleIconAnimation();
    }

    private void scheduleCardCheck() {
        // Delays the first card selection by one second; onDelayedCardCheck drops it if the
        // activity is already finishing.
        BaseApp.postDelayed(this::onDelayedCardCheck, 1000L);
    }

    private void onDelayedCardCheck() {
        if (isFinishing()) return;
        hideCardAndRecommend();
    }

    private void hideCardAndRecommend() {
        // cardAdShown is cleared in onPause, so after the activity returns from pause this guard
        // lets selection run again.
        if (cardAdShown) return; // Prevent re-entry
        // The card is hidden first, so it only reappears if showFeatureCard is reached below.
        if (featureCardView != null) featureCardView.setVisibility(View.GONE);
        selectRecommendMode();
    }

    private void selectRecommendMode() {
        // Defaults to true, so with nothing stored the first-time condition holds.
        boolean firstToSelfStart = SPHelper.getInstance().getBoolean("is_first_to_selfstart", true);
        // All three must hold: CleanPermissionHelper reports an auto-start permission,
        // "background_auto_start_is_allowed" is not yet stored as true, and the first-time flag is
        // still true.
        if (CleanPermissionHelper.hasAutoStartPermission()
                && !SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)
                && firstToSelfStart) {
            // Show the auto-start permission card
            featureCardView.setMode(1);
            showFeatureCard();
            // A click opens the permission controller and closes this screen.
            featureCardView.setBtnClickListener(this::openPermissionSettings);
        } else {
            // Picks the first entry in the map's iteration order that is enabled and whose key is
            // not 21; if iteration yields 21→true and then 3→true, the mode becomes 3.
            for (Map.Entry<Integer, Boolean> entry : featureCardView.getRecommendlistMap().entrySet()) {
                if (entry.getValue() && entry.getKey() != 21) {
                    featureCardView.setMode(entry.getKey());
                    break;
                }
            }
        }

        // No recommendation: remember it
        if (featureCardView.getMode() == -1) {
            // Records that no card was chosen, so this screen shows nothing in the card area.
            SPHelper.getInstance().putBoolean("none_recommend_v1", true);
        } else {
            showFeatureCard();
        }
    }

    /**
     * Open permission controller activity
     */
    private Boolean openPermissionSettings() {
        Intent intent = new Intent(this, PermissionControllActivity.class);
        // Mode 1 matches the auto-start card mode set in selectRecommendMode.
        intent.putExtra("INTENT_PARAM_MODE", 1);
        startActivity(intent);
        permissionOpened = true;
        // This screen finishes right after launching the controller, so returning from it does not
        // come back here.
        finish();
        return false;
    }

    @Override
    protected void initListeners() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, and errors are
        // routed to onError, which ignores them.
        RxBus.getDefault().toObservable(CleanNAdCommand.class).compose(bindToLifecycle())
                .subscribe(this::onCleanAdCommand, DepthCleanResultActivity::onError);
    }

    private void onCleanAdCommand(CleanNAdCommand command) {
        if (isPaused) return;
        hideCardAndRecommend();
    }

    @Override
    protected void initOther() {
    }

    @Override
    protected void initData() {
        // Defaults to false when the launching intent omits the extra.
        isFirstRiskScan = getIntent().getBooleanExtra("is_first_risk_scaning", false);
        // EventBus rejects registering the same subscriber twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (resultMode == 4) {
            tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);
        } else {
            trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0);
            if (trashResultSize < 1L) {
                // When nothing was cleaned, the interstitial attempt is scheduled 1.5 seconds
                // later and a fixed message replaces the size.
                BaseApp.postDelayed(DepthCleanResultActivity.this::scheduleInterstitial, 1500L);
                tvCleanedSize.setText(R.string.Home_CleanResult_Content2);
            } else {
                // The text is number, unit and suffix joined with no separators; if formatSize
                // gives "12.5" and the unit is "MB", it reads "12.5MB" followed by the JunkFiles
                // result string. Locale.ENGLISH fixes the format locale.
                StorageSize storageSize = StorageUtil.convertStorageSize(trashResultSize);
                tvCleanedSize.setText(String.format(Locale.ENGLISH, "%s%s%s",
                        CleanUnitUtil.formatSize(storageSize),
                        storageSize.sizeUnit,
                        getString(R.string.JunkFiles_CleaningResultContent)));
                L.log("Clean tag  cleantrash cleantrash set LAST_HOME_BALL_EXECUTION_STATUS= 1");
                // Stores status 1 under "last_home_ball_execution_status" only when a positive
                // size was cleaned.
                SPHelper.getInstance().putInt("last_home_ball_execution_status", 1);
            }
        }
    }

    private void scheduleInterstitial() {
        // Directly show interstitial
        showInterstitialAd();
    }

    /**
     * Returns early if finishing or already attempted, and the flag is set before any further
     * step, so only the first call gets past this point.
     */
    private void showInterstitialAd() {
        if (isFinishing()) return;
        if (interstitialShown) return;  // Already shown this session
        interstitialShown = true;

        boolean shown = false;
        if (shown) return;

        logNoAdReason();
        // The follow-up check is queued on the main thread and repeats the finishing check, since
        // the activity may close in between.
        BaseApp.runOnMainThread(this::onInterstitialCheck);
    }

    private void onInterstitialCheck() {
        if (isFinishing()) return;
        boolean shown = false;
        if (shown) {
            L.log("TrashClean showAds Interstitial ");
        }
    }

    private void logNoAdReason() {
        boolean noMatch = false;
        boolean toolate = false;
        if (noMatch) {
            L.log("TrashClean NoMatch");
        } else if (toolate) {
            L.log("TrashClean Toolatetoshow");
        }
    }

    @Override
    public void onPageLeftBackClick() {
        super.onPageLeftBackClick();
        // finish is called after the base back handling so the screen always closes on back.
        finish();
    }

    @Override
    public void onPageRightBtnClick() {

    }

    // 主线程 主动关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClose(CloseALLTrashResult event) {
        // Delivered on the main thread, so the activity can be closed directly from here.
        finish();
    }

    private void scheduleIconAnimation() {
        // Starts the entrance animation 500 ms after initView.
        BaseApp.postDelayed(this::playIconAnimation, 500);
    }

    private void playIconAnimation() {
        try {
            // Delayed runnables can fire after the views are gone, so a missing view skips the
            // animation.
            if (ivCleanIcon == null || tvCleanedSize == null) return;
            // Fade in icon and text
            ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
            ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0f, 1f);
            // Scale and slide animation for icon
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_X, 0f, 1f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_Y, 0f, 1f);
            // Icon and text both rise from 200 dp below their resting place while scaling from 0
            // to full size.
            ObjectAnimator iconTransY = ObjectAnimator.ofFloat(ivCleanIcon, View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200f), 0f);
            // Scale and slide animation for text
            ObjectAnimator textScaleX = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_X, 0f, 1f);
            ObjectAnimator textScaleY = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_Y, 0f, 1f);
            ObjectAnimator textTransY = ObjectAnimator.ofFloat(tvCleanedSize, View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200f), 0f);
            // All eight animators share one 500 ms duration and start together; any exception is
            // printed and not rethrown.
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(
                    iconAlpha, textAlpha,
                    iconScaleX, iconScaleY, iconTransY,
                    textScaleX, textScaleY, textTransY
            );
            animSet.setDuration(500L);
            animSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFeatureCard() {
        // The ad area is hidden whenever the card is shown.
        if (lyAd != null) lyAd.setVisibility(View.GONE);
        if (featureCardView != null) {
            featureCardView.setVisibility(View.VISIBLE);
        }
        // Since initView set the card's alpha to 0, it stays invisible for one second and then
        // fades in over 500 ms.
        BaseApp.postDelayed(this::fadeInFeatureCard, 1000);
    }

    private void fadeInFeatureCard() {
        try {
            if (featureCardView == null || isFinishing()) return;
            ObjectAnimator alpha = ObjectAnimator.ofFloat(featureCardView, "alpha", 0f, 1f);
            alpha.setDuration(500);
            alpha.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Clearing this on pause reopens the re-entry guard in hideCardAndRecommend.
        cardAdShown = false;
    }

    /**
     * Swallows RxBus stream errors so they do not reach the default error handling.
     */
    private static void onError(Throwable throwable) {
    }

    @Override
    public void onConfirm(ArrayList<String> reasons) {
        // Tags the submission "TrashCleanResult" and passes this activity as the listener that
        // gets the start, success and failure callbacks below.
        NetDataUtilKt.submitFeedback(this, null, null, "TrashCleanResult", reasons, null, this);
    }

    @Override
    public void onFeedbackStart() {
        showLoadingDialog();
    }

    @Override
    public void onFeedbackSuccess() {
        dismissLoadingDialog();
        if (feedbackPop != null) {
            // On success the chosen reasons are cleared before dismissing; the failure path only
            // dismisses.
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
        // Only when the activity is finishing is the popup dismissed and released, so a plain stop
        // keeps it.
        if (isFinishing() && feedbackPop != null) {
            feedbackPop.dismiss();
            feedbackPop = null;
        }
    }

    private void prepareViews() {
    }
}
