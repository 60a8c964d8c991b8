/*
 * Runs the image-cleanup scan screen. It starts background loaders, animates a scan line and a 0
 * to 99 counter, and collects four image categories in parallel on IO threads. When all four have
 * emitted and at least three seconds have passed, the results go into an ImageCleanFileData. Its
 * total size is saved to preferences, the data is handed over through IntentModel, and the
 * activity opens ImageCleanMainActivity and finishes unless back was pressed. The companion skips
 * the scan when cached data exists.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.ImageCleanFileCache
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.SimilarData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppThreadPoolExecutor
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ImageCategoryUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getImageGalleries
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class ImageCleanScanActivity : BaseActivity() {
    /**
     * Drives the progress counter and is cancelled in onDestroy.
     */
    private var timer: Timer? = null
    /**
     * Incremented on the UI thread each tick. The timer only displays values up to 99; the zip
     * combiner writes the final 100.
     */
    private var progress = 0
    /**
     * Assigned on the first layout pass in ensureLoadingDialog, then cancelled by the zip combiner
     * before navigating.
     */
    private lateinit var animator: ObjectAnimator
    @Volatile private var delayPassed = false
    /**
     * Set by onBackPressed; the combiner checks it so that a back press suppresses the jump to the
     * main screen.
     */
    private var backPressed = false
    /**
     * Created lazily by findViewCached.
     */
    private var viewCache : HashMap<Int, View?>? = null

    /**
     * 3000 ms minimum scan time. It also sets the timer period: 3000 / 99 = 30 ms, so 99 ticks
     * take about 2970 ms.
     */
    private val minScanDuration = TimeUnit.SECONDS.toMillis(3)
    /**
     * Length of one sweep of the scan line; the animation reverses and repeats indefinitely.
     */
    private val animationDuration = TimeUnit.SECONDS.toMillis(1)

    /**
     * The timer must exist before startProgressTimer runs, because that method dereferences it
     * with !!.
     */
    override fun initData() {
        reportEvent("PictureCleanup_Scanning_Show")  //扫描页面展示
        AppThreadPoolExecutor.loadSimilarImage()
        AppThreadPoolExecutor.loadImageCache()
        CleanUtils.getInstance().prepareScan()
        // Flips delayPassed after minScanDuration, which releases the wait inside the zip
        // combiner.
        BaseApp.postDelayed({
            delayPassed = true
        }, minScanDuration)
        timer = Timer()
        startProgressTimer()
        // zip waits for one list from each of the four sources. Each source subscribes on io, so
        // the scans run concurrently, and the combiner runs on whichever thread emits last.
        Observable.zip(getScreenshotObservable(),
                getDimObservable(),
                getThumbObservable(),
                getGalleryObservable(),
                Function4 { screenshots: ArrayList<File>,
                    dimfiles: ArrayList<File>,
                    thumbfiles: ArrayList<File>,
                    mygallery: ArrayList<ImageCleanGallery> ->
                    // wait until the minimum scan duration has passed
                    while (!delayPassed){}
                    // The combiner is off the main thread, so view updates must be posted with
                    // runOnUiThread.
                    runOnUiThread {
                        val tvProgress = findViewCached(R.id.tvProgress) as TextView
                        tvProgress.text = "100"
                    }
                    // screenshots fills photos, dim files fill similarPhotos and thumbnails fill
                    // blurryPhotos. The screenshots, duplicateGroups and similarGroups fields are
                    // read from caches at this moment rather than from the zipped streams.
                    val imageCleanData = ImageCleanFileData()
                    imageCleanData.photos = screenshots
                    imageCleanData.screenshots = ImageCleanFileCache.duplicateFiles
                    imageCleanData.duplicateGroups = SimilarData.loadSimilarData()
                    imageCleanData.similarGroups = ImageCleanFileCache.similarGroups
                    imageCleanData.galleries = mygallery
                    imageCleanData.similarPhotos = dimfiles
                    imageCleanData.blurryPhotos = thumbfiles
                    // Stores the human-readable size string in preferences and returns the raw
                    // byte total, which is passed on as an extra.
                    val totalSizeInCache = saveTotalSize(imageCleanData)
                    // Publishes the data for the next activity even when back was pressed.
                    IntentModel.setImageCleanData(imageCleanData)
                    if (!backPressed) {
                        runOnUiThread {
                            animator.cancel()
                        }
                        startActivity(Intent(this@ImageCleanScanActivity, ImageCleanMainActivity::class.java).let {
                            it.putExtra("intent_param_total_size_cache", totalSizeInCache)
                            it
                        })
                        finish()
                    }
                    ""
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // The combiner's return value carries no data, so it is ignored.
                    override fun onNext(s: String) {

                    }

                    // Any error from a source or the combiner ends up here; it is only printed and
                    // no navigation happens.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Waits for layout so that ivHolder has a real height. It then slides ivScan from 0 to that
     * height and back forever. The listener removes itself so that only one animator is created.
     */
    private fun ensureLoadingDialog() {
        (findViewCached(R.id.ivHolder) as ImageView).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        animator = ObjectAnimator.ofFloat(findViewCached(R.id.ivScan) as ImageView, "translationY", 0f, (findViewCached(R.id.ivHolder) as ImageView).height.toFloat())
                        animator.duration = animationDuration
                        animator.repeatMode = ObjectAnimator.REVERSE
                        animator.repeatCount = ObjectAnimator.INFINITE
                        animator.start()
                        (findViewCached(R.id.ivHolder) as ImageView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
    }

    /**
     * Emits one list of screenshot files and completes. It is bound to the activity lifecycle and
     * scanned on io.
     */
    private fun getScreenshotObservable(): Observable<ArrayList<File>> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ArrayList<File>> ->
            emitter.onNext(ImageCategoryUtil.getScreenshotFiles())
            emitter.onComplete()
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
    }
    /**
     * Same single-emission pattern for the dim file list.
     */
    private fun getDimObservable(): Observable<ArrayList<File>> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ArrayList<File>> ->
            emitter.onNext(ImageCategoryUtil.getDimFiles())
            emitter.onComplete()
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
    }
    /**
     * Same pattern for thumbnail files.
     */
    private fun getThumbObservable(): Observable<ArrayList<File>> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ArrayList<File>> ->
            emitter.onNext(ImageCategoryUtil.getDcimThumbnailFiles())
            emitter.onComplete()
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
    }
    /**
     * Builds the gallery list using this activity as the Context.
     */
    private fun getGalleryObservable(): Observable<ArrayList<ImageCleanGallery>> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ArrayList<ImageCleanGallery>> ->
            emitter.onNext(getImageGalleries(this))
            emitter.onComplete()
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
    }
    /**
     * super runs first, then the flag stops the combiner from starting the main screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        backPressed = true
    }

    /**
     * Stops the TimerTask, which would otherwise keep posting counter updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * Marks the first visit in preferences and sets up the scan animation.
     */
    override fun initView(bundle: Bundle?) {
        SPHelper.getInstance().putBoolean("is_first_to_image_clean", false)
        initTitleBar()
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Home_PictureCleanup)
        ensureLoadingDialog()
    }

    /**
     * Ticks start immediately and repeat every 30 ms. progress keeps rising past 99, but the text
     * stops changing at 99.
     */
    private fun startProgressTimer() {
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    progress++
                    if (progress <= 99) {
                        val tvProgress = findViewCached(R.id.tvProgress) as TextView
                        tvProgress.text = progress.toString()
                    }
                }
            }
        }, 0, minScanDuration / 99)
    }

    /**
     * Returns the cached view for an id, otherwise looks it up and stores it. A stored null counts
     * as a miss, so that id is looked up again on the next call.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        viewCache!![viewId].let {
            if (it == null) {
                return findViewById<View>(viewId).also { viewCache!!.put(viewId, it) }
            }
            return it
        }
    }

    override fun initListeners() {
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_clean_scan
    }

    companion object {

        /**
         * If ImageCleanCacheManage holds data, it is published, its size is saved, and the
         * returned intent goes straight to ImageCleanMainActivity. Otherwise the intent starts a
         * new scan here.
         */
        fun createIntent(context: Context): Intent {
            val imageCleanData = ImageCleanCacheManage.cachedData
            var intent: Intent ?= null
            if (imageCleanData != null) {  // 如果缓存有
                IntentModel.setImageCleanData(imageCleanData)
                val totalSize = saveTotalSize(imageCleanData)  // 保存图片信息到 Preferences
                intent = Intent(context, ImageCleanMainActivity::class.java).also {
                    it.putExtra("intent_param_total_size_cache", totalSize)
                }
            } else {
                intent = Intent(context, ImageCleanScanActivity::class.java)
            }
            return intent
        }

        /**
         * Locale.ENGLISH keeps a dot as the decimal separator. For example, a sizeValue of 12.34
         * is stored as "12.3" followed by sizeUnit. A zero size removes the key instead.
         */
        fun saveTotalSize(imageCleanData: ImageCleanFileData): Long { // 保存图片总容量到 Preferences
            val totalSize = calculateTotalSize(imageCleanData)
            val cleanSize = StorageUtil.convertStorageSize(totalSize)
            val sizeInString = String.format(Locale.ENGLISH, "%.1f", cleanSize.sizeValue)
            if(cleanSize.sizeValue == 0.0) {
                SPHelper.getInstance().remove("image_clean_decri_mainactivity")
            } else {
                SPHelper.getInstance().putString("image_clean_decri_mainactivity", sizeInString + cleanSize.sizeUnit)
            }
            return totalSize
        }

        /**
         * Adds up six categories; galleries are not included. A file that appears in several
         * categories is counted once per category.
         */
        fun calculateTotalSize(imageCleanData: ImageCleanFileData): Long { // 计算所有相片的 size
            var totalSizeInCache = 0L
            totalSizeInCache += CleanUtils.getInstance().getFilesSize(imageCleanData.similarPhotos)
            totalSizeInCache += CleanUtils.getInstance().getFilesSize(imageCleanData.screenshots)
            totalSizeInCache += calculateSizeOfPaths(imageCleanData.similarGroups)
            totalSizeInCache += CleanUtils.getInstance().getFilesSize(imageCleanData.photos)
            totalSizeInCache += calculateSizeOfPaths(imageCleanData.duplicateGroups)
            totalSizeInCache += CleanUtils.getInstance().getFilesSize(imageCleanData.blurryPhotos)

            return totalSizeInCache
        }

        /**
         * Group keys are ignored and the sizes of every path in every group are summed. An empty
         * map gives 0.
         */
        fun calculateSizeOfPaths(imageListHashMap: HashMap<String, ArrayList<String>>): Long { // 计算所有相片的 size
            var totalSizeInCache = 0L
            for ((_, value) in imageListHashMap) {
                for (path1 in value) {
                    totalSizeInCache += CleanUtils.getInstance().getFileSize(path1)
                }
            }
            return totalSizeInCache
        }
    }
}
