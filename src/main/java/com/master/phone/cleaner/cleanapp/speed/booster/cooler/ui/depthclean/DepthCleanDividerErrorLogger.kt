/*
 * RxJava error consumer that logs a throwable's message through L, behind a fixed scanning-error
 * prefix; no stack trace is written.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

object DepthCleanDividerErrorLogger: Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    private fun logError(e: Throwable) {
        L.log("ScanningCommand err " + e.message)
    }
}
