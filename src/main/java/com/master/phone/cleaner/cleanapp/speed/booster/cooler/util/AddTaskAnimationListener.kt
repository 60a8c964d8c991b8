/*
 * Start and end hooks that playAddTaskAnimation forwards from its combined animation.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.view.animation.Animation

interface AddTaskAnimationListener {
    fun onTaskAnimationStart(animation: Animation)
    fun onTaskAnimationEnd(animation: Animation)
}
