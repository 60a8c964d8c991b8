/*
 * Runs the Wi-Fi check against a local HTTP server that listens on a free loopback port and
 * records every request path. The activity finishes by itself with a result intent holding the
 * failed-step count. With server_url pointing at the local server, no step fails and both /status
 * and /speedtest are requested. Without that setting, all three steps fail and no request reaches
 * the local server.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelrivik.android.base.utils.SPHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Wi-Fi check runs its steps against the server named by the one server setting. */
@RunWith(RobolectricTestRunner.class)
public class WifiSafeguardActivityTest {
    private HttpServer server;
    /**
     * Filled on server threads and read on the test thread, hence the copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Paths ending in speedtest get 256 * 1024 = 262,144 zero bytes and any other path two
            // bytes, all with status 200.
            byte[] body = new byte[exchange.getRequestURI().getPath().endsWith("speedtest") ? 256 * 1024 : 2];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void checksPassAgainstTheConfiguredServerAndNothingFails() throws Exception {
        SPHelper.getInstance().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Activity activity = Robolectric.buildActivity(WifiSafeguardActivity.class).setup().get();
        // Waits up to 500 rounds, 50 ms apart, for the activity to finish by itself.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, shadow.getResultIntent().getIntExtra("no_ok_count", -1));
        assertFalse(shadow.getResultIntent().getBooleanExtra("is_no_scan", false));
        assertTrue(paths.contains("/status"));
        assertTrue(paths.contains("/speedtest"));
    }

    @Test
    public void withoutAServerEveryStepFails() throws Exception {
        // server_url is not set here, so the checks have no server to reach.
        Activity activity = Robolectric.buildActivity(WifiSafeguardActivity.class).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A count of three means every step failed, and the empty path list shows that no request
        // reached the local server.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("no_ok_count", -1));
        assertTrue(paths.isEmpty());
    }
}
