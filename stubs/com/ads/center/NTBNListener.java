package com.ads.center;

/**
 * Stand-in for the ad mediation SDK's banner/native callback; does nothing outside the machine.
 */
public interface NTBNListener {
    void onFinish(boolean isSuccess, String message);
}
