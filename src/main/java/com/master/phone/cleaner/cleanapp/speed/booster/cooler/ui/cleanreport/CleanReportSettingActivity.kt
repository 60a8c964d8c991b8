/*
 * Shows one checkbox for the daily clean report and keeps it in step with two shared-preference
 * keys, "show_clean_report" and "user_report_time". initView styles the window and title bar, then
 * calls ensureLoadingDialog to set the checkbox from stored state. Each toggle writes the
 * preferences, reports the "function_daily_report" property, and calls ensureLoadingDialog again.
 * A stored report time later than now forces the box off, whatever the boolean says.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cleanreport

import android.os.Bundle
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.pelrivik.android.base.utils.SPHelper
import java.util.Date

class CleanReportSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.layout.activity_clean_report_setting
    }

    override fun initData() {
    }

    fun initView() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("CleanReport_Setting_Show")
        initTitleBar()
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.drawable.notification_action_background))
        titleBar.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.drawable.notification_action_background
            )
        )
        titleBar.setSubPageTitle(com.pelrivik.android.base.R.string.dialog_request_fail_yes)
        ensureLoadingDialog()
    }

    override fun initListeners() {
        findViewById<CheckBox>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cbDayReport).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // Turning the report on clears the stored time, so the following
                // ensureLoadingDialog reads the default 0 and uses the boolean. Otherwise a future
                // time would uncheck the box the user just checked.
                SPHelper.getInstance().remove("user_report_time")
                SPHelper.getInstance().putBoolean("show_clean_report", true)
            } else {
                SPHelper.getInstance().putBoolean("show_clean_report", false)
            }
            UpEventUtil.reportProperty("function_daily_report", if (b) "Y" else "N")
            // Setting isChecked to the value it already has does not fire this listener again. So
            // re-syncing here only triggers a second callback when a future report time flips the
            // box off.
            ensureLoadingDialog()
        }
    }

    private fun ensureLoadingDialog() {
        val currentTimeMillis = System.currentTimeMillis()
        val reportTime = SPHelper.getInstance().getLong("user_report_time", 0L)
        // With the default 0, this branch is taken only when a time has been stored and has not
        // yet passed. For example, a reportTime one hour ahead keeps the box unchecked for that
        // hour.
        if (currentTimeMillis < reportTime) {
            LogUtil.log(className, "3天内不可见，时间为:${Date(reportTime)}")
            findViewById<CheckBox>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cbDayReport).isChecked = false
        } else {
            val showReport = SPHelper.getInstance().getBoolean("show_clean_report", false)
            findViewById<CheckBox>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cbDayReport).isChecked = showReport
        }
    }
}
