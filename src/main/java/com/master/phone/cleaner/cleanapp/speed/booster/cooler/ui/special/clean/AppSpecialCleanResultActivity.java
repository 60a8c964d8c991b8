/*
 * Runs the cleaning screen and then the result screen in one activity. While the presenter pushes
 * a shrinking size through updateProgressSize, a fan spins and a timer blends the background
 * between two colours. When the presenter calls showDeletedSize, onCleanResult hands over to
 * showCleanResult. That method stops the colour timer and uses BaseApp delays to fade out the
 * cleaning view, fade in the result text, and then show either the native ad area or a
 * recommendation card. Before the result appears, a back press pauses the presenter behind an
 * interrupt dialog, and flags record which ad stages were reached so onPause can report the ones
 * that were not.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.ad.ClickNativeAdCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppCleanIAdCloseCommand;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Cleaning screen followed by the result screen. While the presenter deletes files, a fan spins
 * and the size counts down. When the freed size (or an ad close) arrives, the screen switches to the
 * result view through a timed series of fades.
 */
public class AppSpecialCleanResultActivity extends BaseActivity
        implements AppSpecialCleanResultContract.View {


    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vg_clean)
    ViewGroup vgClean;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.vg_result)
    ViewGroup vgResult;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.fan_view)
    ImageView mFanView;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.trashSizeLayout)
    ViewGroup lyTrashSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.textSize)
    TextView tvTrashSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.unit)
    TextView tvUnit;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cleanIcon)
    ImageView ivCleanIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_cleanresult)
    TextView tvCleanResult;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_recommend)
    FeatureCardView vgRecommend;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.fanView)
    FrameLayout mFanLayout;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_content)
    View mLayoutContent;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_ad)
    RelativeLayout lyAd;

    private CommonDialog interruptDialog;
    private AppSpecialCleanResultContract.Presenter presenter;
    private long deletedSize;
    /**
     * 3000 ms; startColorTransition adds 30 / 3000 = 0.01 to colorProgress on each 30 ms tick, so
     * the blend takes about 100 ticks, roughly 3 seconds.
     */
    private long colorDuration = TimeUnit.MILLISECONDS.toMillis(3000);

    /**
     * Set once showCleanResult runs; from then on onBackPressed leaves at once instead of offering
     * to interrupt.
     */
    private boolean resultShown = false;

    RotateAnimation fanAnimation;
    int fanDuration = 2500;
    /**
     * Drives the colour ticks; showCleanResult and onDestroy cancel it and set it to null, so
     * later code checks it for null first.
     */
    private Timer timer = new Timer();
    /**
     * Blend position from 0 to 1, changed only on the timer thread.
     */
    private float colorProgress = 0;
    /**
     * Read on the UI thread by every posted colour update; once true, updates already queued do
     * nothing. It starts true and startColorTransition clears it.
     */
    private boolean colorStopped = true;
    /**
     * Set when the clean finishes; if it is still false at onPause, the insert ad is reported as
     * never arriving.
     */
    private boolean insertAdLoaded = false;
    /**
     * nativeAdRequested is set when the result appears and nativeAdTimedOut when the ad-or-card
     * step runs one second later; a pause between the two reports a native ad that never arrived.
     */
    private boolean nativeAdTimedOut = false;
    private boolean nativeAdRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_special_clean_result;
    }

    @Override
    protected void initPresenter() {
        presenter = new AppSpecialCleanResultPresenter(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColorRes(R.color.title_bar);
        initEmptyViews();
        titleBar.setSubPageTitle(R.string.AppCleaning);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        // The presenter reads the file list and size here and pushes the starting size back
        // through updateProgressSize.
        presenter.loadIntentData(getIntent());


        // fanDuration / 1000 is integer division: 2500 / 1000 = 2, so the fan turns 720 degrees
        // around its centre over 2.5 s and speeds up as it goes.
        fanAnimation = new RotateAnimation(0, 360f * (fanDuration / 1000), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(fanDuration);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        fanAnimation.setInterpolator(accelerateInterpolator);

        // One button callback finishes the screen; the other resumes the presenter through
        // setRunning(true), which also runs a clean result held back while the dialog was open.
        interruptDialog = new CommonDialog(getString(R.string.InterruptScanCheckContent),
                getString(R.string.InterruptScan), getString(R.string.Cancel),
                this::onStorageCancelClick, this::onGeneralSettingsClick);

        // The result views start transparent so the timed fades in showCleanResult can bring them
        // in from 0.
        ivCleanIcon.setAlpha(0f);
        tvCleanResult.setAlpha(0f);
        vgRecommend.setAlpha(0f);
        lyAd.setAlpha(0f);

        startColorTransition();

        reportEvent("WhatsAppCleaning_Cleaning_Show");
    }

    private void onStorageCancelClick(View view) {
        finish();
    }

    private void onGeneralSettingsClick(View view) {
        presenter.setRunning(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fan is restarted on every resume because onStop cancels it.
        mFanView.startAnimation(fanAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!insertAdLoaded) {
            reportEvent("AppCleaning_InsertAD_NoArrivals");
        }

        if (nativeAdRequested && !nativeAdTimedOut) {
            reportEvent("AppCleaning_NativeAD_NoArrivals");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        fanAnimation.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFanView != null) {
            mFanView = null;
        }
        // The timer is already null here if showCleanResult has run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initEmptyViews() {
    }

    private static void onClickError(Throwable e) {
    }

    private static void logError(Throwable e) {
    }

    @Override
    protected void subscribeEvents() {
        // Both subscriptions end with the activity's lifecycle. In this code the insert-ad close
        // event shows the result too.
        RxBus.getDefault().toObservable(AppCleanIAdCloseCommand.class).compose(this.bindToLifecycle()).subscribe(this::onInsertAdClosed, AppSpecialCleanResultActivity::onClickError);
        RxBus.getDefault().toObservable(ClickNativeAdCommand.class).compose(this.bindToLifecycle()).subscribe(this::onNativeAdClicked, AppSpecialCleanResultActivity::logError);
    }

    /**
     * deletedSize is the value last passed to showDeletedSize, or 0 if none has arrived yet.
     */
    private void onInsertAdClosed(AppCleanIAdCloseCommand c) {
        showCleanResult(deletedSize);
    }

    private void onNativeAdClicked(ClickNativeAdCommand c) {

        reportEvent("APP_CLEAN_NativeAD_Click");
    }

    @Override
    protected void initOther() {
        reportEvent("WhatsApp_Clear_Animation_Page");
        presenter.startCleanAnimation();
    }

    /**
     * Called from the presenter's finishClean with the full size it started from.
     */
    @Override
    public void showDeletedSize(long deletedSize) {
        this.deletedSize = deletedSize;

        onCleanResult(deletedSize);
    }


    /**
     * Switches to the result view. The delays below give this order: the clean view fades out from
     * 50 ms to about 400 ms and is removed at 450 ms, the icon and text fade in from 500 ms to
     * 1000 ms, and the ad-or-card step runs at 1000 ms.
     */
    private void showCleanResult(long deletedSize) {
        // If the activity is finishing, the native ad stage is reported as missed and nothing is
        // shown.
        if (isFinishing()) {
            reportEvent("AppCleaning_NativeAD_NoArrivals");
            return;
        }

        nativeAdRequested = true;
        reportEvent("WhatsAppCleaning_CleanResult_Show");

        scheduleFadeOutClean();

        BaseApp.postDelayed(this::scheduleHideClean, 450);
        vgResult.setVisibility(View.VISIBLE);
        resultShown = true;
        fanAnimation.cancel();
        tvCleanResult.setText(String.format(Locale.ENGLISH, "%s %s", getString(R.string.WhatsAppCleaning_CleaningResult), StorageUtil.formatStorageSize(deletedSize)));

        scheduleFadeInIcon();
        scheduleNativeAd();

        // Colour updates are stopped before the backgrounds are replaced, so a queued tick cannot
        // paint over the result colours.
        colorStopped = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        mLayoutContent.setBackgroundResource(com.cylerix.android.battery.R.drawable.gradient_blue);
        mScrollView.setBackgroundResource(0);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        getWindow().setStatusBarColor(getResources().getColor(R.color.title_bar));
    }

    private void scheduleHideClean() {
        runOnUiThread(this::hideCleanView);
    }

    private void hideCleanView() {
        if (isFinishing()) {
            return;
        }

        vgClean.setVisibility(View.GONE);
    }

    @Override
    public void updateProgressSize(long deletedSize) {
        // tvTrashSize is null once the bindings are cleared, and any size that arrives after that
        // is dropped.
        if (isFinishing()
                || tvTrashSize == null) {
            return;
        }

        StorageSize size = StorageUtil.convertStorageSize(deletedSize);
        // Locale.ENGLISH keeps a dot as the decimal separator; the value shows two decimals beside
        // the unit from the same conversion.
        tvTrashSize.setText(String.format(Locale.ENGLISH, "%.2f", size.sizeValue));
        tvUnit.setText(size.sizeUnit);
    }

    @Override
    public void onBackPressed() {

        // isAdded is true while the interrupt dialog is attached, so a back press with it open
        // leaves with RESULT_OK.
        if ((resultShown) || interruptDialog.isAdded()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            // ensureLoadingDialog returns this activity, so this checks that the activity itself
            // is not finishing before it shows the dialog.
            if (!ensureLoadingDialog().isFinishing()) {
                interruptDialog.show(getSupportFragmentManager(), className);
            }
            // While the presenter is paused, an animator end that comes after the deletion is held
            // in finishPending until setRunning(true).
            presenter.setRunning(false);
        }
    }

    private void scheduleFadeOutClean() {
        BaseApp.postDelayed(this::fadeOutClean, 50);
    }

    private void fadeOutClean() {
        // Runs 50 ms after the result starts; this check covers an activity that closed during
        // that delay.
        if (isFinishing()) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(vgClean, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oa);
        animatorSet.setDuration(350);
        animatorSet.start();
    }


    private void scheduleFadeInIcon() {
        BaseApp.postDelayed(this::fadeInIcon, 500);
    }

    private void fadeInIcon() {
        // Runs 500 ms after the result starts, so the activity may have closed in between.
        if (isFinishing()) {
            return;
        }

        ObjectAnimator icon_oa = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
        ObjectAnimator result_oa = ObjectAnimator.ofFloat(tvCleanResult, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(icon_oa, result_oa);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Chooses what shows instead of an ad. On first run, keyed by
     * is_first_arrange_app_special_file (default true), the card takes mode 5 and its button opens
     * the arrange screen. Otherwise it takes the first entry, in the map's own iteration order,
     * that is enabled and whose key is not 4.
     */
    private void setupRecommendCard() {
        boolean firstPlaceReport = SPHelper.getInstance().getBoolean("is_first_arrange_app_special_file", true);
        if (!firstPlaceReport) {
            for (Map.Entry<Integer, Boolean> entry : vgRecommend.getRecommendlistMap().entrySet()) {
                if (entry.getValue() && entry.getKey() != 4) {
                    vgRecommend.setMode(entry.getKey());
                    break;
                }
            }
        } else {
            reportEvent("WhatsAppCleaning_CleaningResult_WhatsAppArrangement_Show");
            showRecommendCard();
            vgRecommend.setMode(5);
            vgRecommend.setBtnClickListener(this::onRecommendClick);
        }

        // With mode -1 nothing here makes the card visible, and none_recommend_v1 is stored. In
        // the first-run branch mode 5 passes this test, so showRecommendCard runs a second time.
        if (vgRecommend.getMode() == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1", true);
        } else {
            showRecommendCard();
        }
    }

    /**
     * Opens the arrange screen through handleResultAction(-1), then closes this screen with
     * RESULT_OK.
     */
    private Boolean onRecommendClick() {
        presenter.handleResultAction(-1);
        setResult(RESULT_OK);
        finish();
        return false;
    }

    /**
     * The card becomes visible but stays transparent until fadeInRecommend runs 1000 ms later; the
     * ad area is removed meanwhile.
     */
    private void showRecommendCard() {
        vgRecommend.setVisibility(View.VISIBLE);
        lyAd.setVisibility(View.GONE);
        BaseApp.postDelayed(this::fadeInRecommend, 1000);

    }

    private void fadeInRecommend() {
        if (isFinishing()) {
            return;
        }

        ObjectAnimator recommend_oa = ObjectAnimator.ofFloat(vgRecommend, "alpha", 0f, 1f);
        recommend_oa.setDuration(500);
        recommend_oa.start();
    }


    /**
     * From now on, every 30 ms the timer thread works out a colour and posts it to the UI thread.
     * While colorProgress is below 1, ArgbEvaluator blends the start colour toward the end colour;
     * after that the end colour repeats until colorStopped is set or the timer is cancelled.
     */
    private void startColorTransition() {
        colorStopped = false;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final int color;
                if (colorProgress < 1) {
                    color = (int) evaluator.evaluate(colorProgress, getResources().getColor(com.pelrivik.android.base.R.color.bg_accelerate_cleaning_start),
                            getResources().getColor(R.drawable.abc_list_divider_material));
                    colorProgress += (float) 30 / colorDuration;
                } else {
                    color = getResources().getColor(R.drawable.abc_list_divider_material);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the UI thread, where showCleanResult sets
                        // colorStopped, so it sees any stop made before this post runs.
                        if (isFinishing() || colorStopped) {
                            return;
                        }
                        mScrollView.setBackgroundColor(color);
                        titleBar.setBackgroundColorResource(color);
                        getWindow().setStatusBarColor(color);
                    }
                });
            }
        }, 0, 30);
    }

    private void scheduleNativeAd() {
        // Runs one second after showCleanResult unless the activity is finishing by then.
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                showNativeAdOrFallback();
            }
        }, 1000);
    }

    /**
     * Marks the native step as reached and hides the card, then decides between the ad area and
     * the recommendation card.
     */
    private void showNativeAdOrFallback() {
        nativeAdTimedOut = true;
        if (vgRecommend != null) {
            vgRecommend.setVisibility(View.GONE);
        }

        // Ad state flags; nothing sets them, so they stay false.
        boolean hasRequest = false;
        boolean hasServerData = false;
        boolean freq = false;
        boolean hasAd = false;

        // With every flag false, this reports Toolatetoshow. The code then takes the
        // hasRequest-false branch and, because hasServerData is false, calls setupRecommendCard;
        // the ad fade-in is not reached.
        if (hasRequest && !hasServerData) {
            if (!freq) {
                reportEvent("AppCleaning_NativeAD_NoMatch");
            }
        } else {
            reportEvent("AppCleaning_NativeAD_Toolatetoshow");
        }

        if (hasRequest) {
            if (hasAd) {
                reportEvent("APP_CLEAN_NativeAD_Show");
                if (lyAd != null) {
                    if (isFinishing()) {
                        return;
                    }

                    ObjectAnimator ad_oa = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f);
                    ad_oa.setDuration(500);
                    ad_oa.start();
                }
            } else {
                setupRecommendCard();
            }
        } else {
            if (lyAd == null || !hasServerData || !freq) {
                setupRecommendCard();
            } else {
                reportEvent("APP_CLEAN_NativeAD_Show");
            }
        }
    }


    private void onCleanResult(long deletedSize) {
        // Set first, so that onPause no longer reports a missing insert ad.
        insertAdLoaded = true;

        // No insert ad is shown here, so the result appears as it does once that ad closes.
        boolean showReport = false;

        if (showReport) {
            showCleanResult(deletedSize);
        } else {
            // Both flags in logInsertAdStatus are false, so this reports
            // AppCleaning_InsertAD_Null.
            logInsertAdStatus();

            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showCleanResult(deletedSize);
                }
            });
        }
    }

    private void logInsertAdStatus() {
        boolean noMatch = false;
        boolean tooLate = false;

        if (noMatch) {
            reportEvent("AppCleaning_InsertAD_NoMatch");
        } else if (tooLate) {
            reportEvent("AppCleaning_InsertAD_Toolatetoshow");
        } else {
            reportEvent("AppCleaning_InsertAD_Null");
        }
    }

    /**
     * Returns this activity. The presenter uses it to start other screens, and onBackPressed
     * checks its isFinishing.
     */
    @Override
    public RxBaseActivity ensureLoadingDialog() {
        return this;
    }
}
