/*
 * Each constant pairs a package name with the media folders the special clean scans for that app,
 * built from Constants. The folders are passed as varargs, so each app can list any number of
 * them, and getPaths returns them in the order given.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants;

/**
 * The chat apps the special clean knows, with the folders holding their received media.
 */
public enum AppSpecialClean {
    /**
     * Six folders: images, video, audio and documents in the old media folder, then images and
     * video under Android/media.
     */
    WHATSAPP("com.whatsapp",
            Constants.APP_PATH_WHATSAPP_INT_MED_IMG,
            Constants.APP_PATH_WHATSAPP_INT_MED_VID,
            Constants.APP_SPECIAL_PATH + "/WhatsApp Audio",
            Constants.APP_SPECIAL_PATH + "/WhatsApp Documents",
            Constants.APP_PATH_WHATSAPP_EXT_MED_IMG,
            Constants.APP_PATH_WHATSAPP_EXT_MED_VID),
    /**
     * Four folders, all under this app's own directory on shared storage.
     */
    TELEGRAM("org.telegram.messenger",
            Constants.EXTERNAL_STORAGE_PATH + "/Telegram/Telegram Images",
            Constants.EXTERNAL_STORAGE_PATH + "/Telegram/Telegram Video",
            Constants.EXTERNAL_STORAGE_PATH + "/Telegram/Telegram Audio",
            Constants.EXTERNAL_STORAGE_PATH + "/Telegram/Telegram Documents");

    private final String pkgName;
    private final String[] paths;

    AppSpecialClean(String pkgName, String... paths) {
        this.pkgName = pkgName;
        this.paths = paths;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String[] getPaths() {
        return paths;
    }
}
