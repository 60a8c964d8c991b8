/*
 * Connects SplashActivity's three view fields to views found by id in a source view, and clears
 * them again on unbind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, naming the
    // field in its message.
    target.mPrivacyPolicyViewStub = Utils.findRequiredViewAsType(source, R.id.view_privacy_policy, "field 'mPrivacyPolicyViewStub'", ViewStub.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvSplashDesc = Utils.findRequiredViewAsType(source, R.id.tv_splash_desc, "field 'mTvSplashDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws; the fields are nulled so the activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivacyPolicyViewStub = null;
    target.mTvAppName = null;
    target.mTvSplashDesc = null;
  }
}
