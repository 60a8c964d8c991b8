/*
 * Immutable event that carries a single BatteryModel reference, stored as given, for receivers to
 * read.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.BatteryModel;

/**
 * Carries the battery details shown by the charge panel.
 */
public class BatteryReceiveCommand {
    public final BatteryModel model;

    public BatteryReceiveCommand(BatteryModel model) {
        this.model = model;
    }
}
