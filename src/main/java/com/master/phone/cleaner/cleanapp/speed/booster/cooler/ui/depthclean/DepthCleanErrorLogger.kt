/*
 * RxJava error consumer that passes only the throwable's message to L.log, with no prefix and no
 * stack trace.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

object DepthCleanErrorLogger: Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(e: Throwable) {
        L.log(e.message)
    }
}
