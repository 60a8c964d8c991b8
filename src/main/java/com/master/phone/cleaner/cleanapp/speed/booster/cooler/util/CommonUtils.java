/*
 * Builds the JSON metadata block for server requests from package info, the locale, build fields,
 * the user id and a per-install guid. The guid is created once, stored in SPHelper under "guid"
 * and reused on later calls. It therefore stays the same until the app's preferences are cleared.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.MetaData;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts about the device and the app that every server request carries.
 */
public class CommonUtils {

    /** The request metadata (app version, device, user, language, time zone) as JSON. */
    public static String getMetaData() {
        Context context = BaseApp.getInstance().getContext();
        MetaData meta = new MetaData();
        // If the package cannot be found, the two version fields keep MetaData's defaults and the
        // remaining fields are still filled.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            meta.appVersion = info.versionCode;
            meta.outerVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        meta.lang = Locale.getDefault().getLanguage();
        meta.sysLang = Locale.getDefault().toString();
        meta.sysVersion = Build.VERSION.RELEASE;
        meta.deviceModel = Build.MODEL;
        meta.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        meta.userid = UserHelper.getUserId();
        // snId always carries the same value as userid.
        meta.snId = meta.userid;
        meta.timezone = TimeZone.getDefault().getID();
        String guid = SPHelper.getInstance().getString("guid", "");
        // An empty stored value counts as absent, so a fresh UUID is made and saved for later
        // calls.
        if (guid == null || guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SPHelper.getInstance().putString("guid", guid);
        }
        meta.guid = guid;
        return new Gson().toJson(meta);
    }
}
