/*
 * Writes a canned subscription plan response into a fresh temporary directory and serves that
 * directory through AppServer. giveLevel later writes a user info response into the same directory
 * while the server runs, so what the app reads about the user can change between calls. stop ends
 * the server.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app server stand-in on this machine, offering one subscription plan; the app's
 * "server_url" setting points at it while it runs.
 */
final class PlanServer {
    private final AppServer server;
    /**
     * Root of the served files; the relative paths subscription/items.json and user/info.json
     * place each response.
     */
    private final File data;

    PlanServer() throws Exception {
        data = Files.createTempDirectory("plan-server").toFile();
        File items = new File(data, "subscription/items.json");
        // Creates the subscription folder, since Files.write does not create missing parents.
        items.getParentFile().mkdirs();
        Files.write(items.toPath(), ("{\"success\":true,\"code\":0,\"data\":[{\"item_id\":\"vip_month\","
                + "\"period\":1,\"recommend\":true,\"country_price\":{\"discount_price\":\"$1.99\","
                + "\"original_price\":\"$3.99\",\"save\":\"50%\"}}]}").getBytes(StandardCharsets.UTF_8));
        server = new AppServer(data);
    }

    /** The user's info gives this level, expiring at expireTime (milliseconds since 1970). */
    void giveLevel(int level, long expireTime) throws Exception {
        // Each call rewrites the same file, so the latest level and expiry replace earlier ones;
        // e.g. giveLevel(1, t) writes user_level 1 and expire_time t.
        File info = new File(data, "user/info.json");
        info.getParentFile().mkdirs();
        Files.write(info.toPath(), ("{\"success\":true,\"code\":0,\"data\":{\"snid\":\"local-user\",\"user_level\":"
                + level + ",\"expire_time\":" + expireTime + "}}").getBytes(StandardCharsets.UTF_8));
    }

    void stop() {
        server.stop();
    }
}
