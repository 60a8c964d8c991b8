/*
 * Shows one DangerousPermissionsApp: its icon decoded from stored bytes, its name, a count line
 * formatted from a string resource, and a competition label shown only when the app is flagged.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.BitmapUtil;
import com.pelrivik.android.base.utils.GlideUtils;
import com.pelrivik.android.base.utils.ObjectUtils;

public class DangerousPermissionsViewHolder extends BaseHolder<DangerousPermissionsApp> {
    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_apk_name)
    TextView tv_apk_name;
    @BindView(R.id.tv_apk_size)
    TextView tv_apk_size;
    @BindView(R.id.tv_competition)
    TextView tv_competition;

    public DangerousPermissionsViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(DangerousPermissionsApp data) {
        // Empty data returns before any view changes.
        if (ObjectUtils.isEmpty(data)) {
            return;
        }
        // The icon bytes become an ICON_SIZE by ICON_SIZE bitmap before Glide loads it into
        // iv_pic.
        GlideUtils.loadImage(getContext(), BitmapUtil.bytesToBitmap(data.getIcon(), Constants.ICON_SIZE, Constants.ICON_SIZE), iv_pic);
        tv_apk_name.setText(data.getName());
        // getCount fills the format argument of SensitivePermissions_Items2.
        tv_apk_size.setText(getContext().getString(R.string.SensitivePermissions_Items2, data.getCount()));
        // Visibility is set in both cases so recycled rows never keep the previous row's label
        // state.
        if (data.isCompetition()) {
            tv_competition.setVisibility(View.VISIBLE);
        } else {
            tv_competition.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dangerous_permissions;
    }
}
