/*
 * Runs the launch screen: it fades in the app name and description, loads or fetches the user id,
 * then either waits 1800 ms and opens MainActivity or shows an agreement panel whose start button
 * opens MainActivity and stores the agreement. The wait runs in an RxJava filter on an io thread,
 * which returns false once it has jumped, so onFlowChecked runs only in the agreement case.
 * onResume refreshes four widget providers each time, and onRestart reruns the flow unless
 * isSplashAdToHome is set. On API 26 a translucent theme has its fixed orientation cleared by
 * reflection.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.UpEventUtil;
import com.igg.libs.statistics.IGGAgent;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.AccelerateProvider;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.AccelerateProviderLong;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.GameProvider;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.TrashCleanProvider;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.push.PushManage;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetDataUtilKt;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.SpanUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 启动页
 *
 */
public class SplashActivity extends BaseActivity {

    final String tag = "SplashActivity";
    @BindView(R.id.view_privacy_policy)
    ViewStub mPrivacyPolicyViewStub;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_splash_desc)
    TextView mTvSplashDesc;
    /**
     * When true, each onResume jumps straight to MainActivity.
     */
    boolean isResumeJump = false;
    boolean isShowSplashAd = false; // 如果先走开屏广告流程，那么等到广告准备好给个标记是否展示广告

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // API 26 throws when a translucent or floating activity requests a fixed orientation, so
        // on that level only such a theme gets its orientation cleared before setup continues.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucent()) {
                resetScreenOrientation();
            }
        }
    }

    private boolean isTranslucent() {
        boolean isTranslucentOrFloating = false;
        // Reads the platform's internal Window styleable array and passes this activity's styled
        // attributes to ActivityInfo's hidden static isTranslucentOrFloating; any reflection
        // failure is printed and leaves the result false.
        try {
            int[] R_styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(R_styleable_Window);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;

    }

    private boolean resetScreenOrientation() {
        try {
            // Sets the orientation in the activity's own ActivityInfo, reached through the private
            // mActivityInfo field, to unspecified; returns false if the field cannot be reached,
            // and beforeInit ignores the result.
            Field activity = Activity.class.getDeclaredField("mActivityInfo");
            activity.setAccessible(true);
            ActivityInfo a = (ActivityInfo) activity.get(this);
            a.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activity.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar.setVisibility(View.GONE);
        // Both texts start invisible: the name fades in from 600 ms to 1400 ms after this call and
        // the description from 900 ms to 1700 ms, each over 800 ms.
        mTvAppName.setAlpha(0.0F);
        mTvSplashDesc.setAlpha(0.0F);
        BaseApp.postDelayed(this::animateAppName, 600);
        BaseApp.postDelayed(this::animateSplashDesc, 900);
    }

    @Override
    protected void onPostLayout() {
    }

    private void animateAppName() {
        Animator anim = ObjectAnimator.ofFloat(mTvAppName, "alpha", 0.0f, 1.0f);
        anim.setDuration(800L);
        // A failure to start is printed rather than thrown, so the splash continues with the text
        // still invisible.
        try {
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateSplashDesc() {
        Animator anim = ObjectAnimator.ofFloat(mTvSplashDesc, "alpha", 0.0f, 1.0f);
        anim.setDuration(800L);
        try {
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back, the flow is read again from the stored agreement, unless the
        // ad path has already set isSplashAdToHome.
        if (!isSplashAdToHome) {
            startSplashFlow();
        }
    }

    @Override
    protected void initData() {
        // 第一次打开app
        if (SPHelper.getInstance().getBoolean("is_first_install", true)) {
            SPHelper.getInstance().putBoolean("is_first_install", false);
        }

        // User info and network data requests start before the splash flow and neither is awaited,
        // so the jump to MainActivity does not depend on them finishing.
        loadUserInfo();

        NetDataUtilKt.requestNetData();

        startSplashFlow();
    }


    private void loadUserInfo() {
        UserModel userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // A missing or empty snid means the user was never fetched, so the server is asked; the
        // reply is handled on the main thread and errors are only logged.
        if (userModel == null || TextUtils.isEmpty(userModel.snid)) {
            L.log(tag, "net getSnid");
            DataManager.getInstance()
                    .requestUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SplashActivity::saveUserInfo, this::logSnidError);
        } else {
            // With a stored snid, launch and app-run events are reported at once and the saved
            // push token, null when none was stored, is uploaded.
            UpEventUtil.reportInteractLaunch(userModel.snid);
            // 统计应用打开成功
            UpEventUtil.reportAppRun();
            String token = SPHelper.getInstance().getString("push_token", null);
            PushManage.getInstance().uploadToken(token);
        }
    }


    private static void onError(Throwable throwable) {
    }


    private static void saveUserInfo(ResponseModel<UserModel> model) {
        // Only a reply carrying a non-empty snid is stored, so a failed or empty reply leaves the
        // next launch to request again.
        if (model.data != null && !TextUtils.isEmpty(model.data.snid)) {
            SPHelper.getInstance().putObject("user_bean_key", model.data);
            // 用户唯一标识
            IGGAgent.getInstance().setUserSnid(model.data.snid);
            UpEventUtil.reportInteractLaunch(model.data.snid);
            UpEventUtil.reportAppRun();
            String token = SPHelper.getInstance().getString("push_token", null);
            PushManage.getInstance().uploadToken(token);
        }
    }

    private void logSnidError(Throwable error) {
        L.log(tag, "getSnid err = " + error.getMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Widgets are refreshed on every resume, not only the first.
        refreshWidgets();
        if (isResumeJump) {
            gotoMain();
        }
    }

    private void refreshWidgets() {

        // One intent is reused with a new target class before each send; each sendBroadcast
        // delivers the intent as it is at that call, so each of the four providers gets one
        // explicit refresh.
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_REFRESH");
        intent.setClass(getApplicationContext(), AccelerateProvider.class);
        sendBroadcast(intent);

        intent.setClass(getApplicationContext(), TrashCleanProvider.class);
        sendBroadcast(intent);

        intent.setClass(getApplicationContext(), AccelerateProviderLong.class);
        sendBroadcast(intent);

        intent.setClass(getApplicationContext(), GameProvider.class);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the privacy panel's fade once the activity is no longer visible.
        ensureLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    private void startSplashFlow() {
        // The agreement flag is read on the calling thread when the chain is built; the filter,
        // with its sleep, then runs on an io thread, and only values it lets through reach
        // onFlowChecked on the main thread. bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        Observable.just(SPHelper.getInstance().getBoolean("is_agreed_privacy_policy", false))
                .compose(bindToLifecycle())
                .filter(isAgreed -> runSplashDelay(isAgreed))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFlowChecked, SplashActivity::onError);
    }

    /**
     * Set when the splash-ad path takes over the jump; while true, onRestart does not rerun the
     * flow.
     */
    boolean isSplashAdToHome = false;

    private boolean runSplashDelay(Boolean isAgreed) throws Exception {
        // Agreed users wait 1800 ms and jump, or hand off to the ad path when isShowSplashAd is
        // set; returning false drops the value so the privacy panel never shows for them.
        if (isAgreed) {
            reportEvent("Start_SplashScreen_Show");
            Thread.sleep(1800);

            if (!isShowSplashAd) {
                gotoMain();
            } else {
                isSplashAdToHome = true;
            }
            Log.d("AdUtils", "jump() isAgreed:" + isAgreed + ", isSplashAdToHome:" + isSplashAdToHome + ", isShowSplashAd:" + isShowSplashAd);
            return false;
        } else {
            // Users who have not agreed get the permission helper set up and a 500 ms pause, then
            // true lets the false flag pass to onFlowChecked.
            reportEvent("Install_SplashScreen_Show");
            CleanPermissionHelper.init();
            Thread.sleep(500);
            Log.d("AdUtils", "jump() isAgreed:" + isAgreed);
            return true;
        }
    }

    /**
     * The argument is always false here, because only an unagreed flag passes the filter.
     */
    private void onFlowChecked(Boolean isAllowPrivacyPolicy) {
        showPrivacyPolicyView();
    }

    private void gotoMain() {
        Log.d("AdUtils", " 到首页");
        SPHelper.getInstance().putString("test", "hhhhhhh");
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // The isFinishing check keeps a second jump, for example from onResume after the flow,
        // from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    View privacyPolicyView;

    private void showPrivacyPolicyView() {
        // A ViewStub can be inflated only once, so the inflated panel is kept and reused when
        // onRestart runs the flow again.
        if (privacyPolicyView == null) {
            privacyPolicyView = mPrivacyPolicyViewStub.inflate();
        }
        Button startBtn = privacyPolicyView.findViewById(R.id.start_btn);
        CheckBox agreedBtn = privacyPolicyView.findViewById(R.id.agreed_btn);
        TextView privacyPolicyTv = privacyPolicyView.findViewById(R.id.txt_privacy_policy);
        setPrivacyPolicyText(privacyPolicyTv);
        startBtn.setOnClickListener(this::onGeneralSettingsClick);
        // The start button follows the checkbox: checked enables it with the normal background,
        // unchecked disables it with the gray one.
        agreedBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startBtn.setBackground(getResources().getDrawable(R.drawable.bg_button_clean));
            } else {
                startBtn.setBackground(getResources().getDrawable(R.drawable.bg_button_clean_gray10));
            }
            startBtn.setEnabled(isChecked);
        });
        fadeView(privacyPolicyView, 0.0F, 1.0F, 1500);
    }

    private void onGeneralSettingsClick(View v) {
        reportEvent("Welcome_ExperienceNow_Click");
        gotoMain();
        // The agreement is stored after the jump, so the next launch takes the 1800 ms path
        // instead of this panel.
        SPHelper.getInstance().putBoolean("is_agreed_privacy_policy", true);
    }

    private void setPrivacyPolicyText(TextView tv) {
        // The text reads agree, privacy policy, and, terms of service, joined by tab and space
        // separators; the two policy names are tappable.
        String tip1 = getString(R.string.Welcome_agree) + "\t ";
        String tip2 = "\t " + getString(R.string.And) + "\t ";
        String privacyPolicy = getString(R.string.PrivatePolicy);
        String termsOfService = getString(R.string.TermsOfService);
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                reportEvent("Welcome_TermsOfService_Click");
                // Opens the terms page in BrowserWebActivity from the application context through
                // its new-task launcher.
                BrowserWebActivity.launchInNewTask(BaseApp.getInstance().getContext(),
                        getString(R.string.TermsOfService),
                        "http://www.google.com",
                        true, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each link span is drawn in color t3 with no underline.
                ds.setColor(getResources().getColor(R.color.t3));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                reportEvent("Welcome_PrivatePolicy_Click");
                BrowserWebActivity.launchInNewTask(BaseApp.getInstance().getContext(),
                        getString(R.string.PrivatePolicy),
                        "http://www.google.com",
                        true, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.t3));
                ds.setUnderlineText(false);
            }
        };
        tv.setText(new SpanUtils()
                .append(tip1)
                .setForegroundColor(getResources().getColor(R.color.t1))
                .append(privacyPolicy)
                .setForegroundColor(getResources().getColor(R.drawable.common_full_open_on_phone))
                .setClickSpan(clickableSpanPrivacy)
                .append(tip2)
                .setForegroundColor(getResources().getColor(R.color.t1))
                .append(termsOfService)
                .setForegroundColor(getResources().getColor(R.drawable.common_full_open_on_phone))
                .setClickSpan(clickableSpanTerms)
                .create());
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    Animation alphaAnimation;

    /**
     * Fades view from start to end alpha over animDuration ms; does nothing once the activity is
     * finishing.
     */
    public void fadeView(final View view, final float start, final float end, long animDuration) {
        if (isFinishing()) {
            return;
        }
        // The animation is kept so ensureLoadingDialog can cancel it; a later call replaces the
        // stored one.
        alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setDuration(animDuration);
        view.startAnimation(alphaAnimation);
    }

    public void ensureLoadingDialog() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the splash outright.
        finish();
    }
}
