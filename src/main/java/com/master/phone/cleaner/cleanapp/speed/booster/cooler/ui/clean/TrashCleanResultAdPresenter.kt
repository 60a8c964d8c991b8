/*
 * Scans storage for several categories of cleanable images and files, and passes each result to
 * the view as it arrives. Each load wraps a blocking scan in an Observable that runs on the io
 * scheduler and delivers its result on the Android main thread. Four volatile flags record which
 * of the screenshot, thumbnail, big-file and dim-image scans have reported. Each of those four
 * callbacks then calls loadMyGallery, which starts the gallery scan only when all four flags are
 * set. loadUsageStats clears the flags and restarts the scans, so a reload waits again for the
 * full set.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean

import android.content.Context
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.SimilarData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppManagePresenter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ImageCategoryUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getImageGalleries
import com.pelrivik.android.base.utils.L
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The view is reached through the inherited viewRef, and every call on it goes through ?. so it is
 * skipped when the reference is empty.
 */
class TrashCleanResultAdPresenter(context: Context?, view: TrashCleanResultAdContract.View?) :
    AppManagePresenter<TrashCleanResultAdContract.View>(context, view), TrashCleanResultAdContract.Presenter {
    /**
     * These flags are set in the main-thread result callbacks and read by loadMyGallery. Only
     * loadUsageStats clears them.
     */
    @Volatile
    var screenshotLoaded = false
    @Volatile
    var dcimLoaded = false
    @Volatile
    var bigFilesLoaded = false
    @Volatile
    var dimImagesLoaded = false
    /**
     * Clearing the flags before starting the loads keeps a true value from a previous run from
     * satisfying the gallery gate early.
     */
    override fun loadUsageStats() {
        screenshotLoaded = false
        dcimLoaded = false
        bigFilesLoaded = false
        dimImagesLoaded = false
        // The similarity result is not part of the gallery gate, so when this scan finishes has no
        // effect on loadMyGallery.
        loadSimilarityFiles()
        loadScreenshotFiles()
        loadDcimThumbnailFiles()
        loadBigFiles()
        loadDimImages()
    }

    override fun loadSimilarityFiles() {
        // Passes null to the view before the scan starts, ahead of any new map.
        viewRef?.get()?.showSimilarityFiles(null)
        // The map is built inside the subscription, so SimilarData.loadSimilarData runs on the io
        // thread chosen by subscribeOn.
        Observable.create(ObservableOnSubscribe<HashMap<String, ArrayList<String>>> { e ->
            val map =
                SimilarData.loadSimilarData()
            e.onNext(map)
        })
            .compose(
                viewRef?.get()
                    ?.bindToLifecycle<HashMap<String, ArrayList<String>>>() as ObservableTransformer<HashMap<String, ArrayList<String>>, HashMap<String, ArrayList<String>>>?
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<HashMap<String, ArrayList<String>>> { files ->
                viewRef?.get()?.showSimilarityFiles(files)
            },
                Consumer<Throwable> { throwable -> logError(throwable) })
    }

    override fun loadScreenshotFiles() {
        Observable.create(ObservableOnSubscribe<ArrayList<File>> { e ->
            val files =
                ImageCategoryUtil.getScreenshotFiles()
            e.onNext(files)
        })
            .compose(
                viewRef?.get()
                    ?.bindToLifecycle<ArrayList<File>>() as ObservableTransformer<ArrayList<File>, ArrayList<File>>?
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<File>> { files ->
                screenshotLoaded = true
                viewRef?.get()?.showScreenshotFiles(files)
                // Each of the four gated scans tries the gallery here, and only the one that
                // finishes last finds every flag true. For example, if big files report last, the
                // screenshot, thumbnail and dim callbacks each see a false flag and skip the scan.
                // The big-files callback then starts it.
                loadMyGallery()
            },
                Consumer<Throwable> { throwable -> logError(throwable) })
    }

    override fun loadDcimThumbnailFiles() {
        Observable.create(ObservableOnSubscribe<ArrayList<File>> { e ->
            val files =
                ImageCategoryUtil.getDcimThumbnailFiles()
            e.onNext(files)
        })
            .compose(
                viewRef?.get()
                    ?.bindToLifecycle<ArrayList<File>>() as ObservableTransformer<ArrayList<File>, ArrayList<File>>?
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<File>> { files ->
                dcimLoaded = true
                viewRef?.get()?.showDcimThumbnailFiles(files)
                loadMyGallery()
            },
                Consumer<Throwable> { throwable -> logError(throwable) })
    }

    override fun loadBigFiles() {
        Observable.create(ObservableOnSubscribe<ArrayList<File>> { e ->
            val files =
                ImageCategoryUtil.getBigFiles()
            e.onNext(files)
        })
            .compose(
                viewRef?.get()
                    ?.bindToLifecycle<ArrayList<File>>() as ObservableTransformer<ArrayList<File>, ArrayList<File>>?
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<File>> { files ->
                bigFilesLoaded = true
                viewRef?.get()?.showBigFiles(files)
                loadMyGallery()
            },
                Consumer<Throwable> { throwable -> logError(throwable) })
    }

    override fun loadDimImages() {
        Observable.create(ObservableOnSubscribe<ArrayList<File>> { e ->
            val files =
                ImageCategoryUtil.getDimFiles()
            e.onNext(files)
        })
            .compose(
                viewRef?.get()
                    ?.bindToLifecycle<ArrayList<File>>() as ObservableTransformer<ArrayList<File>, ArrayList<File>>?
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ArrayList<File>> { files ->
                dimImagesLoaded = true
                viewRef?.get()?.showDimImages(files)
                loadMyGallery()
            },
                Consumer<Throwable> { throwable -> logError(throwable) })
    }

    /**
     * This can be called directly through the contract, but it does nothing until all four flags
     * are true. The gallery scan reads context from the parent presenter.
     */
    override fun loadMyGallery() {
        // 只有在截图、缩略图、大文件和模糊图片都加载完成后才加载MyGallery
        if (screenshotLoaded && dcimLoaded && bigFilesLoaded && dimImagesLoaded) {
            Observable.create(ObservableOnSubscribe<ArrayList<ImageCleanGallery>> { e ->
                val galleries =
                    getImageGalleries(
                        context
                    )
                e.onNext(galleries)
            })
                .compose(
                    viewRef?.get()
                        ?.bindToLifecycle<ArrayList<ImageCleanGallery>>() as ObservableTransformer<ArrayList<ImageCleanGallery>, ArrayList<ImageCleanGallery>>?
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<ImageCleanGallery>> { galleries ->
                    viewRef?.get()?.showMyGallery(galleries)
                },
                    Consumer<Throwable> { throwable -> logError(throwable) })
        }
    }

    /**
     * Handles errors from every scan. A failed scan never reaches its success callback, so its
     * flag stays false and the gallery gate stays closed for that run.
     */
    private fun logError(throwable: Throwable) {
        L.error(throwable.message)
    }
}
