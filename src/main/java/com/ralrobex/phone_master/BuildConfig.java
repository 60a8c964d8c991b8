package com.ralrobex.phone_master;

/**
 * Build constants of this module (the Android build generates this class; the Maven build has it
 * written out): DEBUG is off in the built app.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
