/*
 * Keeps two local tables in step with a server and with bundled JSON assets: localized display
 * texts keyed by language and key, and a library of junk-file paths grouped by cache type and
 * type. It also hands the stored paths back to callers. A refresh starts at
 * updateAdsGarbageConfigIfDue, which begins work only when the stored date differs from today's.
 * It fetches the text map and saves it, and both its success and error handlers then move on to
 * refreshAdsGarbageConfig. That step reads the stored library version (-1 means none), asks the
 * server whether it is latest, and saves either the bundled library or the server's library. The
 * last-update date is written only when that server request succeeds, so a failure leaves the next
 * call free to retry.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.pelrivik.language.LocalManageUtil;
import com.igg.common.DeviceUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.AdsGarbageDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.MulteLanguageDaoHelper;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AdsGarbageVersion;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.MulteLanguageConfig;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.AdsGarbageConfigModel;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdsGarbageHelper {

    /**
     * Holder idiom: the JVM initializes LazyHolder, and so builds the single instance, on the
     * first getInstance call, and class initialization makes that thread-safe.
     */
    private static class LazyHolder {
        private static final AdsGarbageHelper instance = new AdsGarbageHelper();
    }

    private AdsGarbageHelper() {
    }

    public static AdsGarbageHelper getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Both DAO helpers are shared by every method of the singleton: adsGarbageDao reads and writes
     * path rows and the library version, and multeLanguageDao reads and writes the localized
     * texts.
     */
    AdsGarbageDaoHelper adsGarbageDao = new AdsGarbageDaoHelper();
    MulteLanguageDaoHelper multeLanguageDao = new MulteLanguageDaoHelper();

    /**
     * The lock covers only the date check and the start of the asynchronous fetch; the stored date
     * changes later, in onAdsGarbageUpdated. Example: if the stored date equals today's, nothing
     * is requested, while the empty default on a first run differs from any non-empty date, so the
     * fetch starts.
     */
    public synchronized void updateAdsGarbageConfigIfDue() {
        L.log("AdsGarbageHelper  getSelectLanguage \uff1a " + LocalManageUtil.getCurrentLanguageModel().getUploadLocal());
        String pathUpdateCdDate = SPHelper.getInstance().getString("last_update_ads_garbage_path_config_time_new", "");
        if (!TimeUtil.getCurrentDate().equals(pathUpdateCdDate)) {
            fetchMulteLanguageConfig();
            L.log("AdsGarbageHelper  getAppCachePathConfig \u5f00\u59cb\u66f4\u65b0\u914d\u7f6e ");
        } else {
            L.log("AdsGarbageHelper  getAppCachePathConfig cd\u65f6\u95f4\u672a\u5230 ");
        }
    }

    /**
     * Parsing and saving run on an io thread, and whichever handler fires, the chain continues
     * into refreshAdsGarbageConfig.
     */
    public void fetchMulteLanguageConfig() {
        DataManager.getInstance().requestAppCacheMap()
                .map(this::parseMulteLanguageResponse)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onMulteLanguageConfigLoaded, this::onMulteLanguageConfigError);
    }

    /**
     * Expects response.data to be a map of language to key-to-text. Any exception thrown here,
     * including one from the cast, reaches onMulteLanguageConfigError instead. Returns true
     * whenever it completes.
     */
    private Boolean parseMulteLanguageResponse(ResponseModel response) {
        ArrayMap<String, ArrayMap<String, String>> localConfig;
        ArrayMap<String, ArrayMap<String, String>> data = (ArrayMap<String, ArrayMap<String, String>>) response.data;
        // fall back to the bundled config only when the server sent nothing and the database is empty
        if (data.size() == 0 && multeLanguageDao.queryMulteLanguageCount() == 0) {
            localConfig = loadLocalMulteLanguageConfig();
        } else {
            localConfig = data;
        }

        saveMulteLanguageConfig(localConfig);
        return true;
    }

    private void onMulteLanguageConfigLoaded(Boolean r) {
        L.log("AdsGarbageHelper  getMulteLanguageConfig  result :" + r);
        refreshAdsGarbageConfig();
    }

    /**
     * On failure the bundled texts are imported only into an empty table, so texts saved earlier
     * stay as they are, and the library refresh still runs.
     */
    private void onMulteLanguageConfigError(Throwable e) {
        if (multeLanguageDao.queryMulteLanguageCount() == 0) {
            ArrayMap<String, ArrayMap<String, String>> localConfig = loadLocalMulteLanguageConfig();
            saveMulteLanguageConfig(localConfig);
        }
        refreshAdsGarbageConfig();
        L.log("AdsGarbageHelper  getMulteLanguageConfig  err:" + e.getMessage());
    }

    /**
     * Reads the bundled asset in 4096-byte chunks and parses it with fastjson into language to key
     * to text. Any read or parse exception is printed and null is returned.
     */
    private ArrayMap<String, ArrayMap<String, String>> loadLocalMulteLanguageConfig() {
        try {
            InputStream inputStream = BaseApp.getInstance().getContext().getAssets().open("app_cache_type_language_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len = -1;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            ArrayMap<String, ArrayMap<String, String>> localConfig = JSON.parseObject(out.toString(),
                    new TypeReference<ArrayMap<String, ArrayMap<String, String>>>() {
                    });
            L.log("AdsGarbageHelper  getLocalMulteLanguageConfig : " + localConfig.toString());
            return localConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never overwrites a row. A key is inserted only when the lookup for the entry's language
     * finds no usable text. The new row is stored under the language of the entry being read.
     */
    private void saveMulteLanguageConfig(ArrayMap<String, ArrayMap<String, String>> multeLanguageConfig) {
        String selectLanguage = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        for (Map.Entry<String, ArrayMap<String, String>> mulpes : multeLanguageConfig.entrySet()) {
            String language = mulpes.getKey();
            ArrayMap<String, String> mulset = mulpes.getValue();
            for (Map.Entry<String, String> muls : mulset.entrySet()) {
                String mulkey = muls.getKey();
                // Example: for {"en": {"k": "Cache"}}, a stored null, empty or unknow value for
                // en/k leads to an insert of Cache, while any other stored text is kept.
                String value = multeLanguageDao.queryByMulteLanguageKey(language, mulkey);
                if (isEmptyOrUnknown(value)) {
                    // no usable text stored for this language yet: insert it
                    MulteLanguageConfig mulCfg = new MulteLanguageConfig();
                    mulCfg.setLanguage(language);
                    mulCfg.setKey(mulkey);
                    mulCfg.setValue(muls.getValue());
                    multeLanguageDao.insertMulteLanguage(mulCfg);
                }
            }
        }
    }

    /**
     * Treats null, the empty string and the literal unknow as missing text.
     */
    private boolean isEmptyOrUnknown(String value) {
        return TextUtils.isEmpty(value) || value.equals("unknow");
    }

    /**
     * The version object is read before the chain starts and is passed down it;
     * saveAdsGarbageLibrary later sets its version and writes that object back.
     */
    private void refreshAdsGarbageConfig() {
        L.log("AdsGarbageHelper  getSelectLanguage \uff1a " + LocalManageUtil.getCurrentLanguageModel().getUploadLocal());
        AdsGarbageVersion adsGarbageVersion = adsGarbageDao.getAdsGarbageVersion();
        Observable.create((ObservableOnSubscribe<AdsGarbageConfigModel>) e -> emitAdsGarbageConfig(adsGarbageVersion, e))
                .map(cfg -> checkAdsGarbageVersion(adsGarbageVersion, cfg))
                .subscribeOn(Schedulers.io())
                .subscribe(AdsGarbageHelper::onAdsGarbageChecked, AdsGarbageHelper::onAdsGarbageError);
    }

    /**
     * A version of -1 means no library has been stored yet. In that case the bundled asset becomes
     * the request config, its own version is the one the server is asked about, and loacl_version
     * is set to -1 to mark a first import. Otherwise only the stored version is sent.
     */
    private void emitAdsGarbageConfig(AdsGarbageVersion data, ObservableEmitter<AdsGarbageConfigModel> e) {
        long cacheVersion = data.getVersion();
        // no stored version: drop any entries left in the database before importing
        if (cacheVersion == -1 && adsGarbageDao.listCacheType().size() > 0) {
            adsGarbageDao.deleteALL();
        }

        AdsGarbageConfigModel cfg;
        if (cacheVersion == -1) {
            cfg = loadLocalAdsGarbageConfig();
            cfg.loacl_version = cacheVersion;
        } else {
            cfg = new AdsGarbageConfigModel();
            cfg.version = cacheVersion;
        }
        e.onNext(cfg);
    }

    /**
     * Starts the server request and returns true at once, so the outer chain's result says nothing
     * about the request; its outcomes are handled by handleVersionResponse, onAdsGarbageUpdated
     * and handleVersionError.
     */
    private Boolean checkAdsGarbageVersion(AdsGarbageVersion data, AdsGarbageConfigModel cfg) {
        DataManager.getInstance().requestAdsGarbageConfig(cfg.version)
                .map(res -> handleVersionResponse(cfg, data, res))
                .subscribe(AdsGarbageHelper::onAdsGarbageUpdated, e -> handleVersionError(cfg, data, e));

        return true;
    }

    /**
     * Returns true only when the server's library was saved. Example: on a first run with no
     * stored version, an is_latest answer saves the bundled library with the asset's version. A
     * non-latest answer saves the server library under rcfg.version instead, and the bundled one
     * is never stored. With a stored version, an is_latest answer writes nothing.
     */
    private Boolean handleVersionResponse(AdsGarbageConfigModel cfg, AdsGarbageVersion data, ResponseModel resp) {
        AdsGarbageConfigModel rcfg = (AdsGarbageConfigModel) resp.data;
        if (rcfg.is_latest) {
            if (cfg.loacl_version == -1) {
                L.log("AdsGarbageHelper  \u5df2\u662f\u6700\u65b0\u7248\u672c \u76f4\u63a5\u5bfc\u5165\u672c\u5730json\u6587\u4ef6");
                saveAdsGarbageLibrary(cfg, data);
            }
            return false;
        } else {
            L.log("AdsGarbageHelper  \u670d\u52a1\u7aef\u6709\u66f4\u65b0\u7248\u672c \u66f4\u65b0\u672c\u5730\u6570\u636e\u5e93 version " + rcfg.version);
            saveAdsGarbageLibrary(rcfg, data);
            return true;
        }
    }

    /**
     * Runs only after a successful server answer, whether or not anything was saved. Writing
     * today's date here stops further refreshes until the date changes.
     */
    private static void onAdsGarbageUpdated(Boolean updated) {
        L.log(updated ? "AdsGarbageHelper  getAppCacheConfig \u6709\u65b0\u7248\u672c\u66f4\u65b0\u6210\u529f" :
                "AdsGarbageHelper getAppCacheConfig \u5df2\u662f\u6700\u65b0\u7248\u672c");
        SPHelper.getInstance().putString("last_update_ads_garbage_path_config_time_new", TimeUtil.getCurrentDate());
    }

    private static void onAdsGarbageChecked(Boolean result) {
    }

    private static void onAdsGarbageError(Throwable e) {
    }

    /**
     * On failure a first import still stores the bundled library, so the table is not left empty.
     * The date is not written, so the next due check retries.
     */
    private void handleVersionError(AdsGarbageConfigModel cfg, AdsGarbageVersion data, Throwable e) {
        if (cfg.loacl_version == -1) {
            L.log("AdsGarbageHelper  \u5df2\u662f\u6700\u65b0\u7248\u672c \u76f4\u63a5\u5bfc\u5165\u672c\u5730json\u6587\u4ef6");
            saveAdsGarbageLibrary(cfg, data);
        }
        L.log("AdsGarbageHelper  getAppCacheConfig  err:" + e.getMessage());
    }


    /**
     * Each path becomes one row, with the outer key as cache type and the inner key as type. Rows
     * are added next to any already stored; only emitAdsGarbageConfig's first-import path clears
     * the table. Example: {X: {t1: [a, b]}} inserts two rows, X/t1/a and X/t1/b.
     */
    private void saveAdsGarbageLibrary(AdsGarbageConfigModel cfg, AdsGarbageVersion adsGarbageVersion) {
        for (Map.Entry<String, ArrayMap<String, List<String>>> m : cfg.library.entrySet()) {
            String pkg = m.getKey();
            L.log("AppCachePathHelper  pkg  >> " + pkg);
            ArrayMap<String, List<String>> cacheTypeMap = m.getValue();
            for (Map.Entry<String, List<String>> p : cacheTypeMap.entrySet()) {
                String type = p.getKey();
                List<String> adspList = p.getValue();
                for (String adps : adspList) {
                    AdsGarbageModel adsGarbageModel = new AdsGarbageModel();
                    adsGarbageModel.setCacheType(pkg);
                    adsGarbageModel.setAdsGarbageType(type);
                    adsGarbageModel.setPath(adps);
                    L.log("AppCachePathHelper  getAppCachePath  >> " + adsGarbageModel.toDataString());
                    adsGarbageDao.insertAppCache(adsGarbageModel);
                }
                // with several types under one entry, only the first one is stored
                if (m.getValue().entrySet().size() > 1) {
                    break;
                }
            }
        }
        // -1 means no version row exists yet, so one is inserted; otherwise the existing row is
        // updated to the saved config's version.
        if (adsGarbageVersion.getVersion() == -1) {
            adsGarbageVersion.setVersion(cfg.version);
            adsGarbageDao.insertAdsGarbageVersion(adsGarbageVersion);
        } else {
            adsGarbageVersion.setVersion(cfg.version);
            adsGarbageDao.updateAdsGarbageVersion(adsGarbageVersion);
        }
        L.log("AdsGarbageHelper  \u914d\u7f6e\u66f4\u65b0\u5b8c\u6210");
    }

    /**
     * Requires is_latest, version and library keys in the asset; a missing key or bad JSON throws,
     * the exception is printed, and null is returned. The library object is re-serialized and
     * parsed with fastjson into cache type to type to path list.
     */
    public AdsGarbageConfigModel loadLocalAdsGarbageConfig() {
        try {
            L.log("AdsGarbageHelper   getLocalAdsGarbageConfig \u52a0\u8f7d\u672c\u5730\u7f13\u5b58\u914d\u7f6e: start");
            InputStream inputStream = BaseApp.getInstance().getContext().getAssets().open("ads_garbage_library.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len = -1;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            AdsGarbageConfigModel cfg = new AdsGarbageConfigModel();

            JSONObject jo = new JSONObject(out.toString());
            cfg.is_latest = jo.getBoolean("is_latest");
            cfg.version = jo.getLong("version");
            JSONObject joLibrary = jo.getJSONObject("library");
            cfg.library = JSON.parseObject(joLibrary.toString(),
                    new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>() {
                    });
            L.log("AdsGarbageHelper   getLocalAdsGarbageConfig \u52a0\u8f7d\u672c\u5730\u7f13\u5b58\u914d\u7f6e: end  version = " + cfg.version);
            return cfg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cache types are read from the stored path rows, the same list whose size
     * emitAdsGarbageConfig checks.
     */
    public List<String> getCacheTypes () {
        return adsGarbageDao.listCacheType();
    }

    /**
     * The display name is looked up once for the current language and set on every returned row. A
     * path that does not exist as stored gets the storage root prepended, so a stored path p
     * becomes the storage root followed by p.
     */
    public List<AdsGarbageModel> getAdsGarbageByCacheType(String cacheType) {
        String language = LocalManageUtil.getCurrentLanguageModel().getUploadLocal();
        String path = DeviceUtil.getStoragePath();
        String cacheTypeName = multeLanguageDao.queryByMulteLanguageKey(language, cacheType);
        List<AdsGarbageModel> pathList = adsGarbageDao.queryAppCacheByCacheType(cacheType);
        for (AdsGarbageModel cache : pathList) {
            File tempFile = new File(cache.getPath());
            if (!tempFile.exists()) {// relative path: prefix it with the storage root
                cache.setPath(path + cache.getPath());
            }
            cache.setCacheTypeName(cacheTypeName);
        }

        return pathList;
    }
}
