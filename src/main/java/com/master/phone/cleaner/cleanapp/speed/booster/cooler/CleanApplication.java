package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import com.blankj.utilcode.util.Utils;
import com.pelrivik.android.base.BaseApp;

/**
 * The app's Application class, named in the manifest.
 */
public class CleanApplication extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
