/*
 * Holds one row of translated text: a key, a language and the value for that pair, with an
 * optional id. Only the all-fields constructor and the setters fill it; the empty constructor
 * leaves every field null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * A translated display name: the value of a key in one language.
 */
public class MulteLanguageConfig {
    private Long id;
    /**
     * Together with language, this picks out one value; the class itself does not check that the
     * pair is unique.
     */
    private String key;
    private String language;
    private String value;

    public MulteLanguageConfig() {
    }

    public MulteLanguageConfig(Long id, String key, String language, String value) {
        this.id = id;
        this.key = key;
        this.language = language;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
