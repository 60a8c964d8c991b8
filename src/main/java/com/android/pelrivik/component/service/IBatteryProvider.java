package com.android.pelrivik.component.service;

import android.content.Context;

/**
 * Battery feature entry points, registered through ComponentFactory.setBatteryProvider.
 */
public interface IBatteryProvider {
    void startBatteryActivity(Context context);
    void stopBatteryActivity(Context context);
}
