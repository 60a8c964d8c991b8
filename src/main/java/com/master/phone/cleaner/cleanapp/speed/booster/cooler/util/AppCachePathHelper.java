/*
 * Collects per-app cache folder paths from two stores: a bundled path database copied out of
 * assets, and a cache-rule table with localized cache-type names kept through the DAO helpers. One
 * lazily built instance copies the database file before opening it. updateAppCacheConfigIfDue
 * starts a chain that runs at most once every seven days. The chain first fetches and saves the
 * language names, then has refreshAppCacheConfig compare the stored rule version with the server
 * and import either the server rules or the bundled JSON. queryAppCacheList merges both stores
 * into one list for a package, prefixing relative paths with the storage root.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pelrivik.language.LocalManageUtil;
import com.igg.common.DeviceUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.AppCacheDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.MulteLanguageDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppCacheVersion;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.MulteLanguageConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.AppCacheTrashConfigModel;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppCachePathHelper {

    /**
     * Opens the database file that copyDbFromAssets writes; getCachePaths is its only reader here.
     */
    private LieBaoAppCachePathDbHelper pathDbHelper;

    /**
     * Holds the imported cache-rule rows and the single stored rule version that decides between
     * insert and update.
     */
    AppCacheDaoHelper appCacheDao;

    /**
     * Localized cache-type names, looked up by language code and cache-type key.
     */
    MulteLanguageDaoHelper multeLanguageDao;

    /**
     * The holder class is loaded only on the first getInstance call, so the constructor's asset
     * copy and helper setup run once, lazily, with class-initialization guaranteeing a single
     * instance across threads.
     */
    private static class LazyHolder {
        private static final AppCachePathHelper instance = new AppCachePathHelper();
    }

    public static AppCachePathHelper getInstance() {
        return AppCachePathHelper.LazyHolder.instance;
    }

    private AppCachePathHelper() {
        // Runs before the path helper is built so the file at getDatabasePath already holds the
        // asset copy when the helper is created.
        copyDbFromAssets();
        pathDbHelper = new LieBaoAppCachePathDbHelper( BaseApp.getInstance().getContext());
        appCacheDao =  new AppCacheDaoHelper();
        multeLanguageDao = new MulteLanguageDaoHelper();
    }

    /**
     * Memo of bundled-database lookups per package; only non-empty results are stored.
     */
    private Map<String, List<String>> pathCache = new HashMap<>();

    private static final Map<String, String> packageDefaults = new HashMap<>();

    static {
        packageDefaults.put("com.whatsapp", "");
        packageDefaults.put("com.twitter.android", "");
        packageDefaults.put("com.spotify.music", "");
        packageDefaults.put("com.snapchat.android", "");
        packageDefaults.put("com.picsart.studio", "");
        packageDefaults.put("com.lenovo.anyshare.gps", "");
        packageDefaults.put("com.kiloo.subwaysurf", "");
        packageDefaults.put("com.instagram.android", "");
        packageDefaults.put("com.junkclean.android.videos", "");
        packageDefaults.put("com.junkclean.android.play.games", "");
        packageDefaults.put("com.junkclean.android.music", "");
        packageDefaults.put("com.junkclean.android.apps.translate", "");
        packageDefaults.put("com.junkclean.android.apps.tachyon", "");
        packageDefaults.put("com.junkclean.android.apps.photos", "");
        packageDefaults.put("com.junkclean.android.apps.docs", "");
        packageDefaults.put("com.facebook.orca", "");
        packageDefaults.put("com.facebook.mlite", "");
        packageDefaults.put("com.facebook.lite", "");
        packageDefaults.put("com.facebook.katana", "");
        packageDefaults.put("com.android.settings", "");
        packageDefaults.put("com.android.mms", "");
        packageDefaults.put("io.faceapp", "");
        packageDefaults.put("com.ubercab", "");
        packageDefaults.put("com.snaptube.premium", "");
        packageDefaults.put("com.sec.android.gallery3d", "");
        packageDefaults.put("com.sec.android.app.voicenote", "");
        packageDefaults.put("com.sec.android.app.shealth", "");
        packageDefaults.put("com.sec.android.app.sbrowser", "");
        packageDefaults.put("com.sec.android.app.popupcalculator", "");
        packageDefaults.put("com.samsung.android.voc", "");
        packageDefaults.put("com.vkontakte.android", "");
    }

    /**
     * An empty or null package name gives null. A cached list is returned directly. A null or
     * empty database result is returned but not cached, so the same package is queried again on
     * the next call.
     */
    public List<String> getCachePaths(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<String> cache = pathCache.get(packageName);
        if (cache == null) {
            cache = pathDbHelper.queryAppCachePaths(packageName);
            if (cache != null && !cache.isEmpty()) {
                pathCache.put(packageName, cache);
            }
        }
        return cache;
    }

    private void copyDbFromAssets() {
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        // The marker is written only after the whole copy succeeds, so a failed copy is retried
        // the next time the constructor runs, and a stored value of 8 or more skips the copy. The
        // copy overwrites any existing file.
        if (SPHelper.getInstance().getInt("app_cache_db_version", 0) >= 8) {
            return;
        }
        try {
            myInput = BaseApp.getInstance().getContext().getAssets().open("apppathes.db");
            File db = BaseApp.getInstance().getContext().getDatabasePath("apppathes.db");
            myOutput = new FileOutputStream(db);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the
            // bytes actually read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            SPHelper.getInstance().putInt("app_cache_db_version", 8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (myOutput != null)
                    myOutput.close();
                if (myInput != null)
                    myInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored version is read on the calling thread. The emission and the remote request are
     * then moved to the io scheduler. The rows are written from the inner request's handlers.
     */
    private void refreshAppCacheConfig() {
        String cacheLanguage = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        L.log("AppCachePathHelper  getSelectLanguage ： " + cacheLanguage);
        AppCacheVersion versionBean = appCacheDao.getAppCacheVersion();
        Observable.create((ObservableOnSubscribe<AppCacheTrashConfigModel>) emitter -> {
            emitLocalConfig(versionBean, emitter);
        }).map(result -> {
            return requestRemoteConfig(versionBean, cacheLanguage, result);
        }).subscribeOn(Schedulers.io()).subscribe(result -> onRefreshFinished(result), err -> onRefreshFailed(err));
    }

    /**
     * A stored version of -1 means nothing has been imported yet. In that case the bundled JSON is
     * loaded and marked with loacl_version -1, and its own version goes to the server. Otherwise
     * an empty model carries the stored version, e.g. stored 5 means the request asks about
     * version 5.
     */
    private void emitLocalConfig(AppCacheVersion versionBean, ObservableEmitter<AppCacheTrashConfigModel> emitter) {
        long lacalversion = versionBean.getVersion();
        AppCacheTrashConfigModel result;
        if (lacalversion == -1) {
            result = loadLocalAppCacheConfig();
            result.loacl_version = lacalversion;
        } else {
            result = new AppCacheTrashConfigModel();
            result.version = lacalversion;
        }
        emitter.onNext(result);
    }

    /**
     * Starts the server request with the emitted version and returns true as soon as it is
     * subscribed; whether rules were saved is decided in the inner handlers, not by this return
     * value.
     */
    private Boolean requestRemoteConfig(AppCacheVersion versionBean, String cacheLanguage, AppCacheTrashConfigModel result) {
        DataManager.getInstance().requestAppCacheTrashConfig(result.version)
                .map(r -> {
                    return handleRemoteConfig(result, versionBean, cacheLanguage, r);
                }).subscribe(isNew -> onConfigUpdated(isNew), err -> onConfigError(result, versionBean, cacheLanguage, err));
        return true;
    }

    /**
     * When the server reports is_latest, its data is not stored; only the bundled rules loaded
     * earlier are imported, and only if nothing was stored before. Otherwise the server's library
     * and version replace the stored version. The returned flag only feeds the log in
     * onConfigUpdated.
     */
    private Boolean handleRemoteConfig(AppCacheTrashConfigModel localLoadCofig, AppCacheVersion versionBean, String cacheLanguage, ResponseModel<AppCacheTrashConfigModel> response) {
        AppCacheTrashConfigModel trashDataBean = response.data;
        if (trashDataBean.is_latest) {
            if (localLoadCofig.loacl_version == -1) {
                L.log("AppCachePathHelper  已是最新版本 直接导入本地json文件");
                saveConfigToDb(localLoadCofig, versionBean, cacheLanguage);
            }
            return false;
        }
        L.log("AppCachePathHelper  服务端有更新版本 更新本地数据库 version " + trashDataBean.version);
        // 更新本地配置数据库
        saveConfigToDb(trashDataBean, versionBean, cacheLanguage);
        return true;
    }

    /**
     * Stamps the update time whether or not new rules arrived; this is the only place the stamp is
     * written, so a failed request leaves the next updateAppCacheConfigIfDue call due again.
     */
    private static void onConfigUpdated(Boolean result) {
        L.log(result ? "AppCachePathHelper  getAppCacheConfig 有新版本更新成功" : "AppCachePathHelper getAppCacheConfig 已是最新版本");
        SPHelper.getInstance().putString("last_update_app_cache_path_config_time_new", TimeUtil.getCurrentTime());
    }

    /**
     * Even when the request fails, a first run still imports the bundled rules, so the table is
     * filled offline; the update time is not stamped.
     */
    private void onConfigError(AppCacheTrashConfigModel localLoadCofig, AppCacheVersion versionBean, String cacheLanguage, Throwable err) {
        if (localLoadCofig.loacl_version == -1) {
            L.log("AppCachePathHelper  已是最新版本 直接导入本地json文件");
            saveConfigToDb(localLoadCofig, versionBean, cacheLanguage);
        }
        L.log("AppCachePathHelper  getAppCacheConfig  err:" + err.getMessage());
    }

    /**
     * Writes one row per path. For example, {"p":{"t":["/a","/b"]}} inserts two rows for package p
     * with cache type t. The passed versionBean is then set to the new version and inserted if it
     * was -1, or updated otherwise.
     */
    private void saveConfigToDb(AppCacheTrashConfigModel trashDataBean, AppCacheVersion versionBean, String cacheLanguage) {
        for (Map.Entry<String, ArrayMap<String, List<String>>> trashIt : trashDataBean.library.entrySet()) {
            String packname = trashIt.getKey();
            L.log("AppCachePathHelper  pkg  >> " + packname);
            for (Map.Entry<String, List<String>> cacheIt : trashIt.getValue().entrySet()) {
                String cacheType = cacheIt.getKey();
                for (String cachePath : cacheIt.getValue()) {
                    AppCacheModel model = new AppCacheModel();
                    model.setPackageName(packname);
                    model.setCacheType(cacheType);
                    model.setPath(cachePath);
                    L.log("AppCachePathHelper  getAppCachePath  >> " + model.toCacheString());
                    appCacheDao.insertAppCache(model);
                }
            }
        }
        if (versionBean.getVersion() == -1) {
            versionBean.setVersion(trashDataBean.version);
            appCacheDao.insertAppCacheVersion(versionBean);
        } else {
            versionBean.setVersion(trashDataBean.version);
            appCacheDao.updateAppCacheVersion(versionBean);
        }
    }

    /**
     * The success and error handlers both end in refreshAppCacheConfig, so language names are
     * saved before cache rules are refreshed.
     */
    public void fetchMulteLanguageConfig() {
        DataManager.getInstance().requestAppCacheMap()
                .map(
                        multeLanguageConfigRs -> {
                            return handleLanguageResponse(multeLanguageConfigRs);
                        })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> onLanguageConfigSaved(result),
                        err -> onLanguageConfigError(err));
    }

    /**
     * Falls back to the bundled language file only when the server map is empty and the table has
     * no rows. An empty server map with existing rows saves nothing.
     */
    private Boolean handleLanguageResponse(ResponseModel<ArrayMap<String, ArrayMap<String, String>>> result) {
        ArrayMap<String, ArrayMap<String, String>> dataBeans = result.data;
        if (dataBeans.size() == 0 && multeLanguageDao.queryMulteLanguageCount() == 0) {
            // 本地加载语言配置
            dataBeans = loadLocalLanguageConfig();
        }
        saveMulteLanguage(dataBeans);
        return true;
    }

    private void onLanguageConfigSaved(Boolean result) {
        L.log("AppCachePathHelper  getMulteLanguageConfig  result :" + result);
        refreshAppCacheConfig();
    }

    /**
     * On a failed request the bundled names are imported only into an empty table; the rule
     * refresh still runs.
     */
    private void onLanguageConfigError(Throwable err) {
        long dbCount = multeLanguageDao.queryMulteLanguageCount();
        if (dbCount == 0) {
            saveMulteLanguage(loadLocalLanguageConfig());
        }
        refreshAppCacheConfig();
        L.log("AppCachePathHelper  getMulteLanguageConfig  err:" + err.getMessage());
    }

    /**
     * The outer key becomes the row's language and the inner map is key to display name. A row is
     * inserted only when the lookup for the row's language yields an empty value or "unknow",
     * so existing names are not overwritten.
     */
    private void saveMulteLanguage(ArrayMap<String, ArrayMap<String, String>> dataBeans) {
        String cacheLanguage = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        for (Map.Entry<String, ArrayMap<String, String>> languageIt : dataBeans.entrySet()) {
            String type = languageIt.getKey();
            for (Map.Entry<String, String> languageKVIt : languageIt.getValue().entrySet()) {
                String name = multeLanguageDao.queryByMulteLanguageKey(type, languageKVIt.getKey());
                if (isEmptyLanguageValue(name)) {
                    MulteLanguageConfig config = new MulteLanguageConfig();
                    config.setLanguage(type);
                    config.setKey(languageKVIt.getKey());
                    config.setValue(languageKVIt.getValue());
                    multeLanguageDao.insertMulteLanguage(config);
                }
            }
        }
    }

    private boolean isEmptyLanguageValue(String value) {
        return TextUtils.isEmpty(value) || value.equals("unknow");
    }

    // 加载更新本地应用缓存数据库
    public synchronized void updateAppCacheConfigIfDue() {
        String cacheLanguage = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        long last_update = TimeUtil.parseTime(SPHelper.getInstance().getString("last_update_app_cache_path_config_time_new", ""));
        // 7 * 24 * 3600 * 1000 is 604,800,000 ms. A stamp taken 8 days ago passes the check and
        // starts fetchMulteLanguageConfig; one taken 2 days ago only logs.
        if ((TimeUtil.parseTime(TimeUtil.getCurrentTime()) - last_update) >= 7 * 24 * 3600 * 1000) {
            fetchMulteLanguageConfig();
        } else {
            L.log("AppCachePathHelper  getAppCachePathConfig cd时间未到 ");
        }
    }

    /**
     * The package's rule rows come first, with localized type names, then bundled-database paths
     * not already present. Paths that do not exist as given are prefixed with the storage root
     * before comparison.
     */
    public List<AppCacheModel> queryAppCacheList(String pkgName) {
        String sdStr = DeviceUtil.getSdcardPath();
        String cacheLanguage = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        List<AppCacheModel> caches = appCacheDao.queryAppCacheByPkg(pkgName);
        if (caches == null) {
            caches = new ArrayList<>();
        }
        Map<String, AppCacheModel> cachePathMap = new HashMap<>();
        for (AppCacheModel appCache : caches) {
            String typeName = multeLanguageDao.queryByMulteLanguageKey(cacheLanguage, appCache.getCacheType());
            appCache.setCacheTypeName(typeName);
            L.log("AppCachePathHelper >> " + appCache.toCacheString());
            // A relative path such as "/Android/data/x/cache" becomes sdStr +
            // "/Android/data/x/cache"; the row object is changed in place.
            if (!new File(appCache.getPath()).exists()) {
                appCache.setPath(sdStr + appCache.getPath());
            }
            // Here the map only records each path; rule rows sharing a path are all kept in the
            // list and merely logged.
            if (cachePathMap.containsKey(appCache.getPath())) {
                L.log("重复路径 appCache.getPath() >> " + appCache.getPath());
            } else {
                cachePathMap.put(appCache.getPath(), null);
            }
        }
        List<String> cachePaths = getCachePaths(pkgName);
        if (cachePaths == null) {
            cachePaths = new ArrayList<>();
        }
        for (String path : cachePaths) {
            // Only paths that appCacheDao.checkPath accepts are added, each typed Unknown_Cache
            // and named through the same language lookup.
            if (appCacheDao.checkPath(path)) {
                AppCacheModel model = new AppCacheModel();
                model.setPackageName(pkgName);
                model.setCacheType("Unknown_Cache");
                String typeName = multeLanguageDao.queryByMulteLanguageKey(cacheLanguage, model.getCacheType());
                model.setCacheTypeName(typeName);
                model.setPath(path);
                if (!new File(model.getPath()).exists()) {
                    model.setPath(sdStr + model.getPath());
                }
                // A path already seen, after prefixing, is skipped, so bundled entries never
                // duplicate a rule row or each other.
                if (cachePathMap.containsKey(model.getPath())) {
                    continue;
                } else {
                    cachePathMap.put(model.getPath(), null);
                }
                caches.add(model);
            }
        }
        return caches;
    }

    /**
     * Reads the whole asset into a string. is_latest and version are taken with org.json, and the
     * nested library map is then parsed by fastjson. Any failure, such as a missing asset or key,
     * is printed and gives null.
     */
    public AppCacheTrashConfigModel loadLocalAppCacheConfig() {
        try {
            L.log("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: start");
            AppCacheTrashConfigModel configBean = new AppCacheTrashConfigModel();
            InputStream inputStream = BaseApp.getInstance().getContext().getAssets().open("app_cache_config.json");
            int len = -1;
            byte[] buf = new byte[4096];
            StringBuffer sb = new StringBuffer();
            while ((len = inputStream.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            JSONObject jsonObject = new JSONObject(sb.toString());
            configBean.is_latest = jsonObject.getBoolean("is_latest");
            configBean.version = jsonObject.getLong("version");
            // The anonymous TypeReference keeps the full generic type, so the values arrive as
            // ArrayMap of string lists rather than untyped JSON objects.
            configBean.library = JSON.parseObject(jsonObject.getJSONObject("library").toString(), new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>() {
            });
            L.log("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: end " + " version = " + configBean.version);
            return configBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same reading pattern for the language file: outer key is the language, inner map is
     * cache-type key to display name; null on any failure.
     */
    private ArrayMap<String, ArrayMap<String, String>> loadLocalLanguageConfig() {
        try {
            InputStream inputStream = null;
            inputStream = BaseApp.getInstance().getContext().getAssets().open("app_cache_type_language_config.json");
            int len = -1;
            byte[] buf = new byte[4096];
            StringBuffer sb = new StringBuffer();
            while ((len = inputStream.read(buf)) != -1) {
                sb.append(new String(buf, 0, len));
            }
            ArrayMap<String, ArrayMap<String, String>> multeLanguageConfigMap = JSON.parseObject(sb.toString(), new TypeReference<ArrayMap<String, ArrayMap<String, String>>>() {
            });
            L.log("AppCachePathHelper  getLocalMulteLanguageConfig : " + multeLanguageConfigMap.toString());
            return multeLanguageConfigMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Results are handled by the inner config request.
    private static void onRefreshFinished(Boolean result) {
    }

    /**
     * Passing an error consumer, even an empty one, keeps a failure in the outer chain from going
     * to RxJava's global unhandled-error path.
     */
    private static void onRefreshFailed(Throwable err) {
    }
}
