package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Locale;

/**
 * Reads and switches the device's Wi-Fi through WifiManager: the connected network, its
 * addresses and how it is secured.
 */
public class WifiAdmin {

    /** Security types returned by {@link #getSecurityType(WifiConfiguration)}. */
    public static final int SECURITY_NONE = 1;
    public static final int SECURITY_WEP = 2;
    public static final int SECURITY_WPA = 3;
    public static final int SECURITY_EAP = 4;

    private final Context context;
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        // The application context is used for both system services, so an instance does not hold
        // on to a screen.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Null info, as on a device without Wi-Fi, counts as not connected.
        return info != null && info.isConnected();
    }

    /** Switches Wi-Fi on (newer systems only allow this from the settings screen). */
    public void openWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disconnectWifi(int networkId) {
        if (wifiManager != null) {
            wifiManager.disableNetwork(networkId);
            // Disabling the saved network first keeps the system from rejoining it right after the
            // disconnect.
            wifiManager.disconnect();
        }
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** Name of the connected network without quotes; "" when there is none. */
    public String getConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        // UNKNOWN_SSID is the system's placeholder when the name is not available, and is treated
        // like no connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return unquote(info.getSSID());
    }

    /** The device's address on the Wi-Fi network as a dotted string. */
    public String getIpAddress() {
        WifiInfo info = getConnectionInfo();
        // Without connection info the zero address is returned, the same text intToIp gives for 0.
        return info == null ? "0.0.0.0" : intToIp(info.getIpAddress());
    }

    /** The gateway (access point) address of the Wi-Fi network. */
    public String getGatewayIp() {
        // No DHCP info gives the zero address.
        if (wifiManager == null || wifiManager.getDhcpInfo() == null) {
            return "0.0.0.0";
        }
        return intToIp(wifiManager.getDhcpInfo().gateway);
    }

    /** The saved configuration of the network named ssid (quoted or not), or null. */
    public WifiConfiguration getWifiConfiguration(String ssid) {
        if (wifiManager == null || ssid == null) {
            return null;
        }
        List<WifiConfiguration> configs;
        try {
            // Reading saved networks may be refused by the system; that is treated the same as
            // having none.
            configs = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return null;
        }
        if (configs == null) {
            return null;
        }
        // Both sides are unquoted, so a saved "Home" and a plain Home match either way.
        String wanted = unquote(ssid);
        for (WifiConfiguration config : configs) {
            if (config.SSID != null && wanted.equals(unquote(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    /** 1 open, 2 WEP, 3 WPA/WPA2 personal, 4 enterprise (EAP). */
    public static int getSecurityType(WifiConfiguration config) {
        // PSK is checked first, so a network allowing both PSK and EAP reports WPA; WEP is
        // reported only when neither applies and the first WEP key is set.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_WPA;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        if (config.wepKeys != null && config.wepKeys[0] != null) {
            return SECURITY_WEP;
        }
        return SECURITY_NONE;
    }

    private static String unquote(String ssid) {
        // The length test keeps a lone quote character as it is; e.g. "Home" with quotes becomes
        // Home.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static String intToIp(int ip) {
        return String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
