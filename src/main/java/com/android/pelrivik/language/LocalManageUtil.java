/*
 * Chooses the app language and applies it to Contexts and application resources. The choice is
 * stored as an index into Language.LANGUAGE.languageMap through LanguageUtil; getSavedLocale may
 * first re-pick it from the system locale, then turns the model into a Locale. initLocale needs
 * its order: syncSystemLocale must capture the system locale before getSavedLocale compares
 * against it.
 */
package com.android.pelrivik.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.Locale;

public class LocalManageUtil {

    public final static String KEY_USR_LANGUAGE = "user_language";
    /**
     * Preference flag written by resetDefaultLanguage; once true, getSavedLocale stops re-picking
     * stored indices 7 to 13.
     */
    public final static String KEY_RESET_LANGUAGE = "reset_language_v177";

    public static Locale getCurrentLocale() {
        return LanguageUtil.getInstance().getLocale();
    }

    public static String getLanguageName(final Context context) {
        int langIndex = LanguageUtil.getInstance().getUserLanguage();
        LanguageModel model = Language.LANGUAGE.languageMap.get(langIndex);
        // Besides returning the model's upload code, this sets the shared Language.gameId from the
        // same model.
        Language.gameId = model.getGameId();
        return model.getUploadLocal();
    }

    public static LanguageModel getCurrentLanguageModel() {
        int langIndex = LanguageUtil.getInstance().getUserLanguage();
        LanguageModel model = Language.LANGUAGE.languageMap.get(langIndex);
        return model;
    }

    /**
     * 获取SharedPreferences保存的语言
     *
     * @return
     */
    public static Locale getSavedLocale() {

        // The first-install flag reads true when absent, so with nothing stored the index is
        // matched to the system locale.
        if(SPHelper.getInstance().getBoolean("is_first_install", true)){
            resetDefaultLanguage();
        }else{
            // 未重置过时，对下标7到13的已存语言重新按系统语言选择一次
            if (!SPHelper.getInstance().getBoolean(KEY_RESET_LANGUAGE,false)){
                int index = LanguageUtil.getInstance().getUserLanguage();
                if (index>=7 && index <=13){
                    resetDefaultLanguage();
                }
            }
        }

        L.log("LanguageUtil.getInstance().getSelectLanguage() = "+LanguageUtil.getInstance().getUserLanguage());
        int langIndex = LanguageUtil.getInstance().getUserLanguage();
        // Example: android code pt with country BR gives Locale(pt, BR); with no country,
        // Locale(pt); with no android code, the upload code becomes the language.
        LanguageModel model = Language.LANGUAGE.languageMap.get(langIndex);
        Language.gameId = model.getGameId();
        if(!TextUtils.isEmpty(model.getAndroidLocal()) && !TextUtils.isEmpty(model.getCountry())){
            return new Locale(model.getAndroidLocal(),model.getCountry());
        }else if(!TextUtils.isEmpty(model.getAndroidLocal())){
            return new Locale(model.getAndroidLocal());
        }else{
            return new Locale(model.getUploadLocal());
        }
    }

    /**
     * Scans the models in index order against the system language held by LanguageUtil. The first
     * match sets the index; a later match wins, and ends the scan, only if its country also
     * matches. Example: for zh_TW, with index 3 zh/CN and index 4 zh/TW, the result is 4. No match
     * leaves 0.
     */
    private static void resetDefaultLanguage() {
        Locale sysLocale = getCurrentLocale();
        L.log("  locale.getLanguage()  >>>  " + sysLocale.getLanguage() + " country 》"+sysLocale.getCountry());
        int defaultLanguage = 0;
        String langCode = "";
        for (int i = 0; i < Language.LANGUAGE.languageMap.values().size(); i++) {
            LanguageModel model = Language.LANGUAGE.languageMap.get(i);
            if (sysLocale.getLanguage().equals(model.getAndroidLocal()) || sysLocale.getLanguage().equals(model.getUploadLocal())) {
                if(!TextUtils.isEmpty(langCode)){
                    if(sysLocale.getCountry().equals(model.getCountry())){
                        defaultLanguage = i;
                        break;
                    }
                }else{
                    defaultLanguage = i;
                    langCode = sysLocale.getLanguage();
                }
            }
        }
        L.log("defaultLanguage  >>>  " + defaultLanguage);
        SPHelper.getInstance().putBoolean(KEY_RESET_LANGUAGE,true);
        LanguageUtil.getInstance().setUserLanguage(defaultLanguage);
    }

    /**
     * 设置新的语言
     */
    public static void setLanguage(Context context, int position) {
        LanguageUtil.getInstance().setUserLanguage(position);
        updateApplicationLocale(context);
    }

    /**
     * 用保存的语言包装Context
     *
     * @param context
     * @return
     */
    public static Context wrapContext(Context context) {
        return updateContextLocale(context, getSavedLocale());
    }

    /**
     * 更新ContextWrapper的语言
     */
    private static Context updateContextLocale(Context context, Locale locale) {
        // Sets the JVM default locale whichever branch runs below.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            // From API 17 the locale lives only in the returned Context, so callers must use the
            // return value.
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            // Before API 17 the resources are changed in place and the same context is returned.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * 更新Application语言
     *
     * @param context
     */
    public static void updateApplicationLocale(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Live application Configuration, edited in place, unlike the copy made in
        // updateContextLocale.
        Configuration config = resources.getConfiguration();
        Locale locale = getSavedLocale();
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            // The returned context is not kept; updateConfiguration below is what applies the
            // change.
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(config, dm);
    }


    /**
     * 跟随系统语言
     *
     * @param context
     */
    public static void syncSystemLocale(Context context) {
        Locale systemCurrentLocal;
        // From API 24 the first entry of the default locale list is the top system preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemCurrentLocal = LocaleList.getDefault().get(0);
        } else {
            systemCurrentLocal = Locale.getDefault();
        }
        L.log("setSystemCurrentLocal = " + systemCurrentLocal.getLanguage());
        LanguageUtil.getInstance().setLocale(systemCurrentLocal);
    }


    /**
     * 初始化语言
     *
     * @param context
     */
    public static void initLocale(Context context) {
        syncSystemLocale(context);
        // Its result is unused; here it sets the JVM default locale and, before API 17, updates
        // the context's resources.
        wrapContext(context);
        updateApplicationLocale(context);
    }

    /**
     * 简体中文判断
     *
     * @return
     */
    public static boolean isSimplifiedChinese() {
        // True only when the current model's upload code is exactly zh_CN.
        return "zh_CN".equals(getCurrentLanguageModel().getUploadLocal());
    }
}
