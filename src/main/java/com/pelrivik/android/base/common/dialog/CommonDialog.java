/*
 * Builds a message dialog in code and reports which button closed it. The constructors store the
 * text and listeners in fields, and onCreateDialog reads them when the fragment makes its dialog,
 * so they must be set before the dialog is shown. Each button first dismisses the fragment and
 * only then calls its listener, if one was given. A null text falls back to the platform's OK or
 * Cancel label. The cancelable constructors also set whether back and outside touches may close
 * it.
 */
package com.pelrivik.android.base.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with a confirm and a cancel button. Either button closes the dialog, then calls its
 * listener with the button.
 */
public class CommonDialog extends DialogFragment {

    /** The confirm button was pressed. */
    public interface ConfirmListener {
        void call(View view);
    }

    /** The cancel button was pressed. */
    public interface CancleListener {
        void call(View view);
    }

    /** A key (back) closed the dialog. */
    public interface OnKeyListener {
        void call();
    }

    /**
     * Null keeps an empty message, and null button texts keep the platform labels.
     */
    private String content;
    private String confirmText;
    private String cancelText;
    private ConfirmListener confirmListener;
    private CancleListener cancelListener;

    /**
     * Empty constructor the fragment framework can call; every field stays null, so the dialog
     * shows an empty message with OK and Cancel buttons that only close it.
     */
    public CommonDialog() {
    }

    /**
     * Default button labels and no cancel listener, so Cancel only closes the dialog.
     */
    public CommonDialog(String content, ConfirmListener confirmListener) {
        this(content, null, null, confirmListener, null);
    }

    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener) {
        this(content, confirmText, cancelText, confirmListener, null);
    }

    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener,
                        CancleListener cancelListener) {
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /** cancelable: whether the back key and a touch outside close the dialog. */
    public CommonDialog(String content, String confirmText, ConfirmListener confirmListener, boolean cancelable) {
        this(content, confirmText, null, confirmListener, null);
        setCancelable(cancelable);
    }

    public CommonDialog(String content, String confirmText, String cancelText, ConfirmListener confirmListener,
                        CancleListener cancelListener, boolean cancelable) {
        this(content, confirmText, cancelText, confirmListener, cancelListener);
        setCancelable(cancelable);
    }

    public boolean isShowing() {
        // getDialog() is null until the fragment has made its dialog, so this reads false then.
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        // 20 dp of padding in pixels; the cast truncates, e.g. 52.5 becomes 52 at density 2.625.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(requireContext());
        message.setText(content);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(requireContext());
        // Gravity END packs both buttons to the trailing edge, and since cancel is added first,
        // confirm sits last.
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(requireContext());
        cancel.setText(cancelText != null ? cancelText : getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> {
            // Dismissed first, so the dialog is already closing when the listener runs; the
            // state-loss variant does not throw if the host has already saved its state.
            dismissAllowingStateLoss();
            if (cancelListener != null) {
                cancelListener.call(v);
            }
        });
        Button confirm = new Button(requireContext());
        confirm.setText(confirmText != null ? confirmText : getString(android.R.string.ok));
        confirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (confirmListener != null) {
                confirmListener.call(v);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }
}
