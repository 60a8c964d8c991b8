/*
 * Turns any file-system event under one folder into the same empty FileObserverCommand on the
 * RxBus. Nothing is watched until startListening is called after construction.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider

import android.os.FileObserver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileObserverCommand
import com.pelrivik.android.base.RxBus

/**
 * Watches a storage folder and posts a FileObserverCommand whenever a file is added, removed or
 * moved there, so the storage figures are read again.
 */
@Suppress("DEPRECATION")
class SDCardListener(path: String) :
    FileObserver(path, CREATE or DELETE or MOVED_FROM or MOVED_TO or DELETE_SELF) {

    fun startListening() {
        startWatching()
    }

    /**
     * The event kind and path are ignored, so a burst of changes posts one command per event.
     */
    override fun onEvent(event: Int, path: String?) {
        RxBus.getDefault().post(FileObserverCommand())
    }
}
