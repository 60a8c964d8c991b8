/*
 * Draws a usage ring: a full track circle with an arc over it for the percentage, starting at the
 * top and running clockwise. setPercent clamps and stores the share, then invalidates. onDraw
 * works out the ring square from the current size on every pass, so the ring follows resizes
 * without extra state.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * Ring on the home ball showing a usage percentage (storage or RAM): a full grey track with the
 * used part drawn over it clockwise from the top.
 */
public class MainPercentView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private float percent;

    public MainPercentView(Context context) {
        this(context, null);
    }

    public MainPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share a 6dp stroke, and onDraw reads the track's width to inset the ring.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.c5));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.t3));
    }

    /**
     * Sets the used share, 0 to 100; values outside are clamped.
     */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half its width falls outside it; shrinking the
        // square by one full stroke keeps the ring inside the view. A 100×80 px view with a 12 px
        // stroke gives a 68 px square at left 16, top 6.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * half;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ringRect.set(left, top, left + size, top + size);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        // -90° is the top, so 25 percent sweeps 90° clockwise to the right-hand side.
        canvas.drawArc(ringRect, -90, 360 * percent / 100f, false, progressPaint);
    }
}
