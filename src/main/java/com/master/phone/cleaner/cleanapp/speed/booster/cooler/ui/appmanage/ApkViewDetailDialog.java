/*
 * Shows a dialog with one APK's version name, formatted size and path, plus a view button that is
 * visible only for APKs that aren't installed. The constructor inflates the layout and fills every
 * field at once, so the dialog shows apkInfo as it was then; show only displays it. Tapping the
 * view button dismisses the dialog and then calls the confirm listener with that button.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.dialog.BaseDialog;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

public class ApkViewDetailDialog implements android.view.View.OnClickListener{
    private Dialog dialog;
    private Button viewButton;
    private TextView versionView;
    private TextView pathView;
    private TextView sizeView;
    /**
     * May be null; onClick checks it before calling.
     */
    private CommonDialog.ConfirmListener confirmListener;
    private ApkInfo apkInfo;

    /**
     * @param confirmListener 确定回调
     */
    public ApkViewDetailDialog(Context context, ApkInfo apkInfo, CommonDialog.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        this.apkInfo = apkInfo;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_apk_view_detail, null);

        viewButton = (Button) view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btn_view);
        viewButton.setOnClickListener(this);
        // Because the button is hidden for installed APKs, the confirm listener can fire only for
        // not-installed ones.
        if (apkInfo.isInstalled()) {
            viewButton.setVisibility(View.GONE);
        }

        versionView = (TextView) view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_version);
        versionView.setText(apkInfo.getAppVersionName());

        sizeView = (TextView) view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.app_size);
        // StorageUtil splits the raw size into a number and a unit. The text is the formatted
        // number followed directly by the unit, with no space.
        StorageSize storageSize = StorageUtil.convertStorageSize(apkInfo.getSize());
        String fmtSize = CleanUnitUtil.formatSize(storageSize);
        sizeView.setText(fmtSize + storageSize.sizeUnit);

        pathView = (TextView) view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tv_path);
        pathView.setText(apkInfo.getPath());

        // BaseDialog.Builder wraps the inflated view; the dialog is built once here and reused by
        // show.
        dialog = new BaseDialog
                .Builder(context)
                .setView(view)
                .create();
    }

    public void show() {
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Only the view button reacts. The dialog is dismissed first, so the listener runs after
        // it closes.
        if(v==viewButton){
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.call(v);
            }
        }
    }
}
