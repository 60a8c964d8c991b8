/*
 * Fills an oval much wider and taller than the view, so only its top curve shows as a dome across
 * the view. The fill uses a horizontal linear gradient between two colors taken from attributes.
 * onSizeChanged builds the gradient across the measured width. onDraw sets the fill style and
 * draws a full 360-degree pie from a rect that reaches past the view on both sides and below.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class ArcView extends View {

    // 绘制圆弧区域
    private RectF arcRect = new RectF(0,0,0,0);

    // 圆弧路径
    private Path arcPath = new Path();

    // 圆弧大小
    private int radius;

    // 开始颜色
    private int startColor;
    // 结束颜色
    private int endColor;

    private LinearGradient gradient;
    private Paint paint;

    private int measuredWidth;
    private int measuredHeight;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Attributes are read by their index in the ArcView styleable array.
        radius = typedArray.getDimensionPixelSize(0, 0);
        startColor = typedArray.getColor(1, Color.parseColor("#303F9F"));
        // endColor falls back to startColor, which gives a solid fill when only one color is set.
        endColor = typedArray.getColor(2, startColor);

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 实例化LinearGradient
        gradient = new LinearGradient(0,0,getMeasuredWidth(), 0f,startColor,endColor, Shader.TileMode.CLAMP);
        // 设置Paint对象的着色器为上面的渐变
        paint.setShader(gradient);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update the size. Otherwise the field keeps its last value, which is 0
        // at first, so wrap_content measures as zero.
        if (widthMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            measuredWidth = width;
        }

        if (heightMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Once the shader from onSizeChanged is set, it takes precedence over this color for the
        // fill.
        paint.setColor(startColor);

        // Example: a 400 by 100 view gives a rect from -100,0 to 500,300. The oval's top touches y
        // 0 at x 200 and curves down toward the sides, so the clipped view shows a dome.
        arcRect.set(-measuredHeight, 0, measuredWidth + measuredHeight, measuredHeight * 3);
        // A sweep of -360 with useCenter true fills the whole oval.
        canvas.drawArc(arcRect, 0, -360, true, paint);
    }

}
