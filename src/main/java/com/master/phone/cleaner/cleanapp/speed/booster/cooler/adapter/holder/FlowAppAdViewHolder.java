/*
 * Holder for FlowAppInfo rows using the item_flow_app_ad layout; binding only calls refresh on the
 * app instance, once when getDayOrMonth is type_flow_app_day and twice otherwise.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.RelativeLayout;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

import butterknife.BindView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.FlowAppInfo;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class FlowAppAdViewHolder extends BaseHolder<FlowAppInfo> {

    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    public FlowAppAdViewHolder(Context context) {
        super(context);
        setupViews();
    }

    @Override
    public void bindData(FlowAppInfo data) {
        // The comparison starts from the literal, so a null getDayOrMonth falls to the else branch
        // instead of throwing.
        if ("type_flow_app_day".equals(data.getDayOrMonth())) { //日流量
            BaseApp.getInstance().refresh();
        } else { //月流量
            BaseApp.getInstance().refresh();
            BaseApp.getInstance().refresh();
        }
    }

    private void setupViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_flow_app_ad;
    }
}
