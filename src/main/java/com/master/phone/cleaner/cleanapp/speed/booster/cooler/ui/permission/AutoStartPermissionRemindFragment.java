/*
 * Fragment form of the auto-start reminder. It shows the card over a dark backdrop under a
 * transparent status bar and, when its data is initialised, clears the
 * need_check_auto_start_permission_remind_after_clean preference and fills in the message for the
 * detected phone system. The close icon, the area around the card and the back key start a fly-out
 * animation that ends in finishSelf. The card's bottom area hides the card and opens
 * CleanPermissionHelper's auto-start dialog, whose result or dismissal also calls finishSelf.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseFragment;
import com.android.pelrivik.statistics.UpEventUtil;
import com.cylerix.android.battery.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.SPHelper;

import ezy.assist.compat.RomUtil;

public class AutoStartPermissionRemindFragment extends BaseFragment {
    @BindView(R.id.layout_remind)
    View mLayoutRemind;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auto_start_permission_remind;
    }

    @Override
    public void releaseResources() { }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Unlike the activity form, this backdrop is not cleared to transparent before the fly-out
        // starts.
        setStatusBarColorRes(R.color.transparent);
        setBackgroundRes(R.drawable.abc_list_selector_background_transition_holo_dark);
    }

    @Override
    public void initData() {
        // The flag is cleared once here, when data is initialised, rather than on each resume as
        // in the activity form.
        SPHelper.getInstance().putBoolean("need_check_auto_start_permission_remind_after_clean", false);
        mTvContent.setText(getString(com.android.pelrivik.baseui.R.string.Auto_content1, getAutoStartTip()));
    }

    @OnClick({R.id.layout_main, R.id.iv_close})
    public void close() {
        hideWithAnimation();
    }

    @Override
    public boolean onBackPressed() {
        // close only starts the animation; the returned value comes from the base class, not from
        // close.
        close();
        return super.onBackPressed();
    }

    private void hideWithAnimation() {
        try {
            // On a 720 x 1280 screen the card travels from 0 to 360 px right and from 0 to -1280
            // px up over 1000 ms while scaling to 0.1 and fading to alpha 0.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(mLayoutRemind, "translationX", 0, DeviceUtils.getScreenWidth(getContext()) / 2);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(mLayoutRemind, "translationY", 0, -DeviceUtils.getScreenHeight(getContext()));
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(mLayoutRemind, "scaleX", 1, 0.1f);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(mLayoutRemind, "scaleY", 1, 0.1f);
            ObjectAnimator oa5 = ObjectAnimator.ofFloat(mLayoutRemind, "alpha", 1f, 0);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishSelf();
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
            set.playTogether(oa2, oa1, oa5, oa3, oa4);
            set.setDuration(1000);
            set.start();
        } catch (Exception e) { }
    }

    @OnClick({R.id.layout_remind_bottom})
    public void toOpenSetting() {
        UpEventUtil.uploadEventAndFlush("Auto_bottom_Open_Click");
        // The host activity is passed as the dialog's context; both callbacks end the fragment
        // through finishSelf, and checked is ignored.
        CleanPermissionHelper.showAutoStartCheckDialog(getActivity(), new CleanPermissionHelper.OnUserCheckCallback() {
            @Override
            public void onResult(boolean checked) {
                finishSelf();
            }

            @Override
            public void onDismissed() {
                finishSelf();
            }
        });
        mLayoutRemind.setVisibility(View.GONE);
    }

    private String getAutoStartTip() {
        // MIUI is tested first, then Huawei, Oppo and Vivo; the first match wins.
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
