/*
 * Draws expanding, fading rings driven by one repeating animator: startRippleAnimation replaces
 * any running animator, each frame stores its 0 to 1 value in progress and invalidates, and onDraw
 * spreads the three rings evenly over that cycle. Radius, offset and colour are read at each draw,
 * so the setters take effect on the next frame; onDraw draws nothing until an animator exists.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that grow from a circle of the initial radius to the view's edge and fade out on the way,
 * a new ring every third of a cycle, around the centre moved down by the centre offset.
 */
public class ObjectRippleView extends View {
    /**
     * One ring takes three seconds to go from the initial radius to the edge.
     */
    private static final long CYCLE_MILLIS = 3000L;
    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int initialRadius;
    private int centerOffset;
    private int color = Color.WHITE;
    /**
     * Shared between the update listener and onDraw, running from 0 to 1 each cycle.
     */
    private float progress;
    private ValueAnimator animator;

    public ObjectRippleView(Context context) {
        this(context, null);
    }

    public ObjectRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInitialRadius(int initialRadius) {
        this.initialRadius = initialRadius;
    }

    public int getInitialRadius() {
        return initialRadius;
    }

    public void setCenterOffset(int centerOffset) {
        this.centerOffset = centerOffset;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Starts the rings, or starts them over. */
    public void startRippleAnimation() {
        // Cancelling first keeps two animators from writing progress at once.
        stopRippleAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null animator means stopped, so the view is then blank.
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + centerOffset;
        // Rings reach the farther of the centre's horizontal and lowered vertical distance: width
        // 200, height 300 and offset 20 give 170.
        float maxRadius = Math.max(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // Rings lag each other by a third of a cycle: at progress 0.5 their fractions are 0.5,
            // 0.83 and 0.17.
            float fraction = (progress + (float) i / RINGS) % 1f;
            // setColor replaces the alpha too, so it must come before setAlpha.
            paint.setColor(color);
            paint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, initialRadius + (maxRadius - initialRadius) * fraction, paint);
        }
    }
}
