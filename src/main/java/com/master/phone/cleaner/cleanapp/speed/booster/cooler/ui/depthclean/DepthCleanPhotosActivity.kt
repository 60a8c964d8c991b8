package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.battery.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil

// Above 1 GB of trash the header turns orange, above 2 GB red; otherwise it stays blue
fun BaseActivity.changeTopStatusColor(isCleaned: Boolean, trashFileSize: Long) : ValueAnimator? {
    var animator: ValueAnimator? = null
    // Cleaned screens and trash of 1073741824 bytes (1 GB) or less skip to the blue branch below.
    if (!isCleaned && trashFileSize > 1073741824L) {
        try {
            val oldColor = Color.rgb(7,87,212)
            val newRedColor = Color.rgb(236,50,75)
            val newOrangeColor = Color.rgb(255,144,0)
            // Red only strictly above 2147483648 bytes (2 GB); anything else from just over 1 GB
            // takes orange.
            if (trashFileSize > 2147483648L) {
                finishTop?.setBackgroundColorResource(resources.getColor(R.color.gradient_red_start))
                llBottom?.setBackgroundColor(resources.getColor(R.color.gradient_red_start))
                findViewById<TextView>(AppR.id.trash_choose_size_float)?.setBackgroundResource(2131100145)
                // Tweens from the blue start colour; ArgbEvaluator below makes the ints blend per
                // colour channel instead of counting up as plain numbers.
                animator = ObjectAnimator.ofInt(findViewById<LinearLayout>(AppR.id.top_head), "backgroundColor", oldColor, newRedColor)
            }
            else{
                finishTop?.setBackgroundColorResource(resources.getColor(R.color.gradient_yellow_start))
                llBottom?.setBackgroundColor(resources.getColor(R.color.gradient_yellow_start))
                findViewById<TextView>(AppR.id.trash_choose_size_float)?.setBackgroundResource(2131100144)
                animator = ObjectAnimator.ofInt(findViewById<LinearLayout>(AppR.id.top_head), "backgroundColor", oldColor, newOrangeColor)
            }
            animator?.duration = 500
            animator?.setEvaluator(ArgbEvaluator())
            animator?.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {
                }

                // After the tween, the flat colour is replaced by a drawable; the isFinishing
                // check avoids touching views of a closing activity.
                override fun onAnimationEnd(animation: Animator) {
                    if (isFinishing) return
                    if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                        LogUtil.log(TAG,"top_head为空")
                        return
                    }
                    if (trashFileSize >= 2147483648L) {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(2131231176)
                    } else {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(2131231177)
                    }
                }

                // Cancel applies the same final drawable so the header is not left on an
                // in-between colour.
                override fun onAnimationCancel(animation: Animator) {
                    if (isFinishing) return
                    if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                        LogUtil.log(TAG,"top_head为空")
                        return
                    }
                    if (trashFileSize >= 2147483648L) {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(2131231176)
                    } else {
                        findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(2131231177)
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            animator?.start()
        }catch (e: Exception){
            // If setting up the animation throws, the final drawable is applied directly so the
            // header still matches the size.
            if (isFinishing) return animator
            if (findViewById<LinearLayout>(AppR.id.top_head) == null){
                LogUtil.log(TAG,"top_head为空")
                return animator
            }
            if (trashFileSize >= 2147483648L) {
                findViewById<LinearLayout>(AppR.id.top_head)?.setBackgroundResource(2131231176)
            } else {
                findViewById<LinearLayout>(AppR.id.top_head).setBackgroundResource(2131231177)
            }
        }
    }
    else{
        // Blue path: no animator is created, so the function returns null here.
        finishTop?.setBackgroundColorResource(resources.getColor(2131099915))
        llBottom?.setBackgroundColor(resources.getColor(2131099915))
        if(findViewById<LinearLayout>(AppR.id.top_head) != null) {
            findViewById<LinearLayout>(AppR.id.top_head)?.setBackgroundResource(R.drawable.gradient_blue)
        }
    }
    // Null on the blue path or if creation failed; otherwise the started animator, which the
    // caller can cancel.
    return animator
}
