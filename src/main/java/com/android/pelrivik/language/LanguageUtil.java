/*
 * Keeps one shared instance that holds the current system Locale in memory and stores the user's
 * chosen language as an index in SPHelper preferences.
 */
package com.android.pelrivik.language;

import com.pelrivik.android.base.utils.SPHelper;

import java.util.Locale;

public class LanguageUtil {
    private static volatile LanguageUtil instance;
    /**
     * Stays English until setLocale is called, for example by LocalManageUtil.syncSystemLocale.
     */
    private Locale locale = Locale.ENGLISH;

    private LanguageUtil() {
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public static LanguageUtil getInstance() {
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 存储用户选择的语言
     * @param position
     */
    public void setUserLanguage(int position) {
        SPHelper.getInstance().putInt(LocalManageUtil.KEY_USR_LANGUAGE, position);
    }

    /**
     * 用户选择的语言
     * @return
     */
    public int getUserLanguage() {
        // Returns 0, the first language entry, when nothing has been stored.
        int language =  SPHelper.getInstance().getInt(LocalManageUtil.KEY_USR_LANGUAGE, 0);
        return language;
    }
}
