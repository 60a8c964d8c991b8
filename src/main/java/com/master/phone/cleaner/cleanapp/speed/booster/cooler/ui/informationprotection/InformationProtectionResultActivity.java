/*
 * Shows a result screen that fades, scales and lifts a cleaned icon and its text into view, then
 * may reveal a feature recommendation card. initView makes the animated views transparent, styles
 * the title bar, and schedules two steps through BaseApp.postDelayed: the icon animation 500 ms
 * later and the ad-or-recommend choice 1000 ms later. That choice goes on to ensureLoadingDialog,
 * which picks the card's mode from its recommend map and then either stores a preference flag or
 * shows the card and fades it in after another 1500 ms. While the lifecycle binding allows, an
 * RxBus subscription logs an event for each ClickNativeAdCommand.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.informationprotection;

import android.animation.Animator;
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
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeatureCardView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.Map;

public class InformationProtectionResultActivity extends BaseActivity {

    /**
     * Animated together with tvCleanedSize in playIconAnimation: each rises from 200 dp below its
     * place while fading and scaling in.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.clean_icon)
    ImageView ivCleanIcon;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_cleaned_size)
    TextView tvCleanedSize;

    /**
     * Starts at alpha 0 in initView, so it stays invisible until something fades it in.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ly_ad)
    RelativeLayout lyAd;

    /**
     * Hidden by showFeatureCard when the recommendation card takes its place.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_ad)
    RelativeLayout layoutAd;

    /**
     * Hidden by loadNativeAd before the delayed choice, then made visible by showFeatureCard when
     * a mode was found.
     */
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_feature_card)
    FeatureCardView viewFeatureCard;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupStatusBar();
        setStatusBarColorRes(R.color.color_InforterType);
        // These views start transparent so the later alpha animators fade them in from 0 and do
        // not flash in at full opacity first.
        viewFeatureCard.setAlpha(0);
        lyAd.setAlpha(0);

        // 初始化动画元素，但不改变Y轴位置
        ivCleanIcon.setAlpha(0);
        tvCleanedSize.setAlpha(0);

        titleBar.setBackgroundColorResource(getResources().getColor(R.color.color_InforterType));
        titleBar.setSubPageTitle(R.string.InformationProtection_Title);
        
        // 开始显示动画
        startIconAnimation();
        // 加载native广告
        loadNativeAd();
    }

    private void setupStatusBar() {
    }

    /**
     * Walks the card's recommend map in its iteration order and sets the mode from the first entry
     * whose value is true, skipping key 19. For example, entries {19: true, 7: true} give mode 7,
     * and {19: true, 3: false} set no mode at all.
     */
    private void ensureLoadingDialog() {
        // builds a script prefix that is never used
        new StringBuilder().append("javascript:(function JsAddJavascriptInterface_(){");
        Map<Integer, Boolean> recommendMap = viewFeatureCard.getRecommendlistMap();
        for (Map.Entry<Integer, Boolean> entry : recommendMap.entrySet()) {
            if (entry.getValue() && entry.getKey() != 19) {
                viewFeatureCard.setMode(entry.getKey());
                break;
            }
        }

        // When the card's mode reads -1, the flag is stored and the card stays GONE, as
        // loadNativeAd left it.
        if (viewFeatureCard.getMode() == -1) {
            SPHelper.getInstance().putBoolean("none_recommend_v1", true);
        } else {
            showFeatureCard();
        }
    }

    /**
     * The card becomes VISIBLE while its alpha is still 0, so it takes up its space unseen until
     * the fade starts 1500 ms later.
     */
    private void showFeatureCard() {
        layoutAd.setVisibility(View.GONE);
        viewFeatureCard.setVisibility(View.VISIBLE);
        BaseApp.postDelayed(this::animateFeatureCardIn, 1500L);
    }

    private void animateFeatureCardIn() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewFeatureCard, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    @Override
    protected void initTexts() {
        tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);
    }

    @Override
    protected void subscribeEvents() {
        // bindToLifecycle ends the subscription with the activity, and handleError is passed so
        // that stream errors reach an error consumer.
        RxBus.getDefault().toObservable(ClickNativeAdCommand.class)
                .compose(bindToLifecycle())
                .subscribe(this::onNativeAdClick, InformationProtectionResultActivity::handleError);
    }

    /**
     * 处理广告点击事件
     */
    private void onNativeAdClick(ClickNativeAdCommand command) {
        // 上传广告点击日志
        reportEvent("Notification_protect_NativeAD_Click");
    }

    private static void handleError(Throwable throwable) {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The card is hidden before the 1000 ms wait, so only the later choice can show it.
     */
    private void loadNativeAd() {
        viewFeatureCard.setVisibility(View.GONE);
        L.log("NOTIFI showNativeAd");
        BaseApp.postDelayed(this::showAdIfNotFinishing, 1000L);
    }

    private void showAdIfNotFinishing() {
        // The delayed runnable can fire after the activity starts closing; this check keeps it
        // from changing views in that case.
        if (isFinishing()) {
            return;
        }
        showAdOrRecommend();
    }

    /**
     * Each branch either logs the show event or calls ensureLoadingDialog, and only
     * ensureLoadingDialog can show the feature card.
     */
    private void showAdOrRecommend() {
        if (false) {
            if (false) {
                reportEvent("Notification_protect_NativeAD_Show");
                if (lyAd != null) {
                    lyAd.setVisibility(View.VISIBLE);
                    Animator alphaAnimator = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f);
                    alphaAnimator.setDuration(500);
                    alphaAnimator.start();
                }
            } else {
                ensureLoadingDialog();
            }
        } else {
            if (layoutAd != null && false && false) {
                reportEvent("Notification_protect_NativeAD_Show");
            } else {
                ensureLoadingDialog();
            }
        }
    }


    private void startIconAnimation() {
        BaseApp.postDelayed(this::playIconAnimation, 500L);
    }

    private void playIconAnimation() {
        try {
            // If the bound views have been set to null, as the binding's unbind does, the delayed
            // call returns here.
            if (ivCleanIcon == null || tvCleanedSize == null) return;
            
            // 创建透明度动画
            ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0f, 1f);
            
            // 创建缩放动画
            ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_X, 0f, 1f);
            ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_Y, 0f, 1f);
            // Positive translationY moves the view down, so each view starts 200 dp below its
            // layout position and slides up to 0.
            ObjectAnimator translateYAnimator1 = ObjectAnimator.ofFloat(ivCleanIcon, View.TRANSLATION_Y, DisplayUtil.dp2px(200.0F), 0f);
            
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_X, 0f, 1f);
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_Y, 0f, 1f);
            ObjectAnimator translateYAnimator2 = ObjectAnimator.ofFloat(tvCleanedSize, View.TRANSLATION_Y, DisplayUtil.dp2px(200.0F), 0f);
            
            // 组合动画
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                alphaAnimator1, alphaAnimator2,
                scaleXAnimator1, scaleYAnimator1, translateYAnimator1,
                scaleXAnimator2, scaleYAnimator2, translateYAnimator2
            );
            // A duration set on the AnimatorSet applies to every child animator, so all eight run
            // for 500 ms together.
            animatorSet.setDuration(500);
            animatorSet.start();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_protection_result;
    }

}
