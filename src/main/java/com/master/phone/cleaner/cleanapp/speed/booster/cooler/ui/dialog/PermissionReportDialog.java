/*
 * Shows two permission rows, each a label with a check box, styled as granted or missing. On each
 * onResume() it asks PermissionUtilKt for the list of missing permissions and switches each row
 * between its activated and deactivated look. The confirm and cancel buttons report to an optional
 * OnClickListener set through setListener. The four row views are filled by
 * PermissionReportDialog_ViewBinding. The layout and colors come from the base library's R, while
 * the view ids come from the app's R.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.pelrivik.android.base.R;

import java.util.ArrayList;

public class PermissionReportDialog extends BaseDialog {
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_content_bg)
    TextView tvBg;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.check_bg)
    CheckBox checkBg;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_usage_stata)
    TextView tvUsage;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.check_usage)
    CheckBox checkUsage;
    /**
     * May stay null; both button paths check it, so the dialog works without a listener.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onConfirm();
        void onCancel();
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every onResume() call, so the rows follow the permission state at that moment,
        // not at creation.
        ArrayList<String> noPermissionList = PermissionUtilKt.getLackPermissions(getContext());
        // Matching is by exact string. A BACKGROUND_POP entry in the list marks the background row
        // unchecked, and anything else, including an empty list, marks it checked.
        if (noPermissionList.contains("BACKGROUND_POP")) {
            deactivateBgItem();
        } else {
            activateBgItem();
        }

        // The usage row follows the same rule, keyed by the full PACKAGE_USAGE_STATS permission
        // name.
        if (noPermissionList.contains("android.permission.PACKAGE_USAGE_STATS")) {
            deactivateUsageItem();
        } else {
            activateUsageItem();
        }
    }

    @OnClick({com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.confirm_btn,
            com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cancel_btn})
    public void onClickView(View v) {
        // Confirm calls dismiss() before notifying the listener. Cancel only notifies and never calls
        // dismiss().
        switch (v.getId()) {
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.confirm_btn:
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
                break;
            case com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.cancel_btn:
                if (null != listener) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The four row methods differ only in the row they style. Activated means color t1, bold, 16
     * and checked; deactivated means t4, normal, 14 and unchecked. setTextSize(float) reads these
     * numbers as sp.
     */
    public void activateBgItem() {
        tvBg.setTextColor(getResources().getColor(R.color.t1));
        tvBg.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvBg.setTextSize(16);
        checkBg.setChecked(true);
    }

    /**
     * Called from onResume() whenever the background token is in the missing list, so it needs
     * tvBg and checkBg to be bound by then.
     */
    public void deactivateBgItem() {
        tvBg.setTextColor(getResources().getColor(R.color.t4));
        tvBg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvBg.setTextSize(14);
        checkBg.setChecked(false);
    }

    public void activateUsageItem() {
        tvUsage.setTextColor(getResources().getColor(R.color.t1));
        tvUsage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvUsage.setTextSize(16);
        checkUsage.setChecked(true);
    }

    public void deactivateUsageItem() {
        tvUsage.setTextColor(getResources().getColor(R.color.t4));
        tvUsage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvUsage.setTextSize(14);
        checkUsage.setChecked(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_report;
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View v) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
