package com.igg.android.ad.view;

/**
 * Stand-in for the vendor ad SDK's error for an ad view that cannot start; does nothing outside
 * the machine.
 */
public class AdInitException extends Exception {
    public AdInitException(String message) {
        super(message);
    }
}
