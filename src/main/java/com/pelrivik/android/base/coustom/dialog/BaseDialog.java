/*
 * Wraps AppCompatDialog with a builder that sets a content view and clears the window background.
 */
package com.pelrivik.android.base.coustom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A plain dialog around a given view, made with {@link Builder}.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /** Builds a dialog showing the view on a transparent window background. */
    public static class Builder {

        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Each call makes a new dialog, and with no view set it has no content. The transparent
         * background leaves only the view's own drawing visible, and the window null check skips
         * that step when there is no window.
         */
        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            if (view != null) {
                dialog.setContentView(view);
            }
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
