/*
 * Shows an auto-start permission reminder card over a dark window background, with a message
 * naming the setting for the detected phone system. The close icon, the area around the card and
 * the back key all lead to one exit: the background turns transparent, the card flies up and right
 * while shrinking and fading, and the activity finishes when the animation ends. Tapping the
 * card's bottom area hides the card and opens CleanPermissionHelper's auto-start dialog, whose
 * result or dismissal also finishes the activity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.SPHelper;

import ezy.assist.compat.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AutoStartPermissionRemindActivity extends BaseActivity {
    @BindView(R.id.layout_remind)
    View mLayoutRemind;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    protected void initLayout() {
        // Drops any requested orientation first. On API 26 the platform refuses a fixed
        // orientation for a translucent or floating activity, so on that version the value stored
        // in the activity's own ActivityInfo is also overwritten when the theme tests as
        // translucent or floating.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // 如果是 android 8.0
        if (Build.VERSION.SDK_INT == 26 && ensureLoadingDialog()) {
            // 重置屏幕方向
            resetScreenOrientation();
        }
    }

    // 确定 Activity 是否透明或悬浮
    private boolean ensureLoadingDialog() {
        boolean result = false;
        try {
            // Resolves the hidden Window styleable array against this activity's theme and passes
            // it to the hidden static ActivityInfo.isTranslucentOrFloating. If any reflective step
            // throws, the result stays false and the orientation reset is skipped.
            Class clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] styleable = (int[]) field.get(null);
            TypedArray  a = obtainStyledAttributes(styleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, a);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 重置屏幕的方向
    private boolean resetScreenOrientation() {
        try {
            // Writes UNSPECIFIED into the ActivityInfo held in the private mActivityInfo field;
            // any reflection failure is printed and gives false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_start_permission_remind;
    }

    @Override
    protected void beforeInit() {
    }

    @Override
    protected void onPostLayout() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        UpEventUtil.uploadEventAndFlush("Auto_bottom_Show");
        // The dark drawable on the decor view is the backdrop behind the card; hideWithAnimation
        // swaps it for transparent before the card moves.
        titleBar.setGone();
        getWindow().getDecorView().setBackgroundResource(R.drawable.abc_list_selector_background_transition_holo_dark);
        mTvContent.setText(getString(com.android.pelrivik.baseui.R.string.Auto_content1, getAutoStartTip()));
    }

    @Override
    protected void onResumeData() {
        SPHelper.getInstance().putBoolean("need_check_auto_start_permission_remind_after_clean", false);
    }

    public void finish() {
        super.finish();
        // Passing zero for both animations removes the system exit transition on every finish
        // path: the animation end and both dialog callbacks.
        overridePendingTransition(0, 0);
    }

    /**
     * 返回
     */
    public void onBackPressed() {
        // Does not call super, so back never closes the screen at once; the activity finishes only
        // when the exit animation ends.
        close();
    }

    /**
     * 关闭
     */
    @OnClick({R.id.layout_main, R.id.iv_close})
    public void close() {
        hideWithAnimation();
    }

    /**
     * 动画隐藏
     */
    private void hideWithAnimation() {
        getWindow().getDecorView().setBackgroundResource(com.cylerix.android.battery.R.color.transparent);
        // Worked numbers on a 1080 x 2340 screen: over 1000 ms the card moves from 0 to 540 px
        // right and from 0 to -2340 px up, scales from 1 to 0.1 and fades to alpha 0, ending above
        // the top edge.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(mLayoutRemind, "translationX", 0, DeviceUtils.getScreenWidth(this) / 2);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mLayoutRemind, "translationY", 0, -DeviceUtils.getScreenHeight(this));
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mLayoutRemind, "scaleX", 1, 0.1f);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(mLayoutRemind, "scaleY", 1, 0.1f);
        ObjectAnimator oa5 = ObjectAnimator.ofFloat(mLayoutRemind, "alpha", 1f, 0);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.playTogether(oa2, oa1, oa5, oa3, oa4);
        set.setDuration(1000);
        set.start();
    }

    /**
     * 设置信息
     */
    @OnClick({R.id.layout_remind_bottom})
    public void toOpenSetting() {
        UpEventUtil.uploadEventAndFlush("Auto_bottom_Open_Click");
        // Either callback finishes the activity, so confirming, declining or dismissing all close
        // the reminder; checked is not used.
        CleanPermissionHelper.showAutoStartCheckDialog(this, new CleanPermissionHelper.OnUserCheckCallback() {
            @Override
            public void onResult(boolean checked) {
                finish();
            }

            @Override
            public void onDismissed() {
                finish();
            }
        });
        // Hides the card at once, leaving only the dark background until a callback finishes the
        // activity.
        mLayoutRemind.setVisibility(View.GONE);
    }

    /**
     * 获取开机启动提示语
     */
    private String getAutoStartTip() {
        // Checks run in this order and the first match wins, so a device passing more than one
        // test gets the earlier string; a device matching none gets the Suming string.
        if (RomUtil.isMiui()) {
            return getString(com.android.pelrivik.baseui.R.string.Selfstarting_SelfstartingPermissionMI);
        } else if (DeviceUtils.isHuawei()) {
            return getString(com.android.pelrivik.baseui.R.string.Selfstarting_SelfstartingPermissionHuawei);
        } else if (DeviceUtils.isOppo()) {
            return getString(com.android.pelrivik.baseui.R.string.Selfstarting_SelfstartingPermissionOPPO);
        } else if (DeviceUtils.isVivo()) {
            return getString(com.android.pelrivik.baseui.R.string.Selfstarting_SelfstartingPermissionVIVO);
        } else {
            return getString(com.android.pelrivik.baseui.R.string.Selfstarting_SelfstartingPermissionSuming);
        }
    }
}
