/*
 * Grows a filled circle from a screen point until it covers the view. startRevealAnimation
 * converts the point to view-local coordinates and animates the radius from 0 to the distance to
 * the farthest corner. Each animation frame stores the radius and invalidates, and onDraw paints
 * the circle with fillPaint, whose colour setFillPaintColor sets. Call it only after layout, since
 * the target radius uses the view's width and height.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide backdrop that spreads its fill colour as a growing circle from a point given in screen
 * coordinates until the whole view is covered.
 */
public class GuideRevealView extends View {
    private static final long REVEAL_DURATION = 400L;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    public GuideRevealView(Context context) {
        super(context);
    }

    public GuideRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideRevealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /** Starts the reveal at {@code location} (x, y on screen). */
    public void startRevealAnimation(int[] location) {
        int[] self = new int[2];
        getLocationOnScreen(self);
        centerX = location[0] - self[0];
        centerY = location[1] - self[1];
        // The farthest corner sets the final radius. A point at (100, 50) in a 400×300 view gives
        // dx 300, dy 250 and a radius of about 390.5, so the circle just reaches every corner.
        float dx = Math.max(centerX, getWidth() - centerX);
        float dy = Math.max(centerY, getHeight() - centerY);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(dx, dy));
        animator.setDuration(REVEAL_DURATION);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }
    }
}
