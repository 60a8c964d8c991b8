/*
 * Shows a one-step notification-access guide over the screen and dismisses it when the user taps
 * the "got it" view. When views are bound it reports a show event and posts a task to the current
 * thread's looper. That task makes the step-1 layout visible and picks a target point that depends
 * on layout direction. It then waits for the reveal view's next pre-draw to set its fill colour
 * and start the reveal animation. Tapping the bound view reports a click event and dismisses the
 * dialog, while onKey leaves key events unhandled.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class NotificationCleanGuideDialog extends BaseDialog {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_ani_step1)
    GuideRevealView mStep1AniView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_step1)
    View mLayoutStep1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notification_clean_guide;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {
        reportEvent("Notificationbarcleanup_NotifyaccessGuide_Show");
        // Posting defers the reveal until after bindViews returns, and the getActivity check skips
        // it if the dialog was detached in the meantime.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                notifyDismissListener();
            }
        });
    }

    /**
     * The target point sits 100dp in from the leading edge and 112dp down; e.g. on a 1080px-wide
     * screen at density 3, LTR gives (1080 - 300, 336) = (780, 336), RTL gives (300, 336).
     */
    private void notifyDismissListener() {
        mLayoutStep1.setVisibility(View.VISIBLE);
        int[] translation = new int[2];
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            translation[0] = DisplayUtil.dp2px(100);
            translation[1] = DisplayUtil.dp2px(112);
        } else {
            translation[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100);
            translation[1] = DisplayUtil.dp2px(112);
        }

        mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the animation start once, on the first frame
                // after layout, rather than on every redraw; returning true lets that frame draw.
                mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep1AniView.setFillPaintColor(getContext().getColor(R.color.guide_step_fill));
                mStep1AniView.startRevealAnimation(translation);
                return true;
            }
        });
    }
    /**
     * Called through the generated binding's click listener on R.id.view_click_gotit, not
     * directly.
     */
    @OnClick void gotit() {
        reportEvent("Notificationbarcleanup_NotifyaccessGuide_Light_Click");
        dismiss();
    }

    /**
     * Returning false means this listener consumes no key, so back and other keys keep their
     * default dialog handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

}
