/*
 * Shows the scanning animation for the arrangement screen: a file icon that repeatedly pops in,
 * slides down and fades while its image cycles, a percent label, and an exit slide that hides the
 * view. Attaching to a window records the start time and starts the icon loop. Detaching marks the
 * view stopped and cancels the exit. setProgress drives the label, and the first value of 100 or
 * more schedules the completion callback and the exit animation no sooner than three seconds after
 * the scan began. The attached, completed and stopped flags are shared by these paths and decide
 * whether posted work still runs.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialCleanScanView;
import com.pelrivik.android.base.BaseApp;

public class AppSpecialArrangeScanAniView extends LinearLayout {

    private static final String TAG = AppSpecialCleanScanView.class.getName();
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; progress updates and posted
     * callbacks are dropped while it is false.
     */
    private boolean attached = false;
    /**
     * Set once progress reaches 100 and never cleared, so later setProgress calls are ignored and
     * the completion is scheduled only once.
     */
    private boolean completed = false;
    /**
     * Ends the icon loop at its next cycle end. It is set on completion and on detach and never
     * cleared here, so a reattached view plays only one more icon cycle.
     */
    private boolean stopped = false;
    public TextView percentText;
    public ViewGroup percentContainer;
    private View contentView;
    private ImageView iconView;
    private TextView titleText;
    private TextView loadingText;
    private AnimatorSet iconAnimatorSet;
    /**
     * Position 0 to 3 in the icon cycle; it starts at 0, so the first finished cycle moves it to
     * 1.
     */
    private int iconIndex;
    /**
     * Number of dots the next dotRunnable run writes, cycling 1, 2, 3.
     */
    private int dotCount = 1;
    private ObjectAnimator exitAnimator;
    /**
     * Wall-clock time of the last attach, used to hold the completion back until at least three
     * seconds have passed.
     */
    private long startTime;
    /**
     * Downward slide of the icon in pixels, 210 dp converted once in initViews.
     */
    private int slideDistance;
    private OnCompleteListener completeListener;

    public AppSpecialArrangeScanAniView(Context context) {
        this(context, null);
    }

    public AppSpecialArrangeScanAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSpecialArrangeScanAniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    private void initViews() {
        slideDistance = DisplayUtil.dp2px(210f);
        LayoutInflater.from(getContext()).inflate(R.layout.boost_clean_arrangement_scanning, this);
        contentView = findViewById(R.id.content);
        percentText = findViewById(R.id.percent);
        percentContainer = findViewById(R.id.vg_percent);
        iconView = (ImageView) findViewById(R.id.iv_file);
        titleText = (TextView) findViewById(R.id.title);
        // The title string is read from the base UI library's resources rather than this module's
        // R.
        String title = getContext().getString(com.android.pelrivik.baseui.R.string.Arrangement_Content);
        titleText.setText(title);
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    public void startIconAnimation() {
        // The animator set is built only once and then reused, so later calls just restart it.
        // Each cycle scales the icon from 0 to 1 on both axes in 300 ms, then slides it down by
        // slideDistance while fading it out over 800 ms, about 1.1 s in all.
        if (iconAnimatorSet == null && iconView != null) {
            ObjectAnimator a1 = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 0f, 1f);
            a1.setInterpolator(new LinearInterpolator());
            a1.setDuration(300);

            ObjectAnimator a2 = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 0f, 1f);
            a2.setInterpolator(new LinearInterpolator());
            a2.setDuration(300);

            ObjectAnimator b1 = ObjectAnimator.ofFloat(iconView, "translationY", 0, slideDistance);
            ObjectAnimator b2 = ObjectAnimator.ofFloat(iconView, "alpha", 1, 0);
            b2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Posting lets the current set finish before startIconAnimation restarts it,
                    // and the posted run rechecks attached and stopped so a detached or completed
                    // view does not loop on.
                    BaseApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!attached || stopped) {
                                return;
                            }

                            // cycle through the four file icons, then restart the animation
                            iconIndex++;
                            if (iconIndex > 3) {
                                iconIndex = 0;
                            }
                            if (null != iconView) {
                                // The images are shown in the order icon_1, icon_3, icon_2,
                                // icon_4, not in numeric order.
                                if (iconIndex == 0) {
                                    iconView.setImageResource(R.drawable.boost_arrangement_icon_1);
                                } else if (iconIndex == 1) {
                                    iconView.setImageResource(R.drawable.boost_arrangement_icon_3);
                                } else if (iconIndex == 2) {
                                    iconView.setImageResource(R.drawable.boost_arrangement_icon_2);
                                } else if (iconIndex == 3) {
                                    iconView.setImageResource(R.drawable.boost_arrangement_icon_4);
                                }
                            }
                            startIconAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            AnimatorSet child = new AnimatorSet();
            child.play(b1).with(b2);
            child.setInterpolator(new LinearInterpolator());
            child.setDuration(800);

            iconAnimatorSet = new AnimatorSet();
            iconAnimatorSet.play(a1).with(a2).before(child);
        }

        if (null != iconAnimatorSet) {
            iconAnimatorSet.start();
        }
    }

    /**
     * Values below 100 are shown as given. The first value of 100 or more schedules completion
     * after the rest of a three-second minimum. For example, 1200 ms after attach the delay is
     * 1800 ms, and after 5000 ms it is 0. A value such as 120 is displayed as 100.
     */
    public void setProgress(int progress) {
        if (completed || !attached) {
            return;
        }
        if (progress >= 100) {
            completed = true;
            // keep the scan animation visible for at least three seconds
            long start2end = System.currentTimeMillis() - startTime;
            long delayMills = start2end >= 3_000 ? 0 : 3_000L - start2end;
            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been detached during the delay; then neither the listener
                    // nor the exit animation runs.
                    if (!attached) {
                        return;
                    }
                    if (completeListener != null) {
                        completeListener.onComplete();
                    }
                    // Marking stopped before the exit lets the icon loop end at its current cycle
                    // while the content slides away.
                    markStopped();
                    startExitAnimation();
                }
            }, delayMills);
            progress = 100;
        }
        percentText.setText(String.valueOf(progress));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAnimation();
    }

    private void startExitAnimation() {
        // Moves contentView up by one full screen height while fading it over 1000 ms. When it
        // ends, the whole view, not just contentView, is set GONE.
        PropertyValuesHolder tY = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtil.getScreenHeight());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView, tY, alpha);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.setDuration(1000);
        exitAnimator.start();
    }

    private void startScan() {
        startTime = System.currentTimeMillis();
        startIconAnimation();
    }

    private void markStopped() {
        this.stopped = true;
    }

    /**
     * Also runs on detach. It removes only dotRunnable from the main handler; the delayed
     * completion is not removed here and relies on its own attached check.
     */
    public void stopAnimation() {
        markStopped();
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        BaseApp.getMainHandler().removeCallbacks(dotRunnable);
    }

    /**
     * Called once when progress completes, after the minimum display time and just before the exit
     * animation starts.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Writes dotCount dots to loadingText and reposts itself every 400 ms, so the label goes ".",
     * "..", "...", then back to ".".
     */
    private Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder dotBuilder = new StringBuilder();
            for (int i = 0; i < dotCount; i++) {
                dotBuilder.append(".");
            }
            if (null != loadingText) {
                loadingText.setText(dotBuilder.toString());
            }
            dotCount++;
            if (dotCount > 3) {
                dotCount = 1;
            }
            BaseApp.postDelayed(dotRunnable, 400L);
        }
    };
}
