/*
 * Receives a failed status request from updateDeviceRunTime and passes its message to L.log,
 * storing no time, so the request repeats.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

object RunEventErrorConsumer : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        onRunEventError(throwable!!)
    }

    private fun onRunEventError(t: Throwable) {
        L.log(t.message)
    }
}
