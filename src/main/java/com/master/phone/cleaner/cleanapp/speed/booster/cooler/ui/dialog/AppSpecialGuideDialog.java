/*
 * Runs a two-step guide overlay. After binding, a posted task shows the first step and starts a
 * reveal animation on its GuideRevealView, and tapping the step-one area switches to the second
 * step with its own reveal. The reveal centers sit 112 dp above the bottom of the screen and 100
 * dp in from one side, and that side flips for right-to-left layouts. The got-it area dismisses
 * the dialog, and clicks reach startStep2 and gotit through the binding class.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view.GuideRevealView;

public class AppSpecialGuideDialog extends BaseDialog {
    @BindView(R.id.view_ani_step1)
    GuideRevealView mStep1AniView;
    @BindView(R.id.view_ani_step2)
    GuideRevealView mStep2AniView;
    @BindView(R.id.layout_step1)
    View mLayoutStep1;
    @BindView(R.id.layout_step2)
    View mLayoutStep2;
    @BindView(R.id.tv_next_step1)
    TextView mTvNextStep1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_special_guide;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindViews(View view) {
        // Posted so it runs after the current message, and skipped when getActivity() returns null by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                notifyDismissListener();
            }
        });
        // The show event is reported right away, before the posted task shows step one.
        reportEvent("WhatsAppCleaning_BackupGuide_Show");
    }

    private void notifyDismissListener() {
        mLayoutStep1.setVisibility(View.VISIBLE);
        final int[] location = new int[2];
        // In right-to-left layouts, step one is centered near the right edge and the next-step
        // text gets its drawable on the left. For example, if dp2px(100) gives 300 on a 1080 px
        // wide screen, the center x is 780 in RTL and 300 otherwise.
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mTvNextStep1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_special_guide_dialog_036f, 0, 0, 0);
            location[0] = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100));
            location[1] = (int) (DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112));
        } else {
            location[0] = (int) DisplayUtil.dp2px(100);
            location[1] = (int) (DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112));
        }
        mStep1AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the reveal starts only once, on the first pass
                // before drawing, when the view has already been laid out.
                mStep1AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep1AniView.setFillPaintColor(getResources().getColor(R.color.guide_step_fill));
                mStep1AniView.startRevealAnimation(location);
                return true;
            }
        });
    }

    /** 下一张*/
    @OnClick
    void startStep2() {
        mLayoutStep1.setVisibility(View.GONE);
        mLayoutStep2.setVisibility(View.VISIBLE);
        final int[] lo2 = new int[2];
        // Mirrors step one: step two sits near the left edge in RTL and near the right edge
        // otherwise, with the same 112 dp offset from the bottom.
        if (mLayoutStep1.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            lo2[0] = (int) DisplayUtil.dp2px(100);
            lo2[1] = (int) (DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112));
        } else {
            lo2[0] = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(100));
            lo2[1] = (int) (DisplayUtil.getScreenHeight() - DisplayUtil.dp2px(112));
        }
        mStep2AniView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mStep2AniView.getViewTreeObserver().removeOnPreDrawListener(this);
                mStep2AniView.setFillPaintColor(getResources().getColor(R.color.guide_step_fill));
                mStep2AniView.startRevealAnimation(lo2);
                return true;
            }
        });
    }
    
    /**  我知道了 */
    @OnClick
    void gotit() {
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
