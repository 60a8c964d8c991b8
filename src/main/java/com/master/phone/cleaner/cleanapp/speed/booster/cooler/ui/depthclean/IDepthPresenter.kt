/*
 * Base for presenters that run a storage scan through CleanUtils and report to a view held by a
 * SoftReference. startScan checks the two storage permissions, publishes state through
 * onStateChanged and, when active, starts the scan plus a background refresh of the scan path.
 * cancelScan and dispose both stop the scan; only dispose also drops scanDisposable. active also
 * gates post, which forwards events to the RxBus default bus, and addTrashSize accumulates into
 * trashSize.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.app.Activity
import android.content.Context

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.IBaseView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.SoftReference

abstract class IDepthPresenter(context: Context, softReferenceView: View) {

    companion object

    protected val viewRef: SoftReference<View>
    /**
     * Taken from the application instance; the constructor's context argument is not stored.
     */
    protected val context: Context
    /**
     * Read once at construction; cancelScan reports through it, while startScan re-reads viewRef
     * on each call.
     */
    protected val view: View?

    // 0 = no storage permission, 1 = scanning, 2 = stopped
    var state = 0
        private set

    protected var scanDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null

    var trashSize: Long = 0
    private val scanPaths: List<String> = ArrayList()

    var active = true

    init {
        viewRef = SoftReference(softReferenceView)
        this.context = BaseApp.getInstance().context
        view = viewRef.get()
    }

    open fun startScan() {
        if (!hasStoragePermission()) {
            state = 0
            viewRef.get()?.onStateChanged(state)
            return
        }
        state = 1
        viewRef.get()?.onStateChanged(state)
        // When inactive, the state still moves to 1 and the view is told, but no scan starts.
        if (active) {
            CleanUtils.getInstance().startScan()
            refreshScanPath()
        }
    }

    open fun cancelScan() {
        CleanUtils.getInstance().stopScan()
        state = 2
        view?.onStateChanged(state)
    }

    abstract fun release()
    open fun addTrashSize(size: Long) {
        trashSize += size
        L.log("countTrashSize = $trashSize")
    }

    open fun readTrashSize(): Long {
        return trashSize
    }

    open fun dispose() {
        CleanUtils.getInstance().stopScan()
        if (scanDisposable != null) {
            scanDisposable?.dispose()
            scanDisposable = null
        }
    }

    open fun post(data: Any) {
        if (active) RxBus.getDefault().post(data)
    }

    private fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            context,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    private fun refreshScanPath() {
        // Runs RefreshScanPathSource on an io thread, delivers on the main thread and is bound to
        // the view's lifecycle; the consumers discard both the value and any error.
        refreshDisposable = Observable
            .create(RefreshScanPathSource)
            .compose(viewRef.get()?.bindToLifecycle<Any>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshScanPathNext, RefreshScanPathError)
    }

    interface View: IBaseView<IDepthPresenter> {

        fun onStateChanged(state: Int)

        fun ensureLoadingDialog(): Activity
        fun onCountChanged(count: Int)
    }
}
