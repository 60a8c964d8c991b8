/*
 * Draws a speed gauge: a 270° grey track with a blue arc over it whose length follows the speed on
 * a log scale. setSpeed turns bytes per second into a fraction from 0 to 1 and invalidates. onDraw
 * sizes the stroke and radius from the current view size.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Speed gauge: a 270° track with an arc filled in proportion to the measured speed, on a
 * logarithmic scale from 1 KB/s to 100 MB/s.
 */
class WifiSpeedAniView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.LTGRAY
    }
    private val fill = Paint(track).apply { color = Color.rgb(0x2E, 0x7D, 0xF6) }
    private val bounds = RectF()
    private var fraction = 0f

    /** Bytes per second. */
    fun setSpeed(speed: Long) {
        // Each tenfold increase in speed adds the same arc length. 1 MB/s gives
        // log(1024)/log(102400) ≈ 0.6, about 162° of the 270°. Speeds at or below 1 KB/s draw no
        // arc, and speeds above 100 MB/s stay full.
        fraction = if (speed <= MIN_SPEED) 0f
        else (Math.log(speed / MIN_SPEED) / Math.log(MAX_SPEED / MIN_SPEED)).toFloat().coerceAtMost(1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) / 12f
        track.strokeWidth = stroke
        fill.strokeWidth = stroke
        val radius = minOf(width, height) / 2f - stroke
        bounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        canvas.drawArc(bounds, START_ANGLE, SWEEP, false, track)
        if (fraction > 0f) canvas.drawArc(bounds, START_ANGLE, SWEEP * fraction, false, fill)
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP = 270f
        private const val MIN_SPEED = 1024.0
        private const val MAX_SPEED = 100.0 * 1024 * 1024
    }
}
