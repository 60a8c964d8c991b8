/*
 * Receives the single value RefreshScanPathSource emits and does nothing with it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import io.reactivex.functions.Consumer

object RefreshScanPathNext: Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(list: Any) {
    }
}
