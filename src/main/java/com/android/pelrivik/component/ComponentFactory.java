/*
 * Holds one process-wide battery provider and clean provider that other code installs through the
 * setters; the getters never return null, falling back to do-nothing providers when nothing was
 * set.
 */
package com.android.pelrivik.component;

import com.android.pelrivik.component.service.EmptyBatteryProvider;
import com.android.pelrivik.component.service.EmptyCleanProvider;
import com.android.pelrivik.component.service.IBatteryProvider;
import com.android.pelrivik.component.service.ICleanProvider;

public class ComponentFactory {
    private IBatteryProvider batteryProvider;
    private ICleanProvider cleanProvider;

    private ComponentFactory() {
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches Inner, so creation
     * is lazy and happens once.
     */
    private static class Inner {
        private static ComponentFactory instance = new ComponentFactory();
    }

    public static ComponentFactory getInstance() {
        return Inner.instance;
    }

    public IBatteryProvider getBatteryProvider() {
        // Caches the fallback, so it stays until a setter replaces it; setting null gives a fresh
        // fallback on the next call.
        if (batteryProvider == null) {
            batteryProvider = new EmptyBatteryProvider();
        }
        return batteryProvider;
    }

    public void setBatteryProvider(IBatteryProvider batteryProvider) {
        this.batteryProvider = batteryProvider;
    }

    public void setCleanProvider(ICleanProvider cleanProvider) {
        this.cleanProvider = cleanProvider;
    }

    public ICleanProvider getCleanProvider() {
        if (cleanProvider == null) {
            cleanProvider = new EmptyCleanProvider();
        }
        return cleanProvider;
    }
}
