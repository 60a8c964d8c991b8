/*
 * Shows a two-part row in the Wi-Fi list: the item's SSID goes into tv_title and its capabilities
 * into tv_content. Both views are looked up again on every bind.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.WifiInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * A label and value row in the Wi-Fi list; the row carries the label as its name and the value as
 * its capabilities.
 */
public class WifiInfoTxtViewHolder extends BaseHolder<WifiInfo> {

    public WifiInfoTxtViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(WifiInfo data) {
        // super gets the item first. A null item blanks both texts, so a recycled row never keeps
        // an old label or value.
        super.bindData(data);
        ((TextView) findViewById(R.id.tv_title)).setText(data == null ? null : data.getSsid());
        ((TextView) findViewById(R.id.tv_content)).setText(data == null ? null : data.getCapabilities());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_wifi_info_txt;
    }
}
