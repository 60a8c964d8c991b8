package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

public class UpdateNotificationHelper {

    /**
     * The body is empty, so the call has no effect for any from or updateType.
     */
    public static void handleNotification(int from, int updateType) {
    }
}
