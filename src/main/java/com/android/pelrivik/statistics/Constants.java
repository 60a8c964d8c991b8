/*
 * Holds a ten-second timeout, stored in milliseconds (10000).
 */
package com.android.pelrivik.statistics;

import java.util.concurrent.TimeUnit;

public class Constants {
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

}
