/*
 * A plain Dialog bound to the activity it may close; its layout and both button ids come from the
 * app's R.
 */
package com.ralrobex.phone_master.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.ralrobex.phone_master.R;

/**
 * Asks before leaving the app from the home screen: Exit finishes the activity, Cancel stays.
 */
public class DialogExitApp extends Dialog {

    /**
     * Held so that Exit can finish the host, not just the dialog.
     */
    private final Activity activity;

    public DialogExitApp(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_app);
        findViewById(R.id.btn_exit_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_exit_confirm).setOnClickListener(v -> {
            // The dialog is dismissed first so its window is not left attached to an activity that
            // is finishing.
            dismiss();
            activity.finish();
        });
    }
}
