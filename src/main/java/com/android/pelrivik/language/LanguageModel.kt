/*
 * Holds one language entry: an id, an upload locale, a settings display name and a game id. It can
 * optionally carry an Android locale and a country.
 */
package com.android.pelrivik.language

class LanguageModel(
        val languageId: Int,
        val uploadLocal: String,
        val settingDisplayName: String,
        val gameId: String) {

    // Android Locale
    var androidLocal = ""
        /**
         * androidLocal and country stay empty unless a secondary constructor sets them, and the
         * private setters keep them fixed after construction.
         */
        private set
    var country = ""
        private set

    constructor(
            languageId: Int,
            uploadLocal: String,
            settingDisplayName: String,
            gameId: String,
            androidLocal: String) : this(languageId, uploadLocal, settingDisplayName, gameId) {
        this.androidLocal = androidLocal
    }

    /**
     * This is the only constructor that sets country. The two-locale form leaves country empty.
     */
    constructor(
            languageId: Int,
            uploadLocal: String,
            settingDisplayName: String,
            gameId: String,
            androidLocal: String,
            country: String) : this(languageId, uploadLocal, settingDisplayName, gameId) {
        this.androidLocal = androidLocal
        this.country = country
    }
}
