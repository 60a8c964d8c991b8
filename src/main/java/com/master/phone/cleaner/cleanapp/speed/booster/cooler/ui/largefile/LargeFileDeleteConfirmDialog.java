/*
 * Shows a confirmation dialog before large-file deletion, with a two-part message whose second
 * part is coloured, a "no longer remind" toggle, and cancel and confirm buttons. The toggle state
 * lives only in noRemindIcon's selected flag. It is written to SPHelper under
 * large_file_delete_no_longer_remind on every dismissal, whichever way the dialog closes. Confirm
 * dismisses and then calls the listener with the clicked view; cancel only dismisses.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.android.pelrivik.statistics.UpEventUtil;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.dialog.BaseDialog;
import com.pelrivik.android.base.utils.SPHelper;

public class LargeFileDeleteConfirmDialog implements View.OnClickListener {

    private Dialog dialog;
    private View noRemindView;
    private ImageView noRemindIcon;
    private TextView noRemindText;
    private Button cancelButton;
    private Button confirmButton;

    private CommonDialog.ConfirmListener listener;

    public LargeFileDeleteConfirmDialog(Context context, CommonDialog.ConfirmListener listener) {
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_large_file_delete_confirm, null);
        TextView tvContent = view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.dialog_content);
        String content2 = context.getString(com.android.pelrivik.baseui.R.string.Largefile_tipscontent2);
        // content2 is appended after content1, and indexOf returns its first occurrence. For
        // example, "Delete? " plus "Can't undo" gives start 8 and end 18, so only the appended
        // part takes colour t3. If content1 already contained the content2 text, that earlier
        // occurrence would be coloured instead.
        String content = context.getString(com.android.pelrivik.baseui.R.string.Largefile_tipscontent1) + content2;
        SpannableString spannableString = new SpannableString(content);
        int start = content.indexOf(content2);
        if (start != -1) {
            int end =  start + content2.length();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.pelrivik.android.base.R.color.t3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(spannableString);
        noRemindView = view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_no_longer_remind);
        noRemindView.setOnClickListener(this);
        noRemindIcon =  view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_no_longer_remind);
        noRemindText =  view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_no_longer_remind);

        confirmButton =  view.findViewById(com.android.pelrivik.baseui.R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(com.android.pelrivik.baseui.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        dialog = new BaseDialog.Builder(context)
                .setView(view)
                .create();
        // Saving on dismiss, rather than on a button, also keeps the toggle when the dialog is
        // closed any other way.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SPHelper.getInstance().putBoolean("large_file_delete_no_longer_remind", noRemindIcon.isSelected());
            }
        });
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Matches views by identity against the stored fields, not by id.
        if (v == noRemindView) {
            toggleNoRemind();
        } else if (v == cancelButton) {
            UpEventUtil.uploadEvent("Largefile_ScanningResult_Clean_TipDialogeClose_Click", dialog.getContext());
            dialog.dismiss();
        } else if (v == confirmButton) {
            UpEventUtil.uploadEvent("Largefile_ScanningResult_Clean_TipDialogeCancle_Click", dialog.getContext());
            dialog.dismiss();
            // With no listener, confirm acts like cancel apart from the reported event.
            if (listener != null) {
                listener.call(v);
            }
        }
    }

    /**
     * The selected flag drives the icon and sets the text colour: t2 when on, t4 when off. Both
     * start in the layout's default, unselected state.
     */
    private void toggleNoRemind() {
        if (noRemindIcon.isSelected()) {
            noRemindIcon.setSelected(false);
            noRemindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R.color.t4));
        } else {
            noRemindIcon.setSelected(true);
            noRemindText.setTextColor(dialog.getContext().getResources().getColor(com.pelrivik.android.base.R.color.t2));
        }
    }

}
