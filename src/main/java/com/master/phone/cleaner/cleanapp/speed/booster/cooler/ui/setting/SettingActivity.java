/*
 * Menu screen with three rows; each opens its own activity through an explicit Intent with no
 * extras, and the screen keeps no state of its own.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import com.android.pelrivik.baseui.BaseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.floatingball.FloatingBallSettingsActivity;

/**
 * Settings screen opened from the home menu: one row each for the home ball (floating ball)
 * settings, feedback and about.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar.setSubPageTitle(getString(R.string.permission_setting));
    }

    @Override
    protected void initListeners() {
        // All three ids must exist in activity_setting: findViewById returns null for a missing
        // id, and setting the listener would then throw.
        findViewById(R.id.tv_setting_home_ball).setOnClickListener(
                v -> startActivity(new Intent(this, FloatingBallSettingsActivity.class)));
        findViewById(R.id.tv_setting_feedback).setOnClickListener(
                v -> startActivity(new Intent(this, FeedbackActivity.class)));
        findViewById(R.id.tv_setting_about).setOnClickListener(
                v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
