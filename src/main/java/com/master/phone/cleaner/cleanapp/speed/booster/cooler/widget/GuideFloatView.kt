/*
 * A floating overlay with a single image that, when tapped, logs an event and toggles one of three
 * FloatWindow permission views. The view is picked by mode. Its window is set up once, at
 * construction: it does not take focus, sits at the right edge and is sized from dimension
 * resources.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.android.pelrivik.statistics.UpEventUtil
import com.cylerix.android.battery.R
import com.pelrivik.android.base.BaseFloatView
import kotlinx.android.synthetic.main.layout_float_guide_permission.*

class GuideFloatView(context: Context?, var mode:Int) : BaseFloatView(context) {

    init {
        initLayoutParams()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_float_guide_permission
    }

    private fun initLayoutParams() {
        // Without FLAG_NOT_FOCUSABLE the overlay could take key focus from the window beneath it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        windowParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END

        windowParams.height = context.resources.getDimensionPixelOffset(R.dimen.height_guide_permission_float)
        windowParams.width = context.resources.getDimensionPixelOffset(R.dimen.width_guide_permission_float)
        // With CENTER_VERTICAL gravity, y is an offset from the vertical centre, so -200 lifts the
        // view 200 pixels above it.
        windowParams.y = -200
    }

    override fun onDetach() {

    }

    override fun initViews() {
        super.initViews()
        ivFloat.setOnClickListener {
            // The event is uploaded on every tap, before the mode is checked, so a mode outside 0
            // to 2 still logs but changes nothing.
            UpEventUtil.uploadEvent(FloatWindow.status,context)
            // Each branch toggles its own view: if that view is showing it is dismissed with true,
            // otherwise it is shown.
            if(mode ==0){
                if (FloatWindow.isPermissionViewShowing()) {
                    FloatWindow.dismissPermissionViewNow(context, true)
                } else {
                    FloatWindow.showPermissionView(context)
                }
            }else if(mode ==1){
                if (FloatWindow.isPermissionViewBackPopShowing()) {
                    FloatWindow.dismissPermissionViewBackPop(context, true)
                } else {
                    FloatWindow.showPermissionViewBackPop(context)
                }
            }else if(mode ==2){
                if (FloatWindow.isOtherAutoStartPermissionShowing()) {
                    FloatWindow.dismissOtherAutoStartPermissionView(context, true)
                } else {
                    FloatWindow.showOtherAutoStartPermission(context)
                }
            }


        }
    }

    companion object

}
