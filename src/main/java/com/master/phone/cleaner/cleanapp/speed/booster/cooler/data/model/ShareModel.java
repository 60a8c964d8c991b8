/*
 * Three public string fields with no logic, which callers fill and read directly.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

/**
 * What the app shares: title, text and link, as the server sends them.
 */
public class ShareModel {
    public String title;
    public String content;
    public String url;
}
