/*
 * Rx error handler for the native-ad click subscription in CPUDetailActivity. accept passes the
 * throwable to onError, which discards it, and one shared instance serves all subscribers.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu

import io.reactivex.functions.Consumer

internal class ClickNativeAdErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        onError(throwable)
    }

    // Errors are ignored
    fun onError(e: Throwable) {

    }

    companion object {

        val instance: ClickNativeAdErrorConsumer = ClickNativeAdErrorConsumer()
    }
}
