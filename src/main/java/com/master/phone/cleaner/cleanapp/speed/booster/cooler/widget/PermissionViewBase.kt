/*
 * Floating window that shows only its layout, with no views or handlers wired up.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.view.WindowManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.BaseFloatView

/**
 * Dim, untouchable backdrop kept under a permission hint; it goes with the hint.
 */
class PermissionViewBase(context: Context?) : BaseFloatView(context) {

    init {
        // Not touchable, so every touch passes to the screen below; not focusable, so key input
        // does too.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_permission_base
    }
}
