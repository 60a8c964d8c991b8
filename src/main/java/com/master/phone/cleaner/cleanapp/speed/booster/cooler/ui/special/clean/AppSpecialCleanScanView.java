/*
 * Builds itself in code: the constructor adds one large TextView and shows 0%. initScanAnimator
 * runs a decelerating animation from 0 to 99 over SCAN_DURATION, and every frame goes through
 * showProgress. setProgress sets a value directly and cancels the animation once given 100 or
 * more. Detaching from the window cancels any running animation.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Scan header of the chat-app media clean screen: a percentage that creeps towards 99 while the
 * scan runs and jumps to 100 when the screen reports the scan finished.
 */
public class AppSpecialCleanScanView extends LinearLayout {

    /**
     * In milliseconds, so a full run to 99 takes eight seconds.
     */
    private static final long SCAN_DURATION = 8000L;
    private final TextView percentText;
    private ValueAnimator scanAnimator;
    private float progress;

    public AppSpecialCleanScanView(Context context) {
        this(context, null);
    }

    public AppSpecialCleanScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        percentText = new TextView(context);
        percentText.setTextSize(40f);
        addView(percentText);
        setProgress(0f);
    }

    /** Starts the scan animation from 0; it stops short of 100 until setProgress(100) is called. */
    public void initScanAnimator() {
        // A restart cancels the old animator first, so two animators never write the text at once.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        scanAnimator = ValueAnimator.ofFloat(0f, 99f);
        scanAnimator.setDuration(SCAN_DURATION);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        scanAnimator.addUpdateListener(animation -> showProgress((Float) animation.getAnimatedValue()));
        scanAnimator.start();
    }

    /** Sets the progress in percent; 100 ends the running animation. */
    public void setProgress(float value) {
        // Below 100 the animator keeps running, and its next frame overwrites the value shown
        // here.
        if (value >= 100f && scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        showProgress(value);
    }

    private void showProgress(float value) {
        // Clamped to 0 to 100 and cut to an int for display: 120 shows 100%, -5 shows 0%, 99.7
        // shows 99%.
        progress = Math.max(0f, Math.min(100f, value));
        percentText.setText(String.format(Locale.getDefault(), "%d%%", (int) progress));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }
}
