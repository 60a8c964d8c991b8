/*
 * Holder for the ad slot in the security results list, reusing the flow ad row layout; bindData
 * fills no views and only reports an analytics event. The layout_ad container is attached by its
 * binding class.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.RelativeLayout;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class SecurityAdViewHolder extends BaseHolder<Security> {
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    public SecurityAdViewHolder(Context context) {
        super(context);
        init();
    }

    @Override
    public void bindData(Security data) {
        // No ad cache is available and the ad is never shown here
        boolean isCache = false;
        boolean isCanShowAd = false;

        // Both flags are fixed to false above, so every call skips this branch and uploads the
        // too-late event below; the NoMatch and Show events are reached only if those flags
        // change.
        if (isCanShowAd && !isCache) {
            if (!isCache) {
                UpEventUtil.uploadEventAndFlush("Safety__NativeAD_NoMatch");
            } else {
                UpEventUtil.uploadEventAndFlush("Safety__NativeAD_Show");
            }
        } else {
            //The end of the inspection has been too late
            UpEventUtil.uploadEventAndFlush("Safety__NativeAD_Toolatetoshow");
        }
        BaseApp.getInstance().getContext();
    }

    private void init() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_flow_app_ad;
    }
}
