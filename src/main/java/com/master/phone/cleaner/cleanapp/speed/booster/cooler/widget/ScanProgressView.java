/*
 * Builds its bar and label in code. startScan creates one alpha animator on the label and reuses
 * it afterwards; setProgress clamps and shows the value and ends the pulse at 100; detaching stops
 * the pulse and attaching resumes it, but only for a scan that is unfinished.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The scan header of the CPU and battery scans: a progress bar (0-100) and the name of the item
 * being scanned, pulsing while the scan runs.
 */
public class ScanProgressView extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView tvScan;
    /**
     * Null until the first startScan.
     */
    private ObjectAnimator pulse;
    private float progress;

    public ScanProgressView(Context context) {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        tvScan = new TextView(context);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvScan);
    }

    /** Starts the scanning pulse; it stops when the progress reaches 100. */
    public void startScan() {
        // Reused, so calling startScan again restarts the same pulse.
        if (pulse == null) {
            pulse = ObjectAnimator.ofFloat(tvScan, "alpha", 1f, 0.4f);
            pulse.setDuration(600);
            // Alpha runs from 1 to 0.4 and back, one round trip every 1.2 s.
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
        }
        pulse.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        // The bar takes whole numbers, so 99.7 shows as 99.
        progressBar.setProgress((int) this.progress);
        if (this.progress >= 100f && pulse != null) {
            pulse.cancel();
            // Cancel leaves the alpha where it stopped, so it is reset to fully opaque.
            tvScan.setAlpha(1f);
        }
    }

    public void setScanText(String text) {
        tvScan.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a scan that was started and has not reached 100.
        if (pulse != null && progress < 100f && !pulse.isStarted()) {
            pulse.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulse != null) {
            pulse.cancel();
        }
        super.onDetachedFromWindow();
    }
}
