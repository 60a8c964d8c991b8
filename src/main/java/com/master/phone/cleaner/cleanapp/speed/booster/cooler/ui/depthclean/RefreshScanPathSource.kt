/*
 * Refreshes CleanUtils' scan path at the storage root, then emits true once without completing;
 * IDepthPresenter subscribes to it on an io thread.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.common.Constants

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object RefreshScanPathSource: ObservableOnSubscribe<Any> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        CleanUtils.getInstance().refreshScanPath(Constants.STORAGE_ROOT_PATH)
        emitter.onNext(true)
    }
}
