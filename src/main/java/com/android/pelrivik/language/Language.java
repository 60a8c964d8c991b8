/*
 * Holds the app's language list in a single enum constant. Its map is filled once, when the enum
 * is first used, and maps each stored choice index to a LanguageModel. Iterating the map gives
 * indexes 0 to 13 in the order they are added. The two static strings sit beside the list as
 * process-wide state that other code overwrites.
 */
package com.android.pelrivik.language;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The languages the app offers, keyed by the index the user's choice is stored under (0 to
 * size-1, in the order the language list shows them), plus the game id and language settings of
 * the language in use.
 */
public enum Language {
    LANGUAGE;

    /**
     * Game id of the language in use; LocalManageUtil sets it whenever it reads the stored choice.
     */
    public static String gameId = "";

    /**
     * Per-language settings as JSON ("g_id" is read by the feedback form); empty until set.
     */
    public static String languageJson = "{}";

    /**
     * LinkedHashMap keeps insertion order, so the list order follows the add calls. A duplicate id
     * would replace the earlier entry's model but keep that entry's original position.
     */
    public final Map<Integer, LanguageModel> languageMap = new LinkedHashMap<>();

    Language() {
        add(new LanguageModel(0, "en", "English", "", "en"));
        add(new LanguageModel(1, "zh_CN", "简体中文", "", "zh", "CN"));
        add(new LanguageModel(2, "zh_TW", "繁體中文", "", "zh", "TW"));
        add(new LanguageModel(3, "pt", "Português", "", "pt"));
        add(new LanguageModel(4, "es", "Español", "", "es"));
        add(new LanguageModel(5, "ru", "Русский", "", "ru"));
        add(new LanguageModel(6, "de", "Deutsch", "", "de"));
        add(new LanguageModel(7, "fr", "Français", "", "fr"));
        add(new LanguageModel(8, "it", "Italiano", "", "it"));
        add(new LanguageModel(9, "tr", "Türkçe", "", "tr"));
        add(new LanguageModel(10, "ko", "한국어", "", "ko"));
        add(new LanguageModel(11, "ja", "日本語", "", "ja"));
        add(new LanguageModel(12, "id", "Bahasa Indonesia", "", "in"));
        add(new LanguageModel(13, "th", "ไทย", "", "th"));
    }

    private void add(LanguageModel model) {
        languageMap.put(model.getLanguageId(), model);
    }
}
