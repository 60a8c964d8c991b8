/*
 * Shows a Wi-Fi list section heading by putting the item's SSID into tv_title of
 * item_wifi_info_title, so headings reuse the same WifiInfo type as the other rows.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.WifiInfo;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * A section title in the Wi-Fi list; the title row carries its label as its name.
 */
public class WifiInfoTitleViewHolder extends BaseHolder<WifiInfo> {

    public WifiInfoTitleViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(WifiInfo data) {
        // The TextView is looked up on every bind. A null item sets null text, which clears the
        // title instead of leaving the recycled one on screen.
        super.bindData(data);
        ((TextView) findViewById(R.id.tv_title)).setText(data == null ? null : data.getSsid());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_wifi_info_title;
    }
}
