/*
 * Error consumer for the scan-path refresh stream; it drops the throwable, so a failed refresh is
 * neither logged nor rethrown.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import io.reactivex.functions.Consumer

object RefreshScanPathError: Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreError(e: Throwable) {
    }
}
