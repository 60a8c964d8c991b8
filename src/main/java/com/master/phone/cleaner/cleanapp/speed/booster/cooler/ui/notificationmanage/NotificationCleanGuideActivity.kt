/*
 * Guide screen with one button, which sends the user to the system notification listener settings;
 * analytics events mark the screen being shown and the button being tapped.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * Shown instead of the notification cleaner while notification access is missing: it explains
 * the feature and opens the system's notification access settings. Once access is granted the
 * cleaner opens in its place.
 */
class NotificationCleanGuideActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_clean_guide
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Notificationbarcleanup_name)
        reportEvent("Notificationbarcleanup_Guide_Show")
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btnOpen).setOnClickListener {
            reportEvent("Notificationbarcleanup_Guide_Open_Click")
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, first display included, so a user who already has access, or
        // grants it in settings and comes back, is forwarded to the cleaner and the guide closes.
        if (PermissionsHelper.hasPermissions(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            IntentUtil.openNotificationClean(this)
            finish()
        }
    }
}
