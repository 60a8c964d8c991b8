/*
 * Result screen shown after notifications are cleaned. initView hides the icon, text and native-ad
 * container by setting their alpha to 0. It styles the title bar and schedules the icon and text
 * entrance animation for 500 ms later and the ad reveal for 1000 ms later. It also posts a
 * RefreshNotesCommand on RxBus. initListeners subscribes to ClickNativeAdCommand for the
 * activity's lifecycle and reports an ad-click event for each one. initData sets the cleaned label
 * text.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.ad.ClickNativeAdCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RefreshNotesCommand;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;

public class NotificationCleanResultActivity extends BaseActivity {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_icon)
    ImageView ivCleanIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_text)
    TextView tvCleanedSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_notification_lyNative)
    RelativeLayout lyAd;

    @Override
    protected int getLayoutId() {
        // The layout, colours and title string resolve through the imported baseui R, while the
        // bound view ids use the app's own R.
        return R.layout.activity_information_protection_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ensureLoadingDialog();
        setStatusBarColorRes(R.color.title_bar);
        // Starting these views at alpha 0 keeps them from showing at full opacity before the
        // delayed animations fade them in.
        lyAd.setAlpha(0f);
        ivCleanIcon.setAlpha(0f);
        tvCleanedSize.setAlpha(0f);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.title_bar));
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Notificationbarcleanup_name);
        startIconAnimation();
        showNativeAd();
        // Any RxBus subscriber to RefreshNotesCommand is notified as soon as this screen
        // initialises.
        RxBus.getDefault().post(new RefreshNotesCommand());
    }

    @Override
    protected void beforeInit() {

    }

    @Override
    protected void initListeners() {
        // bindToLifecycle ends the subscription with the activity, and supplying an error consumer
        // keeps RxJava from raising its missing-handler error on a failed stream.
        RxBus.getDefault().toObservable(ClickNativeAdCommand.class)
                .compose(bindToLifecycle())
                .subscribe(this::onAdClicked, NotificationCleanResultActivity::logRxError);
    }

    private void onAdClicked(ClickNativeAdCommand clickNativeAdCommand) {
        reportEvent("Notificationbarcleanup_NativeAD_Click");
    }

    private static void logRxError(Throwable t) {
    }

    @Override
    protected void initData() {
        tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);
    }

    private void ensureLoadingDialog() {
    }

    private void showNativeAd() {
        L.log("NOTIFI showNativeAd");
        // The 1000 ms delay runs after the 500 ms icon animation has started, and isFinishing
        // skips the reveal if the user has already left.
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                revealNativeAd();
            }
        }, 1000);
    }

    // The ad availability checks are disabled, so neither branch runs
    private void revealNativeAd() {
        if (false) {
            if (false) {
                reportEvent("Notificationbarcleanup_NativeAD_Show");
                if (lyAd != null) {
                    lyAd.setVisibility(View.VISIBLE);
                    ObjectAnimator foreverGoodTerms_alpha = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f);
                    foreverGoodTerms_alpha.setDuration(500);
                    foreverGoodTerms_alpha.start();
                }
            }

        } else {
            if (layoutAd != null && false && false) {
                reportEvent("Notificationbarcleanup_NativeAD_Show");
            }
        }
    }

    private void startIconAnimation() {
        // Delay of 500 ms before the eight animators below start together.
        BaseApp.postDelayed(() -> {
            playCleanAnimations();
        }, 500);

    }

    private void playCleanAnimations(){
        try{
            // The views can be null if the binding was cleared before the delayed task ran, so the
            // animation is skipped then.
            if(ivCleanIcon == null || tvCleanedSize == null){
                return;
            }
            // clean icon animator
            ObjectAnimator ani_alpha_icon = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
            //clean text animator
            ObjectAnimator ani_alpha_text = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0f, 1f);
            // icon scale animator x axis
            ObjectAnimator ani_icon_scaleX = ObjectAnimator.ofFloat(ivCleanIcon,View.SCALE_X,0f,1f);
            // icon scale animator y axis
            ObjectAnimator ani_icon_scaleY = ObjectAnimator.ofFloat(ivCleanIcon,View.SCALE_Y,0f,1f);
            // icon transY axis animator
            ObjectAnimator ani_iconTransY = ObjectAnimator.ofFloat(ivCleanIcon,View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200), 0f);
            // clean text scale animator x axis
            ObjectAnimator ani_text_scaleX = ObjectAnimator.ofFloat(tvCleanedSize,View.SCALE_X,0f,1f);
            // clean text scale animator y axis
            ObjectAnimator ani_text_scaleY = ObjectAnimator.ofFloat(tvCleanedSize,View.SCALE_Y,0f,1f);
            // clean text transY animator
            ObjectAnimator ani_textTransY = ObjectAnimator.ofFloat(tvCleanedSize,View.TRANSLATION_Y,
                    DisplayUtil.dp2px(200), 0f);

            // All eight animators share the 500 ms duration and run together. Icon and text fade
            // in, grow from scale 0 to 1 and rise at the same time.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ani_alpha_icon, ani_alpha_text, ani_icon_scaleX, ani_icon_scaleY,
                    ani_iconTransY, ani_text_scaleX, ani_text_scaleY, ani_textTransY);
            animatorSet.setDuration(500);
            animatorSet.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
