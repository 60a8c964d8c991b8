package com.pelrivik.android.base.utils;

/**
 * Stand-in for the Facebook event logger: events are only written to the local log; nothing is
 * sent anywhere.
 */
public class FacebookUtil {

    public static void logEvent(String event) {
        L.log("FacebookUtil event (not sent):", event);
    }
}
