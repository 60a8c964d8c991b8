/*
 * Simulates leaving a remembered Wi-Fi network. The service is started so its receiver listens,
 * the safe network name and a start time ten minutes back are stored, and a notice is posted under
 * id 105. A disconnected Wi-Fi network-state broadcast must then add the session to the stored
 * duration for that name, clear the name and cancel the notice.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.service.KeepLiveService;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** Leaving a safe Wi-Fi network adds the session to its protected time and drops its notice. */
@RunWith(RobolectricTestRunner.class)
public class WifiBroadcastReceiverTest {

    @Test
    public void disconnectRecordsTheSafeWifiTime() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SPHelper.getInstance().putString("safe_wifi_name", "HomeNet");
        // The recorded duration is now minus this start, so it must be at least ten minutes, plus
        // however long the test itself took.
        SPHelper.getInstance().putLong("safe_wifi_start_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Posted by the test itself, so the check can see the receiver cancel it.
        nm.notify(105, new Notification.Builder(app, "wifi").setSmallIcon(android.R.drawable.stat_sys_warning).build());

        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // ShadowNetworkInfo builds a disconnected Wi-Fi entry: type TYPE_WIFI, subtype 0,
        // available true.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // The key is the prefix followed directly by the network name, here
        // safe_wifi_durationHomeNet.
        long recorded = SPHelper.getInstance().getLong("safe_wifi_durationHomeNet", 0L);
        assertTrue(recorded >= TimeUnit.MINUTES.toMillis(10));
        assertNull(SPHelper.getInstance().getString("safe_wifi_name", null));
        assertNull(shadowOf(nm).getNotification(105));
    }
}
