package com.ralrobex.phone_master.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * "More apps": opens the store's search for the other apps of this app's publisher.
 */
public class RemotesMoreApp {

    public static void showMoreApp(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The label is URI-encoded so spaces and symbols survive in the query; a label "My App"
        // becomes "pub:My%20App".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(label.toString())));
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
