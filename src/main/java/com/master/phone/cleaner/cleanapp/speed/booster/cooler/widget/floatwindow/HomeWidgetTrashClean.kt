/*
 * Shows view_home_widget_float in an overlay window that is sized to its content and centred on
 * the screen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.floatwindow

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.BaseFloatView

/**
 * Small working indicator floated over the launcher while the home-screen widget's
 * junk clean runs.
 */
class HomeWidgetTrashClean(context: Context?) : BaseFloatView(context) {

    /**
     * Runs after the base constructor has built windowParams and inflated the layout, so these
     * values override its full-screen defaults.
     */
    init {
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_home_widget_float
    }
}
