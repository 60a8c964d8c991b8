/*
 * Shows a scanning guide with a reveal animation and a got-it button. bindViews posts
 * showStep1Guide to the current thread's looper and reports a show event. showStep1Guide makes the
 * step-one layout visible, picks an anchor point based on layout direction, and starts the
 * GuideRevealView animation from that point on its first pre-draw. onViewInflated pads the root
 * layout for the status bar, and the got-it view closes the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class AppSpecialArrangeScanGuideDialog extends BaseDialog {

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_step1)
    View mLayoutStep1;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.view_ani_step1)
    GuideRevealView mStep1AniView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rl_app_special_arrange_scan_guide_dialog)
    RelativeLayout mRelativeLayout;

    @Override
    protected void bindViews(View view) {
        // Posted so the guide starts after the current pass. If getActivity() returns null by the time the
        // task runs, the guide is skipped.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                AppSpecialArrangeScanGuideDialog.this.showStep1Guide();
            }
        });
        reportEvent("WhatsAppArrangement_ScanningGuide_Show");
    }

    private void showStep1Guide() {
        this.mLayoutStep1.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        // Anchor the reveal near the top corner on the layout's end side
        if (this.mLayoutStep1.getLayoutDirection() == 1) {
            location[0] = DisplayUtil.dpToPx(100.0f);
            location[1] = DisplayUtil.dpToPx(112.0f);
        } else {
            location[0] = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(100.0f);
            location[1] = DisplayUtil.dpToPx(112.0f);
        }
        // Waiting for pre-draw ensures the reveal view has been laid out before the animation
        // starts. The listener removes itself so it fires once, and returning true lets the frame
        // draw.
        this.mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AppSpecialArrangeScanGuideDialog.this.mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                AppSpecialArrangeScanGuideDialog.this.mStep1AniView.setFillPaintColor(AppSpecialArrangeScanGuideDialog.this.getResources().getColor(R.color.guide_step_fill));
                AppSpecialArrangeScanGuideDialog.this.mStep1AniView.startRevealAnimation(location);
                return true;
            }
        });
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event to default handling.
        return false;
    }

    @OnClick
    void gotit() {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_arrange_scan_guide;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onViewInflated() {
        // The layout is padded only once the binding has set the field.
        if (this.mRelativeLayout != null) {
            setStatusBarPaddingView(this.mRelativeLayout);
        }
    }
}
