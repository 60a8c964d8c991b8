/*
 * Wraps OkHttp and Gson in RxJava Observables for every server call. Each public request returns a
 * lazy Observable built with fromCallable, so nothing is sent until someone subscribes, and the
 * blocking call then runs on the subscriber's scheduler. A call goes from request to post, which
 * resolves the base URL, serialises the body and executes the call, and then to parse, which maps
 * the reply JSON onto the caller's type. One lazily created singleton shares a single client and a
 * single Gson for all calls.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ShareModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.AdsGarbageConfigModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.AppCacheTrashConfigModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.BaseRequestModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.BatterySaveListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.GameListModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotionsModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.RequestModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ConfigUtilKt;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app server's requests. Each posts a {@link RequestModel} (metadata, key, encrypted data) as
 * JSON to the server named by the one "server_url" setting plus the request's path, and emits
 * the parsed reply; a missing setting, a failed call or a non-2xx reply goes to onError.
 */
public class DataManager {
    /**
     * JSON media type used both for a plain body and for the "request" part of a multipart body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DataManager instance;

    /**
     * One shared client, so connections are pooled across requests. Connect and read each give up
     * after 15 seconds, which shows up as an IOException and so reaches onError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private DataManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check stops two
     * threads that both saw null from each building their own instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * The fixed-path requests send no data. The anonymous TypeToken subclass keeps the generic
     * ResponseModel type that a plain class literal would lose.
     */
    public Observable<ResponseModel<VersionModel>> requestVersion() {
        return request("version", null, new TypeToken<ResponseModel<VersionModel>>() {
        }.getType());
    }

    public Observable<ResponseModel<UserModel>> requestUserInfo() {
        return request("user/info", null, new TypeToken<ResponseModel<UserModel>>() {
        }.getType());
    }

    public Observable<ResponseModel<Object>> requestStatus() {
        return request("status", null, new TypeToken<ResponseModel<Object>>() {
        }.getType());
    }

    public Observable<ResponseModel<ShareModel>> requestShareInfo() {
        return request("share", null, new TypeToken<ResponseModel<ShareModel>>() {
        }.getType());
    }

    /** Cache type names by language: language, then cache type, then name. */
    public Observable<ResponseModel<ArrayMap<String, ArrayMap<String, String>>>> requestAppCacheMap() {
        // android.util.ArrayMap implements Map and has a no-argument constructor, so Gson can fill
        // both levels as maps.
        return request("cache/names", null, new TypeToken<ResponseModel<ArrayMap<String, ArrayMap<String, String>>>>() {
        }.getType());
    }

    /** The ad garbage rules newer than the given version (is_latest when there are none). */
    public Observable<ResponseModel<AdsGarbageConfigModel>> requestAdsGarbageConfig(long version) {
        // The version is sent as a one-entry map, so version 12 goes out as the data
        // {"version":12}.
        return request("ads_garbage/config", Collections.singletonMap("version", version),
                new TypeToken<ResponseModel<AdsGarbageConfigModel>>() {
                }.getType());
    }

    /** The app cache rules newer than the given version (is_latest when there are none). */
    public Observable<ResponseModel<AppCacheTrashConfigModel>> requestAppCacheTrashConfig(long version) {
        return request("cache/config", Collections.singletonMap("version", version),
                new TypeToken<ResponseModel<AppCacheTrashConfigModel>>() {
                }.getType());
    }

    /**
     * These replies are parsed straight into the model class with no ResponseModel wrapper, so the
     * top level of the reply JSON must match the model.
     */
    public Observable<IggGamePromotionsModel> requestIggGamePromotions() {
        return request("game/promotions", null, IggGamePromotionsModel.class);
    }

    public Observable<BatterySaveListModel> requestBatterySaveAppList() {
        return request("battery/save_apps", null, BatterySaveListModel.class);
    }

    public Observable<BatterySaveListModel> requestBatterySaveList() {
        return request("battery/save_list", null, BatterySaveListModel.class);
    }

    public Observable<CompetitionListModel> requestCompetitionList() {
        return request("competition/list", null, CompetitionListModel.class);
    }

    public Observable<GameListModel> requestGameList() {
        return request("game/list", null, GameListModel.class);
    }

    /** Posts {@code data} (sent as the request's encrypted JSON data; null for none) to the path. */
    public <T> Observable<T> request(String path, Object data, Type replyType) {
        // The body is built inside the callable, so each subscription creates a fresh RequestModel
        // and makes its own call, and subscribing again sends the request again.
        return Observable.fromCallable(() -> {
            RequestModel body = new RequestModel();
            // With null data, setData is never called and the data field stays as RequestModel
            // leaves it.
            if (data != null) {
                body.setData(gson.toJson(data));
            }
            // Passing no files always produces a plain JSON body.
            return parse(post(path, body, null), path, replyType);
        });
    }

    /** Posts the request model itself, with the files as multipart parts when there are any. */
    public <T> Observable<T> request(String path, BaseRequestModel body, List<File> files, Type replyType) {
        // The caller's model is serialised as it is, and no data field is filled in here.
        return Observable.fromCallable(() -> parse(post(path, body, files), path, replyType));
    }

    private <T> T parse(String body, String path, Type replyType) throws IOException {
        // Gson returns null for an empty body, so an empty successful reply becomes this
        // IOException rather than a null item, which RxJava would not emit.
        T reply = gson.fromJson(body, replyType);
        if (reply == null) {
            throw new IOException("empty reply from " + path);
        }
        return reply;
    }

    /** Posts and returns the reply body; throws on a missing setting or an error reply. */
    private String post(String path, BaseRequestModel body, List<File> files) throws IOException {
        // The base URL is read on every call, so a changed setting takes effect on the next
        // request. An empty setting fails before any network work is done.
        String base = ConfigUtilKt.getServerUrl();
        if (base.isEmpty()) {
            throw new IOException("no server_url set");
        }
        // The model is always serialised first; when there are files it becomes the "request" form
        // part instead of the whole body.
        RequestBody requestBody = RequestBody.create(gson.toJson(body), JSON);
        if (files != null && !files.isEmpty()) {
            // Builds one "request" part with no file name that holds the JSON, then one "file"
            // part per file, named after the file and sent as raw bytes. Two files, for example,
            // give three parts.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("request", null, requestBody);
            for (File file : files) {
                multipart.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
            }
            requestBody = multipart.build();
        }
        // A trailing slash is added only when it is missing, so the bases "x" and "x/" both give
        // "x/version".
        Request request = new Request.Builder()
                .url((base.endsWith("/") ? base : base + "/") + path)
                .post(requestBody)
                .build();
        // try-with-resources closes the response, which releases the connection even when the
        // status check throws.
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check so that an error message can include it. A
            // missing body counts as empty.
            String reply = response.body() != null ? response.body().string() : "";
            // isSuccessful is true only for codes 200 to 299. A 404, for example, throws with its
            // body text, which ends the Observable through onError.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + path + ": " + reply);
            }
            return reply;
        }
    }
}
