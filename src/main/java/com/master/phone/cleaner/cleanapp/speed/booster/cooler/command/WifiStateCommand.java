/*
 * Immutable event whose string type names the Wi-Fi state change, compared by its value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.command;

/**
 * Posted when the Wi-Fi state changed; the type names the change, e.g. "type_wifi_connected".
 */
public class WifiStateCommand {
    private final String type;

    public WifiStateCommand(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
