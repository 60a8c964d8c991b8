/*
 * Plays a short flying animation. An ImageView copy of the start view is placed at the start
 * view's window position on a transparent full-window overlay, then moved toward the target view's
 * center while shrinking to a fifth of its size over 500 ms. startAddTaskAnimation drops the call
 * if any argument is null, playAddTaskAnimation builds and starts the animation, and
 * createOverlayGroup supplies the overlay, which is removed again when the animation ends.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * 开始添加任务动画
 *
 * @param activity 任务所在Activity 需要和被做用的view在同一个Activity中
 * @param listener 动画开始、结束监听
 */
fun startAddTaskAnimation(startView: View?, targetView: View?, activity: Activity?, listener: AddTaskAnimationListener?) {
    // If any of these is null, nothing is drawn and the listener is never called.
    if (activity != null && targetView != null && startView != null) {
        playAddTaskAnimation(activity, startView, targetView, listener)
    }
}

fun playAddTaskAnimation(activity: Activity, startView: View, targetView: View, listener: AddTaskAnimationListener?) {
    // 创建动画层
    val animLayout = createOverlayGroup(activity)
    val img = ImageView(activity)
    animLayout.addView(img)
    // 获取控件坐标
    var startLocation = IntArray(2)
    // 起始点
    var endLocation = IntArray(2)// 终点
    // 起始点
    startView.getLocationInWindow(startLocation)
    // 终点
    targetView.getLocationInWindow(endLocation)
    // 起始控件
    val fromLp = startView.layoutParams
    // 终点控件
    val toLp = targetView.layoutParams
    // The copy takes the start view's layout-param width and height, not its measured size, so
    // MATCH_PARENT or WRAP_CONTENT values carry over as such.
    val startParams = LinearLayout.LayoutParams(
            fromLp.width,
            fromLp.height)
    // Margins inside the full-window overlay place the copy at the start view's window
    // coordinates.
    startParams.leftMargin = startLocation[0]
    startParams.topMargin = startLocation[1]
    img.layoutParams = startParams
    if (startView is ImageView) {
        img.setImageDrawable((startView as ImageView).drawable)
    }
    // 起点到终点中心的偏移量
    val xAxis = endLocation[0] - startLocation[0] + toLp.width / 2
    // For example, with the start at (100, 200) and an 80x40 target at (300, 50): xAxis =
    // 300-100+40 = 240 and yAxis = 50-200+20 = -130.
    val yAxis = endLocation[1] - startLocation[1] + toLp.height / 2
    // x 轴的移动动画
    val xTranslate = TranslateAnimation(0f, xAxis.toFloat(), 0f,
            0f)
    // 移动速率
    xTranslate.interpolator = LinearInterpolator()
    xTranslate.repeatCount = 0 // 动画次数
    xTranslate.fillAfter = true // 保持移动后的状态
    // y轴的移动动画
    val yTranslate = TranslateAnimation(0f, 0f, 0f,
            yAxis.toFloat())
    yTranslate.interpolator = LinearInterpolator()
    yTranslate.repeatCount = 0
    xTranslate.fillAfter = true
    // 缩放
    val mScaleAnimation = ScaleAnimation(1f, 0.2f, 1f, 0.2f)
    // A ScaleAnimation built with no pivot scales about the view's top-left corner, so that corner
    // is the point that lands on the target center.
    mScaleAnimation.interpolator = LinearInterpolator()
    mScaleAnimation.fillAfter = true
    // 组合动画
    val set = AnimationSet(false)
    set.fillAfter = false
    set.addAnimation(mScaleAnimation)
    set.addAnimation(yTranslate)
    set.addAnimation(xTranslate)
    // The set's duration applies to all three children, and since none has a start offset they run
    // together.
    set.duration = 500
    // 动画监听
    set.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            listener?.onTaskAnimationStart(animation)
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            img.visibility = View.GONE
            // Removal is posted rather than done inside the end callback, and the copy is hidden
            // first so it does not reappear, because fillAfter is false on the set.
            animLayout.post { (animLayout.parent as? ViewGroup)?.removeView(animLayout) }
            listener?.onTaskAnimationEnd(animation)
        }
    })
    img.startAnimation(set)
}

fun createOverlayGroup(activity: Activity): ViewGroup {
    // 创建动画层
    val parentLayout = activity.window.decorView as ViewGroup
    val animLayout = LinearLayout(activity)
    val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
    animLayout.layoutParams = lp
    animLayout.setBackgroundResource(android.R.color.transparent)
    // Each call adds a new overlay on top of the decor view's existing children.
    parentLayout.addView(animLayout)
    return animLayout
}
