/*
 * Floating hint window built from its own layout, with the app name set into the guide text and a
 * close button that hands removal to FloatWindow.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.BaseFloatView

/**
 * Auto-start hint with a short animated guide, shown over the auto-start settings screen of
 * other phone makers. Closing it (or its timer) takes the whole hint away.
 */
class OtherAutoStartPermissionView(context: Context?) : BaseFloatView(context) {

    init {
        // Not focusable, so keys and touches outside the hint stay with the settings screen
        // beneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Wraps its content and sits at the bottom of the screen.
        windowParams.gravity = Gravity.BOTTOM
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_other_auto_start_permission
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_permission_guide).text = context.getString(
                R.string.Houtai_PermissionCheckDialoge_Content3, context.getString(R.string.app_name))
        findViewById<ImageView>(R.id.iv_permission_guide_close).setOnClickListener {
            // Removal goes through FloatWindow with false instead of calling dismiss() here.
            FloatWindow.dismissOtherAutoStartPermissionView(context, false)
        }
    }
}
