/*
 * A floating overlay whose caller feeds it progress and texts while startAccelerate and
 * stopAccelerate drive the fan. initViews binds the four lateinit views, so it must run before any
 * setter or fan call, which would otherwise throw. onDestroy stops the fan so the endless
 * animation does not outlive the overlay.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.BaseFloatView

/**
 * Full-screen overlay shown while apps are stopped: a turning fan, the progress of the boost and
 * its result text.
 */
class AccelerateView(context: Context?) : BaseFloatView(context) {

    private lateinit var ivFan: ImageView
    private lateinit var pbAccelerate: ProgressBar
    private lateinit var tvProgress: TextView
    private lateinit var tvResult: TextView

    override fun getLayoutResourceId(): Int {
        return R.layout.view_accelerate
    }

    override fun initViews() {
        ivFan = findViewById(R.id.iv_accelerate_fan)
        pbAccelerate = findViewById(R.id.pb_accelerate)
        tvProgress = findViewById(R.id.tv_accelerate_progress)
        tvResult = findViewById(R.id.tv_accelerate_result)
    }

    fun setPercentage(result: String, progress: String) {
        tvResult.text = result
        tvProgress.text = progress
    }

    fun setProgress(percent: Float) {
        // Takes a fraction, e.g. 0.456 becomes 45, and values outside 0 to 1 are clamped to 0 or
        // 100.
        pbAccelerate.progress = (percent * 100).toInt().coerceIn(0, 100)
    }

    /** Turns the fan until [stopAccelerate]. */
    fun startAccelerate() {
        // Pivoting at half the view's width and height turns the fan about its centre, one full
        // turn every 600 ms at constant speed.
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 600
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        ivFan.startAnimation(rotate)
    }

    fun stopAccelerate() {
        ivFan.clearAnimation()
    }

    override fun onDestroy() {
        // Ending the infinite animation here stops it from running after the overlay is gone.
        stopAccelerate()
    }
}
