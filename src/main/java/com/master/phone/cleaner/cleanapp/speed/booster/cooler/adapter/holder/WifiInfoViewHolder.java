/*
 * Shows one scanned Wi-Fi network. The security label comes from substrings of the capabilities
 * string, and the lock icon follows that label. The icon level is the signal strength bucketed
 * into five levels, and the tick appears when the SSID equals the one WifiAdmin reports as
 * connected. A null item returns early and leaves the views unchanged.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.WifiInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * One Wi-Fi network in range: its name, its encryption, a lock when it needs a password, its
 * signal level (0 to 4) on the icon, and a tick when it is the connected one. Its views are
 * bound by WifiInfoViewHolder_ViewBinding.
 */
public class WifiInfoViewHolder extends BaseHolder<WifiInfo> {
    ImageView iv_pic;
    ImageView iv_lock;
    ImageView iv_tick;
    TextView tv_apk_name;
    TextView tv_apk_size;

    public WifiInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(WifiInfo data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        String capabilities = data.getCapabilities();
        // WEP is tested first, so a string containing both WEP and WPA counts as WEP. For example,
        // "[WPA2-PSK-CCMP][ESS]" gives the WPA label and "[ESS]" gives no encryption.
        int security = capabilities.contains("WEP") ? R.string.WiFiSafety_wep
                : capabilities.contains("WPA") || capabilities.contains("EAP") ? R.string.WiFiSafety_wpa
                : R.string.WiFiSafety_noencryption;
        tv_apk_name.setText(data.getSsid());
        tv_apk_size.setText(security);
        // The lock is hidden only when the no-encryption label was chosen.
        iv_lock.setVisibility(security == R.string.WiFiSafety_noencryption ? View.GONE : View.VISIBLE);
        // calculateSignalLevel with 5 levels maps the RSSI in dBm to 0 through 4. For example,
        // -100 or lower gives 0 and -55 or higher gives 4, and the icon drawable picks its image
        // by that level.
        iv_pic.setImageLevel(WifiManager.calculateSignalLevel(data.getLevel(), 5));
        // A new WifiAdmin is made on every bind to read the connected SSID, and only an exact
        // string match shows the tick.
        iv_tick.setVisibility(data.getSsid().equals(new WifiAdmin(getContext()).getConnectedSsid()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_wifi_info;
    }
}
