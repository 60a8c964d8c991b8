/*
 * Shows toasts with custom layouts through ToastCompat. The text toasts share one static field,
 * and each new one cancels the previous, so only the latest shows. They are all built on the
 * application context from BaseApp. The two submit toasts build their own centered toast with an
 * icon and a fixed feedback string, and never touch that field. Bad-token failures raised while
 * adding a text toast's window go to a listener that logs them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {
    /**
     * Holds the last text toast so the next call can cancel it before showing a new one.
     */
    private static ToastCompat toast;

    private static void showToast(CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastCompat.makeText(BaseApp.getInstance().getContext(), text, duration);
        // The custom view replaces the default one, so the text reaches the screen through
        // createToastView.
        toast.setView(createToastView(BaseApp.getInstance().getContext(), text));
        // ToastCompat calls this listener instead of crashing when the window token is invalid.
        toast.setBadTokenListener(ToastUtils::logToastError);
        toast.show();
    }

    private static void logToastError(Toast t) {
        L.log("add Toast err : " + t.toString());
    }

    /**
     * Create the view for a text Toast
     *
     * @param ctx The context used to inflate the layout
     * @param s   The text to show. Can be formatted text.
     * @return The view of a text Toast
     */
    private static View createToastView(Context ctx, CharSequence s) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the toast window supplies the layout params, so
        // layout params on the XML root are not applied.
        View layout = inflater.inflate(R.layout.toast_message, null);
        TextView text = layout.findViewById(R.id.p_view_toast_message);
        text.setText(s);
        return layout;
    }

    /**
     * Show toast
     *
     * @param text the text to show
     */
    public static void showText(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Show toast with resource id
     *
     * @param textId the text resource id
     */
    public static void showTextRes(int textId) {
        // getString drops styling from the resource; showCharSequenceRes below uses getText to
        // keep spans and shows the toast for LENGTH_LONG.
        showToast(BaseApp.getInstance().getContext().getResources().getString(textId), Toast.LENGTH_SHORT);
    }

    /**
     * Show toast with resource id
     *
     * @param textId the text resource id
     */
    public static void showCharSequenceRes(int textId) {
        showToast(BaseApp.getInstance().getContext().getResources().getText(textId), Toast.LENGTH_LONG);
    }

    /**
     * Builds a new toast on each call, independent of the shared field, so it can overlap a text
     * toast.
     */
    public static void showSubmitSuccess(Context context) {
        // The empty text is a placeholder; the visible message is set on the inflated view below.
        ToastCompat toastCompat = ToastCompat.makeText(context,"", ToastCompat.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_tip, null);
        TextView tvContent = layout.findViewById(R.id.tvMessage);
        ImageView tvTip = layout.findViewById(R.id.ivTip);
        tvContent.setText(com.android.pelrivik.baseui.R.string.Sidebar_Feedback_SubmitSuccess);
        tvTip.setImageResource(R.drawable.app_special_file_calculate_result_dialog_0349);
        // Centers the toast on screen with no offset.
        toastCompat.setGravity(Gravity.CENTER, 0, 0);
        toastCompat.setView(layout);
        toastCompat.show();
    }

    /**
     * Works the same as showSubmitSuccess, with the failure string and icon.
     */
    public static void showSubmitFailure(Context context) {
        ToastCompat toastCompat = ToastCompat.makeText(context,"", ToastCompat.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_tip, null);
        TextView tvContent = layout.findViewById(R.id.tvMessage);
        ImageView tvTip = layout.findViewById(R.id.ivTip);
        tvContent.setText(com.android.pelrivik.baseui.R.string.Sidebar_Feedback_SubmitFailure);
        tvTip.setImageResource(R.drawable.app_special_file_calculate_result_dialog_027b);
        toastCompat.setGravity(Gravity.CENTER, 0, 0);
        toastCompat.setView(layout);
        toastCompat.show();
    }
}
