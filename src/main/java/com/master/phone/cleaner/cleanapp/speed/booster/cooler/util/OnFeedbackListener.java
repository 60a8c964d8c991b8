/*
 * Callbacks for one feedback submission; the start callback has an empty default, so implementers
 * may skip it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

/**
 * Told how a feedback submission goes: when it starts, and whether the server took it.
 */
public interface OnFeedbackListener {

    default void onFeedbackStart() {
    }

    void onFeedbackSuccess();

    void onFeedbackFailure();
}
