/*
 * Shows a dialog with yes, no and close controls. When either argument flag is set it shows a
 * fixed guide image; otherwise it swaps in a looping Lottie animation loaded from the
 * auto_start_permission assets. onCreate reads the flags and derives useAnimation, and bindViews
 * picks the content. The resume, pause and destroy-view callbacks play, pause and cancel the
 * animation only when useAnimation is true. Each button and the back key call the matching
 * listener from setListeners, if one was given, and then dismiss the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow;
import com.pelrivik.android.base.common.dialog.CommonDialog;

public class PermissionUserCheckDialog extends com.android.pelrivik.baseui.BaseDialog {

    // Extras
    private boolean isHuawei = false;
    /**
     * Both flags stay false when no arguments were supplied, which selects the animation branch.
     */
    private boolean isOppo = false;

    @BindView(R.id.iv_guide)
    ImageView mIvGuide;
    @BindView(R.id.lottie_view)
    LottieAnimationView mAniView;

    private CommonDialog.ConfirmListener confirmListener;
    private CommonDialog.CancleListener cancelListener;
    /**
     * The close button and the back key share this listener, so both report the same event.
     */
    private CommonDialog.OnKeyListener keyListener;
    /**
     * This is true only when neither flag is set, which is exactly the case where bindViews shows
     * the Lottie view. The lifecycle methods check it so the animation is never driven while the
     * guide image is showing.
     */
    private boolean useAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            isHuawei = arguments.getBoolean("extra_is_hw");
            isOppo = arguments.getBoolean("extra_is_oppo");
        }
        useAnimation = !isHuawei && !isOppo;
    }

    public void setListeners(CommonDialog.ConfirmListener confirmListener, CommonDialog.CancleListener cancelListener, CommonDialog.OnKeyListener keyListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.keyListener = keyListener;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_user_check;
    }

    @Override
    protected void bindViews(View view) {
        // If both flags are set, the first one wins and its image is shown.
        if (isHuawei) {
            mIvGuide.setImageResource(R.drawable.permission_user_check_dialog_029e);
        } else if (isOppo) {
            mIvGuide.setImageResource(R.drawable.permission_user_check_dialog_02f1);
        } else {
            mIvGuide.setVisibility(View.GONE);
            mAniView.setVisibility(View.VISIBLE);
            mAniView.setImageAssetsFolder("auto_start_permission_images");
            mAniView.setAnimation("auto_start_permission.json");
            mAniView.loop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (useAnimation) {
            mAniView.playAnimation();
        }
        FloatWindow.INSTANCE.dismissOtherAutoStartPermission(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (useAnimation) {
            mAniView.pauseAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useAnimation) {
            mAniView.cancelAnimation();
            mAniView = null;
        }
    }

    @OnClick({R.id.tv_yes})
    public void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.call(null);
        }
        dismissAllowingStateLoss();
    }

    @OnClick({R.id.tv_no})
    public void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.call(null);
        }
        dismissAllowingStateLoss();
    }

    @OnClick({R.id.iv_close})
    public void onCloseClick() {
        if (keyListener != null) {
            keyListener.call();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back press is handled. ACTION_UP and repeated ACTION_DOWN events from a
        // held key return false, so the listener fires once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (keyListener != null) {
                keyListener.call();
            }
            dismissAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }
}
