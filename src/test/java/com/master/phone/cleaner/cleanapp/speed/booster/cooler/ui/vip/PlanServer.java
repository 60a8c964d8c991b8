package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip;

import com.pelrivik.android.base.utils.SPHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app server stand-in on this machine, offering one subscription plan; the app's
 * "server_url" setting points at it while it runs.
 */
final class PlanServer {
    private final Process process;

    PlanServer() throws Exception {
        File data = Files.createTempDirectory("plan-server").toFile();
        File items = new File(data, "subscription/items.json");
        items.getParentFile().mkdirs();
        Files.write(items.toPath(), ("{\"success\":true,\"code\":0,\"data\":[{\"item_id\":\"vip_month\","
                + "\"period\":1,\"recommend\":true,\"country_price\":{\"discount_price\":\"$1.99\","
                + "\"original_price\":\"$3.99\",\"save\":\"50%\"}}]}").getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder("python3", "stubs/app-server/app_server.py", "--port", "0",
                "--data", data.getPath()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        SPHelper.getInstance().putString("server_url", "http://127.0.0.1:" + line.substring(5));
    }

    void stop() {
        process.destroy();
    }
}
