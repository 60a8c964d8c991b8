/*
 * Binds a fixed-layout row: a title from the stored "safe_wifi_name" rather than from the bound
 * data, the protection text, and a button that opens WifiSafeguardActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.Security;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiSafeguardActivity;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * Row in the safe section naming the Wi-Fi network last found safe; its button runs the Wi-Fi
 * protection check again.
 */
public class SecurityWifiSafeViewHolder extends BaseHolder<Security> {

    public SecurityWifiSafeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Security data) {
        // The Security item is not read, so every row shows the same stored name, or an empty
        // title if none is stored.
        super.bindData(data);
        ((TextView) findViewById(R.id.tv_title)).setText(SPHelper.getInstance().getString("safe_wifi_name", ""));
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.WiFiSafety_Protectcontent);
        // Opens the check from the holder's context with a plain intent that carries no extras.
        findViewById(R.id.tv_open).setOnClickListener(
                v -> getContext().startActivity(new Intent(getContext(), WifiSafeguardActivity.class)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security_wifi_safe;
    }
}
