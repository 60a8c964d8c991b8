/*
 * Starts the app-server script as a child process, learns its port from the first line it prints,
 * and stores the resulting address in the app's server_url setting so the app's requests go to it.
 * versionData builds a data folder for a test to pass to the constructor. Each instance owns one
 * process, and only stop ends it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import com.pelrivik.android.base.utils.SPHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app server stand-in (stubs/app-server) on a free port of this machine, answering from its given
 * data folder or from the one given; the app's "server_url" setting points at it while it runs.
 */
public final class AppServer {
    private final Process process;
    public final String url;

    public AppServer(File data) throws IOException {
        // Port 0 lets the script choose a free port. The script is found relative to the working
        // directory, and python3 must be on PATH.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/app-server/app_server.py", "--port", "0"));
        if (data != null) {
            command.addAll(Arrays.asList("--data", data.getPath()));
        }
        // Merging stderr into stdout means a startup error becomes the first line and ends up in
        // the exception message.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("PORT ")) {
            process.destroy();
            throw new IllegalStateException("app server stand-in did not start: " + line);
        }
        url = "http://127.0.0.1:" + line.substring(5);
        SPHelper.getInstance().putString("server_url", url);
    }

    /** A data folder of its own whose only reply is this version (its update type 1 opens home). */
    public static File versionData(String version) throws IOException {
        File data = Files.createTempDirectory("app-server").toFile();
        Files.write(new File(data, "version.json").toPath(), ("{\"success\":true,\"code\":0,\"data\":{\"version\":\""
                + version + "\",\"comment\":\"Faster cleaning.\",\"updateType\":1}}").getBytes(StandardCharsets.UTF_8));
        return data;
    }

    public void stop() {
        process.destroy();
    }
}
