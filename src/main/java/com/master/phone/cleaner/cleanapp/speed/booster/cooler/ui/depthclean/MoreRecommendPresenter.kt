/*
 * Runs a chain of six storage scans one after another and records a size and count for each under
 * a type key from 0 to 5: app traces, large files, APK files, uninstall residue, download and
 * bluetooth folders, and the recycle bin. startScan resets the per-type tables and starts type 0.
 * Each finished step calls onScanFinished, which notifies the view, crosses the type off, and
 * starts the next scan. Background steps run on the io scheduler and report back on the main
 * thread, and release adds up the six stored sizes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context

import androidx.collection.ArrayMap

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.UninstallResidual
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearScanHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.modules.DepthApkManageModules
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.modules.DepthAppSpecialCleanModules
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.FileCleanCacheManage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.trello.rxlifecycle2.LifecycleTransformer
import com.yanzhenjie.permission.RationaleListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MoreRecommendPresenter(ctx: Context, softReferenceView: IDepthPresenter.View)
    : IDepthPresenter(ctx, softReferenceView) {

    /**
     * Used as a set of types still running; startScan fills keys 0..5 and cancelScan runs only
     * once all six have been removed.
     */
    private val pendingTypes = hashMapOf<Int, Int>()
    /**
     * Keyed by type 0..5; entries exist only after startScan, so stores made before then are
     * dropped silently.
     */
    private val recommendData = hashMapOf<Int, RecommendData>()

    fun getRecommendData() = recommendData

    // 推荐扫描结果数据
    class RecommendData {
        var size: Long = 0L
        var count: Int = 0
    }

    private lateinit var appSpecialCleanModules: DepthAppSpecialCleanModules
    fun refreshScanPath() = appSpecialCleanModules
    private lateinit var apkManageModules: DepthApkManageModules
    fun getApkManageModules() = apkManageModules

    private var appGroups: ArrayMap<String, List<AppInfo>>? = null
    fun setAppGroups(data: ArrayMap<String, List<AppInfo>>?) { this.appGroups = data }
    fun getAppGroups() = this.appGroups

    private var uninstallResidual: UninstallResidual? = null
    fun setUninstallResidual(data: UninstallResidual?) { this.uninstallResidual = data }
    fun getUninstallResidual() = this.uninstallResidual

    private val cacheScanHelper = DownloadClearScanHelper()
    fun getCacheScanHelper() = cacheScanHelper
    private val tempScanHelper = DownloadClearScanHelper()
    fun getTempScanHelper() = tempScanHelper

    /**
     * Both tables are rebuilt here, so a rescan starts from zero sizes and a full pending set.
     */
    override fun startScan() {
        super.startScan()

        pendingTypes.clear()
        recommendData.clear()
        for (i in 0..5) {
            pendingTypes[i] = i
            recommendData[i] = RecommendData()
        }
        RxBus.getDefault().post(TrashSizeCommand(0, true))

        // 启动应用痕迹扫描
        startAppCleanModules()
    }

    /**
     * Each step names the next one, so the order is 0 → 1 → 2 → 3 → 4 → 5. For example, finishing
     * type 0 starts scanLargeFiles, and that scan reports as type 1. Type 5 has no branch and ends
     * the chain.
     */
    private fun onScanFinished(type: Int) {
        viewRef.get()?.apply {
            onCountChanged(type)
        }

        // After type 5, the last key, is removed, the set is empty and cancelScan runs; the when
        // block below then finds no branch to run.
        pendingTypes.remove(type)
        if (pendingTypes.size == 0) {
            cancelScan()
        }

        when(type) {
            0->{ // 扫描大文件
                scanLargeFiles()
            }
            1->{ // 扫描APK文件
                startApkManage()
            }
            2->{ // 未使用应用
                scanInstalledApps()
            }
            3->{ // 准备扫下载目录
                scanDownloadDirs()
            }
            4->{ // 准备扫回收站
                scanRecycleBin()
            }
        }
    }

    /**
     * Records type 4 as the combined total of the downloads folder and the bluetooth folder, each
     * held in its own helper. Success and error both call onScanFinished(4), so a failure still
     * moves the chain on to the recycle bin.
     */
    private fun scanDownloadDirs() {
        Observable.just(1).map {
            cacheScanHelper.scanPaths(arrayOf(FileConstants.downloadsDir), null, File(FileConstants.downloadsDir).name)
            Thread.sleep(50)
            tempScanHelper.scanPaths(arrayOf(FileConstants.bluetoothDir), null, File(FileConstants.bluetoothDir).name)
            Thread.sleep(1)
            // Example: 300 bytes in downloads plus 200 in bluetooth stores 500 under type 4 with a
            // count of 0.
            val size = cacheScanHelper.totalSize + tempScanHelper.totalSize
            storeAndBroadcast(4,size,0)
            Thread.sleep(100)
            it
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onScanFinished(4)
                        },
                        {
                            onScanFinished(4)
                        }
                )
    }

    // 扫描应用卸载残留
    @SuppressLint("CheckResult")
    private fun scanInstalledApps() {
        // The disposable goes into the shared scanDisposable field, replacing whatever was stored
        // there before.
        scanDisposable = (io.reactivex.Observable.just(1)
                .map {
                    // The app map is loaded only when it is still null, so later scans reuse the
                    // map from an earlier run.
                    if (appGroups == null) {
                        setAppGroups(DeviceUtils.getAppInfoMap(context))
                    }
                    // 扫描卸载残留
                    setUninstallResidual(CleanUtils.getInstance().getRedundantApps(Constants.APP_REDUNDANT_IGNORE, appGroups?.get("no_system_app_key"),true))

                    // When no residue result is present, the size becomes 0. The count is always
                    // stored as 0 for this type.
                    var size: Long = getUninstallResidual()?.totalSize ?: 0
                    Thread.sleep(100)
                    storeAndBroadcast(3,size, 0)
                    true
                }
                .compose(view?.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        { onScanFinished(3) },
                        { onScanFinished(3) }
                ))
    }

    // 扫描安装包文件
    private fun startApkManage() {
        // The callback runs when the APK module finishes and reads its totals back through the
        // getter, then records them as type 2 and advances the chain.
        apkManageModules = object : DepthApkManageModules(Runnable {
            val size: Long = getApkManageModules().totalSize
            val count: Int = getApkManageModules().getFileCount()
            storeAndBroadcast(2, size, count)
            onScanFinished(2)
        }) {
            override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T>? {
                return view?.bindToLifecycle()
            }
        }
        scanDisposable = apkManageModules.startScan()
    }

    // 扫描App痕迹模块
    private fun startAppCleanModules() {
        // This anonymous subclass ties the module's streams to the view lifecycle, and its
        // callback records type 0 from the module's own totals.
        appSpecialCleanModules = object : DepthAppSpecialCleanModules(Runnable {
            val size = refreshScanPath().totalSize
            storeAndBroadcast(0, size, refreshScanPath().getFileCount())
            onScanFinished(0)
        }) {
            override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T>? {
                return view?.bindToLifecycle()
            }
        }
        // This is the first scan in the chain; every later scan starts only from onScanFinished.
        appSpecialCleanModules.startScan()
    }

    // storeOnly 为 true 时只记录结果，不广播也不结束当前扫描项
    private fun scanRecycleBin(storeOnly: Boolean = false) {
        // Gathers the rubbish files in the trash directory and sorts them newest first. For
        // example, files last modified at 9 and 5 are emitted in that order.
        io.reactivex.Observable.create<ArrayList<File>> {
            CleanUtils.getInstance().scanRubbishFiles(FileConstants.trashDir)
            val files = CleanUtils.getInstance().getRubbishFiles() as ArrayList<File>
            // 文件新旧排序
            files.sortWith(Comparator { file1, file2 ->
                if (file1.lastModified() > file2.lastModified()) {
                    -1
                } else if (file1.lastModified() < file2.lastModified()) {
                    1
                } else {
                    0
                }
            })
            it.onNext(files)
            it.onComplete()
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<ArrayList<File>> {
                            override fun onNext(t: ArrayList<File>) {
                                // Type 5 uses the number of files as its count and the sum of
                                // their byte lengths as its size.
                                var size = t.size
                                var sum: Long = 0L
                                for (fs in t) {
                                    sum += fs.length()
                                }
                                // In store-only mode the result is recorded without a broadcast
                                // and without touching the chain, so a standalone call cannot end
                                // or advance a running scan.
                                if (storeOnly) {
                                    storeRecommendData(5, sum, size)
                                }else {
                                    storeAndBroadcast(5, sum, size)
                                    onScanFinished(5)
                                }
                            }

                            // Errors end the chain step only in normal mode; in store-only mode
                            // they are printed and ignored.
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                if (!storeOnly) {
                                    onScanFinished(5)
                                }
                            }

                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }
                        }
                )
    }

    /**
     * This stores a recycle-bin result only when a type-5 entry already exists, which means
     * startScan must have run first.
     */
    fun startRecycleBinScan() {
        scanRecycleBin(true)
    }

    /**
     * Every chain step reports through this method, so each finished type both updates
     * recommendData and posts its own size.
     */
    private fun storeAndBroadcast(type: Int, size: Long, count: Int) {
        storeRecommendData(type, size, count)
        post(TrashSizeCommand(size, true))
    }

    /**
     * Safe calls skip types with no entry instead of creating one.
     */
    private fun storeRecommendData(type: Int, size: Long, count: Int) {
        recommendData[type]?.size = size
        recommendData[type]?.count = count
    }

    @SuppressLint("CheckResult")
    private fun scanLargeFiles() {
        io.reactivex.Observable.just(1)
                .map {
                    // Cached groups take priority. For example, groups of 10 and 20 bytes holding
                    // 3 and 2 files store size 30 and count 5 under type 1.
                    var files = FileCleanCacheManage.getList()
                    val count = files.size
                    var sum: Long = 0
                    if (count > 0) {
                        var grCount = 0
                        for (gr in files) {
                            sum += gr.totalSize
                            grCount += gr.childList.size
                        }
                        storeAndBroadcast(1,sum,grCount)
                    } else {
                        // With an empty cache, the code falls back to the CleanUtils result; if
                        // that is null, the size is 0 and the count is 0.
                        val largeFiles = CleanUtils.getInstance().getLargeFiles(false)
                        storeAndBroadcast(1,
                                largeFiles?.totalSize ?: sum,
                                largeFiles?.totalCount ?: 0)
                    }
                    true
                }
                .compose(view?.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        { onScanFinished(1) },
                        { onScanFinished(1) }
                )
    }

    // 检查权限是否已授权
    fun hasStoragePermission() : Boolean {
        // Returns true only when both the write and the read storage permissions are granted.
        return PermissionsHelper.hasPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    // 请求授权
    fun requestStoragePermission(listener: RationaleListener) {
        // When the view is gone, a null context is passed on to the helper.
        PermissionsHelper.requestPermissions(viewRef.get()?.getContext(), listener,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Rebuilds the inherited trashSize as the sum of the six stored sizes, with missing types
     * counted as 0. For example, 100 for type 0 and 200 for type 3 gives 300.
     */
    override fun release() {
        trashSize = 0
        for (i in 0..5) {
            var size = trashSize
            size += recommendData[i]?.size ?: 0L
            trashSize = size
        }
    }

    companion object
}
