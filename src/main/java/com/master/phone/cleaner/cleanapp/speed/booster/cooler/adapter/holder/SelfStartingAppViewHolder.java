/*
 * Looks up its views once in the constructor and fills them from a DangerousPermissionsApp on each
 * bind. It hides the size column, which the shared item_dangerous_permissions layout has but this
 * list does not use.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.BitmapUtil;
import com.pelrivik.android.base.utils.GlideUtils;

/**
 * A row of the self-starting apps list: the app's icon and name, and the competitor label when
 * the app is a known competitor.
 */
public class SelfStartingAppViewHolder extends BaseHolder<DangerousPermissionsApp> {
    private final ImageView ivPic;
    private final TextView tvApkName;
    private final TextView tvCompetition;

    public SelfStartingAppViewHolder(Context context) {
        super(context);
        ivPic = findViewById(R.id.iv_pic);
        tvApkName = findViewById(R.id.tv_apk_name);
        tvCompetition = findViewById(R.id.tv_competition);
        // Hidden once here, since bindData never shows it again.
        findViewById(R.id.tv_apk_size).setVisibility(View.GONE);
    }

    @Override
    public void bindData(DangerousPermissionsApp data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        // The icon is kept as bytes; BitmapUtil turns it into a bitmap at ICON_SIZE in both
        // dimensions before Glide loads it.
        GlideUtils.loadImage(getContext(), BitmapUtil.bytesToBitmap(data.getIcon(),
                Constants.ICON_SIZE, Constants.ICON_SIZE), ivPic);
        tvApkName.setText(data.getName());
        // Set both ways on every bind, so a reused row does not keep a competitor label from an
        // earlier app.
        tvCompetition.setVisibility(data.isCompetition() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dangerous_permissions;
    }
}
