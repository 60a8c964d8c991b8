/*
 * Callback with one no-argument method, onComplete, that an implementer receives when an operation
 * signals it has finished.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui;

public interface CompleteCallBack {

    void onComplete();
}
