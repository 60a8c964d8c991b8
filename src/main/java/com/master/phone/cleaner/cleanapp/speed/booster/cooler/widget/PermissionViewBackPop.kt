/*
 * Floating bottom hint that reuses the layout and string of PermissionView but is removed through
 * FloatWindow's back-pop entry, so each hint is tracked on its own.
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
 * Hint for the "show pop-up windows while in background" switch, shown at the bottom of the
 * settings screen the app has opened. Closing it (or its timer) takes the whole hint away.
 */
class PermissionViewBackPop(context: Context?, @Suppress("UNUSED_PARAMETER") type: Int) : BaseFloatView(context) {

    init {
        // Without focus, key events and touches outside the hint reach the settings screen.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.BOTTOM
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_permission_guide
    }

    override fun initViews() {
        // The app name fills the placeholder of the guide string.
        findViewById<TextView>(R.id.tv_permission_guide).text = context.getString(
                R.string.Houtai_PermissionCheckDialoge_Content3, context.getString(R.string.app_name))
        findViewById<ImageView>(R.id.iv_permission_guide_close).setOnClickListener {
            // False here and true in autoDismiss is how FloatWindow tells a user's close from an
            // expired timer.
            FloatWindow.dismissPermissionViewBackPop(context, false)
        }
    }

    /** The show time is over: only the hint goes; a guide shown in its place stays. */
    fun autoDismiss() {
        FloatWindow.dismissPermissionViewBackPop(context, true)
    }
}
