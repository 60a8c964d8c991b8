/*
 * Keeps a clamped percentage and renders it into a new square bitmap on each createBitmap call: an
 * optional full track ring first, then an arc from the top whose colour comes from
 * getProgressColor. Sizes are fixed in pixels at construction from the display density.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

/**
 * Draws a usage percentage as a ring into a bitmap (floating ball, resident notification). The
 * ring is red from 80 %, yellow from 60 %, green below.
 */
public class ProgressCircleHelper {
    private static final int GREEN = 0xFF2DC67C;
    private static final int TRACK = 0x33FFFFFF;

    private final Context context;
    private final float strokePx;
    private final int sizePx;
    private final boolean drawTrack;
    private float progress;

    public ProgressCircleHelper(Context context) {
        // A 4 dp ring on a 48 dp square, with the track drawn.
        this(context, 4f, 48f, true);
    }

    /**
     * @param strokeDp  ring width
     * @param sizeDp    bitmap width and height
     * @param drawTrack whether the unfilled part of the ring is drawn too
     */
    public ProgressCircleHelper(Context context, float strokeDp, float sizeDp, boolean drawTrack) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        this.strokePx = strokeDp * density;
        // Never below one pixel, since a zero-sized bitmap cannot be created; 48 dp at density 2
        // gives 96.
        this.sizePx = Math.max(1, Math.round(sizeDp * density));
        this.drawTrack = drawTrack;
    }

    /** Percentage 0..100. */
    public void setProgress(float progress) {
        // 120 becomes 100 and -5 becomes 0, so the sweep stays within one turn.
        this.progress = Math.max(0f, Math.min(100f, progress));
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokePx);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float half = strokePx / 2;
        // Inset by half the stroke so the ring is not clipped: an 8 px stroke on a 96 px bitmap
        // spans 4 to 92.
        RectF oval = new RectF(half, half, sizePx - half, sizePx - half);
        if (drawTrack) {
            paint.setColor(TRACK);
            canvas.drawArc(oval, 0, 360, false, paint);
        }
        paint.setColor(getProgressColor(context, progress));
        // Starts at twelve o'clock and runs clockwise; 50 sweeps 180 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        return bitmap;
    }

    public static int getProgressColor(Context context, float percent) {
        // Thresholds are inclusive: exactly 80 takes the first colour, exactly 60 the second.
        if (percent >= 80) {
            return ContextCompat.getColor(context, R.color.color_FF3529);
        }
        if (percent >= 60) {
            return ContextCompat.getColor(context, R.color.color_FFB13E);
        }
        return GREEN;
    }

    public static int getProgressColor(Context context, int percent) {
        return getProgressColor(context, (float) percent);
    }
}
