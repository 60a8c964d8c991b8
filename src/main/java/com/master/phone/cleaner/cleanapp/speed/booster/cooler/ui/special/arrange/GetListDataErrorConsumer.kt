/*
 * Logs the message of any error from the presenter's list-loading stream; a null throwable throws
 * at the non-null assertion.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange

import com.pelrivik.android.base.utils.L
import io.reactivex.functions.Consumer

object GetListDataErrorConsumer : Consumer<Throwable?> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        logError(throwable)
    }

    private fun logError(throwable: Throwable?) {
        L.error(throwable!!.message)
    }
}
