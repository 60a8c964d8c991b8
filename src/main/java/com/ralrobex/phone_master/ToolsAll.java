/*
 * Resolves ids at run time through the resource table of the calling context's package.
 */
package com.ralrobex.phone_master;

import android.content.Context;

/**
 * Looks up the app's view ids by name, so this module needs no compile-time R of the app.
 */
public class ToolsAll {

    /**
     * The id named name in the app's resources, or 0 when there is none.
     */
    public static int findViewId(Context context, String name) {
        // The lookup is by name under this context's package name, so the result depends on which
        // package the context belongs to.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
