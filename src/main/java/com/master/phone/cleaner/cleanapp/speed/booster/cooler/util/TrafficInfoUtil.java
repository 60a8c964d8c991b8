package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import android.net.TrafficStats;

/**
 * TrafficStats counters count from device boot. A value of -1 means the platform cannot report
 * that counter.
 */
public class TrafficInfoUtil {

    /**
     * get the total bytes of the mobile network
     *
     * @return total bytes of the mobile network
     */
    public static long getMobileTotalBytes() {
        return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
    }

    /**
     * get the total bytes of specified application, include WIFI and Mobile
     *
     * @param uid the application uid
     * @return total bytes of specified application
     */
    public static long getUidTotalBytes(int uid) {
        long rxBytes = getUidRxBytes(uid);
        long txBytes = getUidTxBytes(uid);

        // Returns -1 if either direction is unavailable, instead of a partial sum. For example, rx
        // 1,000 and tx 500 give 1,500.
        if (rxBytes == -1 || txBytes == -1) {
            return -1L;
        }

        return (rxBytes + txBytes);
    }

    /**
     * get rx bytes of specified application, include WIFI and Mobile
     *
     * @param uid the application uid
     * @return rx bytes of specified application
     */
    public static long getUidRxBytes(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        if (rxBytes == -1) {
            return -1L;
        }
        return rxBytes;
    }

    /**
     * get tx bytes of specified application, include WIFI and Mobile
     *
     * @param uid the application uid
     * @return tx bytes of specified application
     */
    public static long getUidTxBytes(int uid) {
        long txBytes = TrafficStats.getUidTxBytes(uid);

        if (txBytes == -1) {
            return -1L;
        }

        return txBytes;
    }
}
