/*
 * Immutable event filled from one battery broadcast. For example, a temperature of 315 means 31.5
 * degrees and a voltage of 4200 means 4.2 V.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * The battery state from the latest battery broadcast: charging, percent, voltage (mV) and
 * temperature (tenths of a degree).
 */
public class BatteryCommand {
    public final boolean isCharging;
    public final int percent;
    public final int voltage;
    public final int temperature;

    public BatteryCommand(boolean isCharging, int percent, int voltage, int temperature) {
        this.isCharging = isCharging;
        this.percent = percent;
        this.voltage = voltage;
        this.temperature = temperature;
    }
}
