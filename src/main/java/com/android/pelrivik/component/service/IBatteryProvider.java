package com.android.pelrivik.component.service;

import android.content.Context;

/**
 * Battery feature entry points, registered through ComponentFactory.setBatteryProvider.
 */
public interface IBatteryProvider {
    /** Called once by the keep-alive service so the module can follow the battery. */
    void init(Context context);
    void startBatteryActivity(Context context);
    void stopBatteryActivity(Context context);
}
