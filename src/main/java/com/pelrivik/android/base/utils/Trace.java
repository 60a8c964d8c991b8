/*
 * Sends each message to debug logcat under the tag "Trace" through L.
 */
package com.pelrivik.android.base.utils;

/**
 * Trace messages to the local log.
 */
public class Trace {

    public static void log(String msg) {
        L.debugWithTag("Trace", msg);
    }
}
