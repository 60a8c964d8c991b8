/*
 * Shows a dialog built from dialog_lock_ad. Its download button runs the click listener given to
 * the constructor, and tapping the ad image only dismisses the dialog. initData attaches listeners
 * to the views that bindViews found, so it needs bindViews to have filled them first.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.android.pelrivik.baseui.BaseDialog;

@SuppressLint("ValidFragment")
public class LockAdDialog extends BaseDialog {
    private Button btnDownload;
    private ImageView adImage;

    private View.OnClickListener clickListener;

    public LockAdDialog(){
    }

    public LockAdDialog(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected void bindViews(View parentView) {
        btnDownload = parentView.findViewById(R.id.btn_download);
        adImage = parentView.findViewById(R.id.img_ad_icon);
    }

    @Override
    protected void initData() {
        // With the no-argument constructor clickListener stays null, so the download button gets
        // no click handler.
        btnDownload.setOnClickListener(clickListener);
        adImage.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view){
        dismissAllowingStateLoss();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lock_ad;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
