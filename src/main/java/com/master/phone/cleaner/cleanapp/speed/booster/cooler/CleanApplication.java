package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import com.android.pelrivik.component.ComponentFactory;
import com.blankj.utilcode.util.Utils;
import com.cylerix.android.battery.BatteryProvider;
import com.pelrivik.android.base.BaseApp;

/**
 * The app's Application class, named in the manifest.
 */
public class CleanApplication extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ComponentFactory.getInstance().setBatteryProvider(new BatteryProvider());
    }
}
