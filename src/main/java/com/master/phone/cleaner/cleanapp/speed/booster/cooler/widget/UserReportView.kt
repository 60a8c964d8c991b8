/*
 * Centred floating card: the close button only dismisses, the view button starts the report list
 * activity and then dismisses, and onCreate records the show time and sends a show event.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.SPHelper

/**
 * Usage-report card shown over the launcher when the screen turns on; it opens the report list.
 * Showing it stores the time, which keeps it away for the next three days.
 */
class UserReportView(context: Context?) : BaseFloatView(context) {

    init {
        // Not focusable, so the launcher keeps key input and touches outside the card.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.gravity = Gravity.CENTER
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_user_report
    }

    override fun initViews() {
        findViewById<Button>(R.id.btn_user_report_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_user_report_view).setOnClickListener {
            val intent = Intent()
            // The activity is named by a string, so renaming or moving it breaks this only at run
            // time.
            intent.setClassName(context, REPORT_ACTIVITY)
            // Starting an activity from a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            dismiss()
        }
    }

    override fun onCreate() {
        // Stored when the window is created, so a card closed at once still counts as shown.
        SPHelper.getInstance().putLong("time_pop_user_report", System.currentTimeMillis())
        UpEventUtil.uploadEvent("UserReport_Pop_Show", context)
    }

    companion object {
        private const val REPORT_ACTIVITY =
                "com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cleanreport.CleanReportListActivity"
    }
}
