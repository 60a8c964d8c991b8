/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-size background and a
 * foreground whose width is the stored fraction of the view width. setProgress turns a value on a
 * 0 to 100 scale into that fraction and invalidates the view, so onDraw repaints with it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class CleanProgressView : View {

    val MAX = 100f
    private var progress = 0f
    private val bgRect = RectF(0f, 0f, 0f, 0f)
    private val progressRect = RectF(0f, 0f, 0f, 0f)
    private val paint = Paint()
    // 背景色
    private val bgColor = getColorCompat(this, R.drawable.abc_scrubber_control_to_pressed_mtrl_000)
    // 进度颜色
    private val progressColor = getColorCompat(this, R.color.clean_progress)
    // 圆角半径
    private val radius = resources.getDimension(com.pelrivik.android.base.R.dimen.dp_10)

    init {
        // 抗锯齿
        paint.isAntiAlias = true
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    /**
     * Stores the value as a fraction of MAX capped at 1, so 50 becomes 0.5 and 150 becomes 1.
     */
    fun setProgress(progress: Float) {
        if(progress / MAX >= 1) {
            this.progress = 1f
        } else {
            this.progress = progress / MAX
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height.toFloat()
        val width = width.toFloat()
        // The paint is shared by both rectangles, so clearing the shader and setting the colour
        // first makes each one draw in a plain colour.
        paint.shader = null
        paint.color = bgColor
        // 圆角矩形
        bgRect.right = width
        bgRect.bottom = height
        canvas.drawRoundRect(bgRect, radius, radius, paint)

        // 圆角矩形
        progressRect.right = width * this.progress
        progressRect.bottom = height
        paint.color = progressColor
        // Example with a 30px radius on a 1000px width: progress 0.01 gives right = 10, which is
        // below the radius, so right becomes 40 and the bar stays visible. Zero progress keeps
        // right at 0.
        if(this.progress > 0) {
            // 防止进度太小，小于圆角，导致进度没有显示
            if(progressRect.right < radius) {
                progressRect.right = radius + 10;
            }
        }

        // 绘制圆角矩形
        canvas.drawRoundRect(progressRect, radius, radius, paint)

    }

}
