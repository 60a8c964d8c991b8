/*
 * Draws a progress ring as an arc stroked with a blue sweep gradient. setProgressNum turns a
 * fraction into a sweep angle and requests a redraw through postInvalidate, which may be called
 * from any thread. onDraw strokes that angle clockwise from the bottom of the circle. The view is
 * measured square, taking the smaller of the two allowed sizes with a 100dp default. The arc's
 * bounding rect is inset by half the stroke so the round-capped stroke stays inside the view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialDeleteProgressView extends View {
    private int progressColor;
    private int backgroundColor;
    private int viewSize;
    private float strokeWidth;
    /**
     * 90 degrees is the bottom point, because Canvas angles run clockwise from 3 o'clock.
     */
    private float startAngle = 90;
    private float initialAngle = -270;
    private float sweepAngle = 0;
    private RectF arcRect;
    private Paint paint;
    private double progress = 0.5f;

    public AppSpecialDeleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewSize = dpToPx(100);
        // initAttributes replaces this with the styled dimension, whose fallback is 8 raw pixels.
        strokeWidth = dpToPx(8);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.ProgressBar);
        // Attributes are read by their index in the ProgressBar styleable array.
        progressColor = attributes.getColor(2, Color.YELLOW);
        backgroundColor = attributes.getColor(1, Color.BLACK);
        strokeWidth = attributes.getDimension(0, 8);
        arcRect = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example at density 2: the default is 200. EXACTLY 300 wide gives 300, and AT_MOST 500
        // tall gives min(200, 500) = 200. The smaller value makes a 200 by 200 view.
        int size = Math.min(measureSize(viewSize, heightMeasureSpec), measureSize(viewSize, widthMeasureSpec));
        setMeasuredDimension(size, size);
        // Example: size 200 with stroke 8 gives a rect from 4,4 to 196,196, so the stroke's outer
        // edge touches the view bounds.
        arcRect.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int rawSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the parent's size, AT_MOST caps the default at it, and UNSPECIFIED keeps
        // the default.
        if (mode == MeasureSpec.EXACTLY) {
            return rawSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, rawSize);
        } else {
            return defaultSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is rebuilt on every draw from the current measured center.
        SweepGradient sweepGradient = new SweepGradient(
                getMeasuredWidth()/2,
                getMeasuredHeight()/2,
                new int[]{Color.parseColor("#0069d5"),Color.parseColor("#0069d5"),Color.parseColor("#2beeff")},
                null);
        //设置过渡渐变效果
        Matrix matrix = new Matrix();
        // A sweep gradient begins at 3 o'clock. Rotating it 86 degrees about the center moves the
        // color start to just before the arc's start at 90.
        matrix.setRotate(86f, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        sweepGradient.setLocalMatrix(matrix);
        paint.setShader(sweepGradient);

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);

    }

    public void setProgressNum(double progress) {
        this.progress = progress;
        // Example: 0.25 gives 90 degrees, a quarter ring. The angle is not clamped, and sweeps of
        // 360 or more draw a full circle.
        sweepAngle = (float) (progress * 360);
        postInvalidate();
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero. Example: 8dp at density 1.33 gives 10.64 + 0.5 = 11.14,
        // which truncates to 11.
        int pixels = (int) (getContext().getResources().getDisplayMetrics().density * dp + (dp >= 0 ? 0.5f : -0.5f));
        return pixels;
    }
}
