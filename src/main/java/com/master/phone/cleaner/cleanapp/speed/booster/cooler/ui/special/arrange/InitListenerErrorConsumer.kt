/*
 * Logs the message of any error from the presenter's file-command listener; after such an error
 * the RxJava subscription has ended, so later commands go unhandled.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange

import com.pelrivik.android.base.utils.L
import io.reactivex.functions.Consumer

object InitListenerErrorConsumer : Consumer<Throwable?> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        logError(throwable)
    }

    private fun logError(throwable: Throwable?) {
        L.error(throwable!!.message)
    }
}
