/*
 * Shows one PermissionsApp as two lines of text, both from getPermissionText for the app's
 * permission type: the title with true and the lower line with false.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PermissionsApp;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PermissionUtilKt;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

public class AppDetailViewHolder extends BaseHolder<PermissionsApp> {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bom)
    TextView tv_bom;

    public AppDetailViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(PermissionsApp data) {
        // Empty data returns early, so the views keep whatever the previous bind set.
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        tv_title.setText(PermissionUtilKt.getPermissionText(data.getPermissionType(), true));
        tv_bom.setText(PermissionUtilKt.getPermissionText(data.getPermissionType(), false));
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain tv_title and tv_bom, which the view binding requires.
        return R.layout.item_app_detail;
    }
}
