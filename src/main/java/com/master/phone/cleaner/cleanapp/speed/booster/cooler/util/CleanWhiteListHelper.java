/*
 * Brings the locally stored clean white list up to date from the app server. getInstance hands out
 * one shared helper, created on first use. refreshConfig reads the stored list version through
 * WhiteListDaoHelper, asks the server on a new thread for the list above that version, and inserts
 * each returned path that is not stored yet. It then records the server's version, so the next
 * request starts from there. Nothing is retried: a failed or unusable reply leaves the stored list
 * and version as they were.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import com.google.gson.Gson;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.WhiteListDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.WhiteListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.WhiteListVersion;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the clean white list (paths the junk scans never report) in step with the app server:
 * asks for the list newer than the stored version and adds its paths.
 */
public class CleanWhiteListHelper {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a helper before it is
     * fully published to other threads.
     */
    private static volatile CleanWhiteListHelper instance;

    public static CleanWhiteListHelper getInstance() {
        if (instance == null) {
            synchronized (CleanWhiteListHelper.class) {
                if (instance == null) {
                    instance = new CleanWhiteListHelper();
                }
            }
        }
        return instance;
    }

    /** Fetches the white list in the background when a server is set; stays as it is otherwise. */
    public void refreshConfig() {
        String base = ConfigUtilKt.getServerUrl();
        if (base.isEmpty()) {
            return;
        }
        new Thread(() -> {
            WhiteListDaoHelper dao = new WhiteListDaoHelper();
            WhiteListVersion stored = dao.getWhiteListVersion();
            // All trailing slashes are stripped before the path is added, so a base ending in "//"
            // still yields exactly one slash before "white_list".
            String url = base.replaceAll("/+$", "") + "/white_list?version=" + stored.version;
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return;
                }
                WhiteListConfig config = new Gson().fromJson(body.string(), WhiteListConfig.class);
                // is_latest means the stored version is already current, so nothing is added and
                // the stored version stays.
                if (config == null || config.is_latest || config.white_list == null) {
                    return;
                }
                for (String path : config.white_list) {
                    // A negative id marks a path that is not stored yet, so paths repeated within
                    // one reply or across refreshes are inserted only once.
                    if (dao.checkPathGetId(path) < 0) {
                        dao.insertWhiteList(new WhiteListModel(null, path));
                    }
                }
                // A negative stored version is taken to mean there is no version row yet, so one
                // is inserted; otherwise the existing row is updated in place.
                if (stored.version < 0) {
                    dao.insertWhiteListVersion(new WhiteListVersion(config.version));
                } else {
                    stored.version = config.version;
                    dao.updateWhiteListVersion(stored);
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.log("CleanWhiteListHelper", "refreshConfig failed: " + e);
            }
        }).start();
    }
}
