/*
 * Runs a five-step cleanup scan and totals the reclaimable sizes it finds. The APK scan, then the
 * image scan, then the special-app media scan each start only when the step before them reports
 * back through onTaskFinished. Each step posts TrashSizeCommand amounts as it goes. The results
 * stay in fields that the size getters and release() read later. The background work checks the
 * shared stopped flag so that nothing more is posted after dispose(), and the media players are
 * kept in a list under a lock so they can be freed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.content.Context
import android.media.MediaPlayer
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.ImageCleanFileCache
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.SimilarData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.modules.DepthApkManageModules
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanScanActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange.AppSpecialArrangeScanHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppThreadPoolExecutor
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ImageCategoryUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getImageGalleries
import com.trello.rxlifecycle2.LifecycleTransformer
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import rx.functions.Action1
import rx.functions.Func1

class IntelligentPresenter(ctx: Context, softReferenceView: IDepthPresenter.View) :
        IDepthPresenter(ctx, softReferenceView) {
    lateinit var apkManageModules: DepthApkManageModules
    /**
     * Set by dispose() and cleared by startScan(); the background scan bodies check it between
     * steps, so a disposed scan skips its remaining posts.
     */
    private var stopped = false
    /**
     * Only the keys matter: each key is a task id still pending, and the values are never read.
     */
    private val mTaskMap = HashMap<Int, Int>()
    /**
     * Holds the duplicate groups, similar groups and dim photos of the latest image scan;
     * startImageScan replaces it each run.
     */
    private var mHasStoragePermission = ImageCleanFileData()
    private val mArrangeScanHelper = AppSpecialArrangeScanHelper()
    /**
     * Holds the screenshot files of the latest image scan, read by screenshotTrashSize.
     */
    private var mNeedRefreshScanPath = ImageCleanFileData()
    override fun startScan() {
        // With no loading dialog from the view, the presenter disposes itself instead of scanning.
        viewRef.get()?.ensureLoadingDialog() ?: run {
            dispose();return
        }
        // ensureLoadingDialog is called a second time here, and the scan is abandoned if the
        // object it returns is finishing.
        val activity = viewRef.get()?.ensureLoadingDialog()
        if (activity == null || activity.isFinishing) {
            dispose();return
        }

        super.startScan()
        // Task ids 0..4: finishing 0 starts the image scan, finishing 2 starts the special scan
        mTaskMap.put(0, 0)
        mTaskMap.put(1, 0)
        mTaskMap.put(2, 0)
        mTaskMap.put(3, 0)
        mTaskMap.put(4, 0)
        // Cleared after super.startScan so that a presenter disposed earlier can scan again. The
        // map is filled before initApkManageModules because the APK callback removes id 0.
        stopped = false
        initApkManageModules()
    }

    /**
     * Marks one task done and starts the next stage. Finishing 1 and 2 runs the special scan, and
     * finishing 3 and 4 empties the map.
     */
    fun onTaskFinished(taskID: Int) {
        viewRef.get()?.onCountChanged(taskID)
        mTaskMap.remove(taskID)
        // cancelScan runs once all five ids are gone. Removing an absent id leaves the map
        // unchanged, so a repeated call on an empty map reaches cancelScan again.
        if (mTaskMap.size == 0) {
            cancelScan()
        }
        when (taskID) {
            0 -> {
                startImageScan()
            }
            2 -> {
                startSpecialScan()
            }
        }
    }

    private fun initApkManageModules() {
        // This callback runs when the APK scan reports done; it posts the APK total first and then
        // finishes task 0, which starts the image scan.
        apkManageModules = object : DepthApkManageModules({
            post(TrashSizeCommand(getApkTrashSize(), true))
            onTaskFinished(0)
        }) {
            // Ties the module's streams to the view's lifecycle; returns null when there is no
            // view.
            override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T>? {
                return view?.bindToLifecycle()
            }
        }
        post(apkManageModules.startScan())
    }

    /**
     * apkManageModules is lateinit, so this getter, apkList, removeDeletedApks and release() throw
     * if startScan returned before initApkManageModules ran.
     */
    fun getApkTrashSize(): Long {
        return apkManageModules.totalSize
    }

    val apkList: List<ApkInfo>
        get() = apkManageModules.apkList

    /**
     * Drops from the module's APK list each entry whose path appears in deletedFileList. An empty
     * list removes nothing.
     */
    fun removeDeletedApks(deletedFileList: List<String>){
        val map = HashMap<String,String>()
        for (path in deletedFileList)
            map[path] = path
        with(apkManageModules.apkList){
            val it = iterator()
            while (it.hasNext()) {
                val next = it.next()
                if (map.contains(next.path)){
                    // The path leaves the map on its first match. With deleted ["a"] and two
                    // entries at "a", only the first entry is removed.
                    map.remove(next.path)
                    it.remove()
                }
            }
        }

    }
    /**
     * Sums the dim photos' file sizes and the path sizes of the similar and duplicate groups; it
     * is 0 until an image scan fills the fields.
     */
    val imageTrashSize: Long
        get() {
            var size: Long = 0
            size += CleanUtils.getInstance().getFilesSize(mHasStoragePermission.similarPhotos)
            size += ImageCleanScanActivity.calculateSizeOfPaths(mHasStoragePermission.similarGroups)
            size += ImageCleanScanActivity.calculateSizeOfPaths(mHasStoragePermission.duplicateGroups)
            return size
        }
    val imageCleanData: ImageCleanFileData
        get() = mHasStoragePermission
    val refreshScanPath: ImageCleanFileData
        get() = mNeedRefreshScanPath
    val screenshotTrashSize: Long
        get() = CleanUtils.getInstance().getFilesSize(mNeedRefreshScanPath.photos)
    val videoSize: Long
        get() {
            var size: Long = 0
            // Adds up the size of each media; an empty list gives 0.
            for (media in videoList) {
                size += media.size
            }
            return size
        }
    val voiceSize: Long
        get() {
            var size: Long = 0
            for (media in voiceList) {
                size += media.size
            }
            return size
        }

    val videoList: List<Media>
        get() = mArrangeScanHelper.getMediaList(2) // video files
    val voiceList: List<Media>
        get() = mArrangeScanHelper.getMediaList(4) // voice files

    /**
     * Starts the image stage. It resets both result holders, starts the loaders and the scan
     * preparation, then zips three one-shot sources. Whether the zip completes or fails, tasks 1
     * and 2 are finished.
     */
    private fun startImageScan() {
        // Fresh objects mean the size getters never mix this run's results with the last run's.
        mHasStoragePermission = ImageCleanFileData()
        mNeedRefreshScanPath = ImageCleanFileData()
        AppThreadPoolExecutor.loadSimilarImage()
        AppThreadPoolExecutor.loadImageCache()
        CleanUtils.getInstance().prepareScan()
        // zip waits for all three sources to emit once; the combiner then runs on the background
        // thread of whichever emitted last.
        Observable.zip(
                screenshotObservable, dimObservable, galleryObservable,
                object : Function3<ArrayList<File>, ArrayList<File>, ArrayList<ImageCleanGallery>, String> {
                    override fun apply(screenshotFiles: ArrayList<File>, dimFiles: ArrayList<File>, myGalleries: ArrayList<ImageCleanGallery>): String {
                        mHasStoragePermission.duplicateGroups = SimilarData.loadSimilarData()
                        mHasStoragePermission.similarGroups = ImageCleanFileCache.similarGroups
                        mHasStoragePermission.similarPhotos = dimFiles
                        val similarImageSize = ImageCleanScanActivity.calculateTotalSize(mHasStoragePermission)
                        IntentModel.setImageCleanData(mHasStoragePermission)
                        // The similar-image total is posted before the screenshot total, whatever
                        // the stopped flag says.
                        post(TrashSizeCommand(similarImageSize, true))
                        mNeedRefreshScanPath.photos = screenshotFiles
                        val refreshScanPathSize = ImageCleanScanActivity.calculateTotalSize(mNeedRefreshScanPath)
                        IntentModel.setImageCleanData(mNeedRefreshScanPath)
                        // Once stopped, the screenshot total is never posted.
                        if (stopped) {
                            return ""
                        }
                        try {
                            // Keeps the second post at least 100 ms after the first.
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        post(TrashSizeCommand(refreshScanPathSize, true))
                        return ""
                    }
                })
                .compose(view?.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) { }

                    override fun onNext(s: String) { }

                    // Errors still finish tasks 1 and 2, so the special scan starts anyway.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        onTaskFinished(1)
                        onTaskFinished(2)
                    }

                    override fun onComplete() {
                        onTaskFinished(1)
                        onTaskFinished(2)
                    }
                })
    }

    /**
     * Starts the special stage on an RxJava 1 stream. It scans installed special apps and the
     * special path, sets up the video and voice media, then posts the totals for types two and
     * four. Success and error alike finish tasks 3 and 4.
     */
    private fun startSpecialScan() {
        // Frees players left from an earlier run before initMediasData adds new ones.
        releasePlayers()
        rx.Observable.just(1)
                .map(object : Func1<Int, Int> {
                    override fun call(integer: Int?): Int? {
                        for (clean in AppSpecialClean.values()) {
                            // Only packages reported as installed are scanned.
                            if (AppInstallReceiver.isInstalledPackage(clean.pkgName)) {
                                mArrangeScanHelper.scanPackage(clean)
                            }
                        }
                        mArrangeScanHelper.scanPaths(arrayOf(com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants.APP_SPECIAL_PATH), null, null)
                        // A stop during scanning skips the media setup and both posts, but tasks 3
                        // and 4 are still finished.
                        if (stopped) {
                            return integer
                        }
                        initMediasData(mArrangeScanHelper.getMediaList(2))
                        initMediasData(mArrangeScanHelper.getMediaList(4))
                        try {
                            // Gives the asynchronous prepares started above a second to set
                            // durations before the totals are posted.
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        if (stopped) {
                            return integer
                        }
                        post(TrashSizeCommand(mArrangeScanHelper.typeTwoSize, true))
                        post(TrashSizeCommand(mArrangeScanHelper.typeFourSize, true))
                        return integer
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Int> {
                    override fun call(integer: Int) {
                        onTaskFinished(3)
                        onTaskFinished(4)
                    }
                },
                rx.functions.Action1<Throwable> {
                    onTaskFinished(3)
                    onTaskFinished(4)
                })
    }

    /**
     * Players still preparing are kept here so releasePlayers can free them; every access locks on
     * this list.
     */
    private val mMediaPlayers = ArrayList<MediaPlayer>()
    /**
     * For each media, sets its modified time, its age flag and, asynchronously, its duration.
     * Then, unless stopped, it sorts the given list in place, newest first. A null list is
     * ignored.
     */
    private fun initMediasData(medias: ArrayList<Media>?) {
        if (medias == null) {
            return
        }
        synchronized(mMediaPlayers) {
            for (media in medias) {
                // continue rather than break, so the loop still runs to the end but touches no
                // more media.
                if (stopped) {
                    continue
                }
                media.time = File(media.path).lastModified()
                // Age in seconds. A file changed 30 days ago gives 2592000: it is not under 604800
                // and not at least 7776000, so its flag is 2. A missing file has lastModified 0,
                // which makes it very old and gives flag 4.
                val time = (System.currentTimeMillis() - media.time) / 1000
                if (time < 604800) {
                    media.flags = 1 // < 7
                } else if (time >= 7776000) {
                    if (time < 15552000) {
                        media.flags = 3 // >= 90 <180
                    } else {
                        media.flags = 4 // >= 180
                    }
                } else {
                    media.flags = 2 // >= 7 < 90
                }

                // One player per media; the duration only arrives once prepareAsync finishes.
                val mp = MediaPlayer()
                try {
                    mp.setDataSource(media.path)
                    mp.setOnPreparedListener(MediaPlayer.OnPreparedListener { p ->
                        if (p != null) {
                            // The whole-second duration is truncated, so 125400 ms becomes 125.
                            media.duration = p.getDuration().toLong() / 1000 // ms to s
                            p.release()
                        }
                    })
                    mp.prepareAsync()
                    // Added after prepareAsync succeeds; if setDataSource throws, the player is
                    // released at once and the duration is 0.
                    mMediaPlayers.add(mp)
                } catch (e: Exception) {
                    mp.release()
                    media.duration = 0
                    e.printStackTrace()
                }

            }
            if (stopped) {
                return
            }
            if (medias.size > 1) {
                // Negating the times sorts in descending order, so times 100 and 200 come out as
                // 200 first.
                Collections.sort(medias) { v1, v2 -> (-v1.time).compareTo(-v2.time) }
            }
        }
    }

    /**
     * Refreshes the APK trash, then stores in trashSize the sum of the five totals as they stand
     * at this moment.
     */
    override fun release() {
        apkManageModules.loadApkTrash()
        trashSize = (getApkTrashSize()
                + imageTrashSize
                + screenshotTrashSize
                + videoSize
                + voiceSize)
    }

    /**
     * Sets stopped first so the background bodies see it, then frees any players still preparing.
     */
    override fun dispose() {
        stopped = true
        super.dispose()
        releasePlayers()
    }

    val isStopped: Boolean
        get() = stopped

    /**
     * Releases every tracked player and ignores its failures, then empties the list, all under the
     * same lock as initMediasData.
     */
    private fun releasePlayers() {
        synchronized(mMediaPlayers) {
            if (mMediaPlayers.isNotEmpty() && mMediaPlayers.size > 0) {
                for (player in mMediaPlayers) {
                    try {
                        player.release()
                    } catch (e: Exception) {
                    }

                }
                mMediaPlayers.clear()
            }
        }
    }

    /**
     * Each access builds a new source that emits the screenshot list once on an IO thread and
     * completes, bound to the view's lifecycle.
     */
    private val screenshotObservable: Observable<ArrayList<File>>
        get() = Observable.create(ObservableOnSubscribe<ArrayList<File>> {
            e ->
            e.onNext(ImageCategoryUtil.getScreenshotFiles())
            e.onComplete()
        }).compose(view?.bindToLifecycle())
                .subscribeOn(Schedulers.io())

    private val dimObservable: Observable<ArrayList<File>>
        get() = Observable.create(ObservableOnSubscribe<ArrayList<File>> { e ->
            e.onNext(ImageCategoryUtil.getDimFiles())
            e.onComplete()
        }).compose(view?.bindToLifecycle())
                .subscribeOn(Schedulers.io())
    /**
     * It builds a new source on each access, like the two above, and emits the galleries from
     * context once.
     */
    private val galleryObservable: Observable<ArrayList<ImageCleanGallery>>
        get() = Observable.create(ObservableOnSubscribe<ArrayList<ImageCleanGallery>> { e ->
            e.onNext(getImageGalleries(context))
            e.onComplete()
        }).compose(view?.bindToLifecycle())
                .subscribeOn(Schedulers.io())


}
