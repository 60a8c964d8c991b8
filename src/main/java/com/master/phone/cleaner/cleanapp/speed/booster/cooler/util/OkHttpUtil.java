/*
 * Lazily builds one shared OkHttp client and the thread pool its dispatcher runs calls on. Both
 * are kept in static volatile fields and created under a lock on the class, with double-checked
 * null tests. getClient pulls in getExecutor and createCache, so the client's async calls run on
 * that pool and its responses are cached in the app cache directory.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import com.pelrivik.android.base.BaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtil {
    private static volatile ExecutorService executor;

    private static volatile OkHttpClient client;

    public static ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            synchronized (OkHttpUtil.class) {
                if (executor == null || executor.isShutdown()) {
                    // With an unbounded queue, tasks wait for the single core thread instead of
                    // starting a second one.
                    executor = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return executor;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpUtil.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.dispatcher(new Dispatcher(getExecutor()));
                    builder.cache(createCache());
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public static Cache createCache() {
        // The cache limit is 10 * 1024 * 1024 = 10485760 bytes.
        return new Cache(BaseApp.getInstance().getContext().getCacheDir(), 10 * 1024 * 1024);
    }

    public static OkHttpClient.Builder getClientBuilder(){
        // newBuilder starts from the shared client's settings, so derived clients keep its
        // dispatcher and cache.
        return getClient().newBuilder();
    }
}
