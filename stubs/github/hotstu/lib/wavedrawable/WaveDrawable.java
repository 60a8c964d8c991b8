package github.hotstu.lib.wavedrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Replacement for the WaveDrawable library: fills its bounds from the bottom up to the progress
 * level with a wavy top edge. While running, the wave moves on every frame.
 */
public class WaveDrawable extends Drawable implements Animatable {
    private static final int SAMPLES = 160;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    private float waveStrength = 0.01f;
    private float waveSpeed = 0.05f;
    private float phase;
    private boolean running;

    public WaveDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** The filled part of the height, in [0, 1]. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    /** Wave change per sample along the edge: larger gives more crests. */
    public void setWaveStrength(float waveStrength) {
        this.waveStrength = waveStrength;
        invalidateSelf();
    }

    /** Wave movement per frame: larger moves faster. */
    public void setWaveSpeed(float waveSpeed) {
        this.waveSpeed = waveSpeed;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        float amplitude = height * 0.05f;
        float level = bounds.top + (height + 2 * amplitude) * (1 - progress) - amplitude;
        path.rewind();
        for (int i = 0; i <= SAMPLES; i++) {
            float x = bounds.left + width * i / SAMPLES;
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * (i * waveStrength + phase));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.close();
        canvas.drawPath(path, paint);
        if (running) {
            phase += waveSpeed;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
