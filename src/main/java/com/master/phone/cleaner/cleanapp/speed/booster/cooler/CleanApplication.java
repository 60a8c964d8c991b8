/*
 * Sets up process-wide services as the app starts. Crash reporting starts in attachBaseContext, so
 * it covers the rest of start-up. onCreate then initialises the utility library, gives
 * ComponentFactory the battery module's provider and registers the app-install receiver.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import android.content.Context;

import com.android.pelrivik.component.ComponentFactory;
import com.blankj.utilcode.util.Utils;
import com.cylerix.android.battery.BatteryProvider;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver;
import com.pelrivik.android.base.BaseApp;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.data.StringFormat;

/**
 * The app's Application class, named in the manifest.
 */
public class CleanApplication extends BaseApp {

    /**
     * Crash reports go to the senders listed in META-INF/services (the statistics module writes
     * them to its local crash file); the crash is then handed on to the system as usual.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the application already has its base context.
        ACRA.init(this, new CoreConfigurationBuilder()
                .withReportFormat(StringFormat.JSON)
                .withAlsoReportToAndroidFramework(true));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Set in Application.onCreate, which runs before any activity can ask ComponentFactory for
        // the battery module.
        ComponentFactory.getInstance().setBatteryProvider(new BatteryProvider());
        AppInstallReceiver.registerReceiver(this);
    }
}
