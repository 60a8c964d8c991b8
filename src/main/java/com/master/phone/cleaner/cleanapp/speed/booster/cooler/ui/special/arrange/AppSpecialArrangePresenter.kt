/*
 * Scans a fixed app folder on storage, groups its files by modification date and feeds those date
 * groups to the arrange screen, while keeping per-type lists for the category pages. refreshData
 * must run first: initCacheDir clears all shared state and registers the root folder, then
 * getListData scans on an IO thread and builds the groups through getRecentItems, delivering them
 * on the main thread. The date map and the four type lists hold the same Media objects, so
 * removals arriving on the event bus go through removeMedia, which prunes both and asks the view
 * to reload.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange

import android.Manifest
import android.content.Context
import android.view.View
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.AppSpecialFileCalculateCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.Constants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.IBaseLifecycleView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.yanzhenjie.permission.RationaleListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class AppSpecialArrangePresenter(ctx: Context, selfView: AppSpecialArrangeContract.View):
    BasePresenter<AppSpecialArrangeContract.View>(ctx,selfView as IBaseLifecycleView), AppSpecialArrangeContract.Presenter {

    /**
     * Never reset, so group indices keep rising across refreshes; each member's flags is also set
     * to it, tying media to their group.
     */
    private var groupCounter = 0
    private var rootDirs: MutableList<File?>? = null
    private var listData: MutableList<AppSpecialTimeExpandItemInfo>? = null
    private val imageMedias = ArrayList<Media>()
    private val videoMedias = ArrayList<Media>()
    private val audioMedias = ArrayList<Media>()
    private val otherMedias = ArrayList<Media>()
    /**
     * Keys are formatted dates of lastModified in seconds; the LinkedHashMap keeps the order in
     * which dates were first seen, which follows the newest-first file sort within each folder.
     */
    private var mediaByTime: MutableMap<String?, MutableList<Media?>?>? = null

    init {
        initListener()
    }

    private fun initListener() {
        // Handles bus commands for deleted or restored files only while the view's lifecycle
        // lasts, on the main thread. A batch in mediaList is removed silently; only a single media
        // also shows a toast, chosen by isDelete.
        RxBus.getDefault().toFlowable(AppSpecialFileCalculateCommand::class.java)
            .compose(viewRef.get()?.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ( { whatsAppDelInfoCommand: AppSpecialFileCalculateCommand? ->
                if (!CleanUnitUtil.isEmpty(whatsAppDelInfoCommand!!.mediaList)) {
                    for (media in whatsAppDelInfoCommand.mediaList) {
                        removeMedia(media!!)
                    }
                }
                val media = whatsAppDelInfoCommand.media
                if (media != null) {
                    removeMedia(media)
                    if (whatsAppDelInfoCommand.isDelete) {
                        ToastUtils.showTextRes(R.string.WhatsAppArrangement_DeleteSuccess)
                    } else {
                        ToastUtils.showTextRes(R.string.WhatsAppArrangement_ReductionSuccess)
                    }
                }
            }, InitListenerErrorConsumer )
    }

    override fun refreshData() {
        SPHelper.getInstance().putBoolean("is_first_arrange_app_special_file", false)
        // Order matters: initCacheDir resets the map and lists that the scan in getListData then
        // fills.
        initCacheDir()
        getListData()
    }

    override fun hasPermission(): Boolean {
        // Both read and write storage permissions must already be granted.
        return PermissionsHelper.hasPermissions(viewRef.get()?.getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun requestPermission(listener: RationaleListener) {
        PermissionsHelper.requestPermissions(viewRef.get()?.getActivity(),listener,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun openList(type: Int) {
        // The type codes map to the same lists as in addFileMedia, so openList(n) passes the list
        // whose files got code n from getMediaType; the list is handed over through IntentModel,
        // not the intent.
        val medias: ArrayList<Media>? = when (type) {
            1 -> {
                imageMedias
            }
            2 -> {
                videoMedias
            }
            3 -> {
                audioMedias
            }
            4 -> {
                otherMedias
            }
            else -> {
                null
            }
        }
        IntentModel.setMediaList(medias as ArrayList<Media>)
        IntentUtil.startAppSpecialMediaChooseByType(viewRef.get()?.getActivity(),type)
    }

    override fun onItemClick(view: View, data: Any, position: Int) {
        if (data is Media) {
            val info = data
            val isImage = info.isImage
            // Images and videos open in the in-app viewer, audio goes to MediaFileUtil.openFile,
            // and any other media ignores the click.
            if (isImage || info.isVideo) {
                IntentUtil.startAppSpecialMediaView(viewRef.get()?.getActivity(),1, info, false, false, -1)
            } else if (info.isAudio) {
                MediaFileUtil.openFile(viewRef.get()?.getActivity(), info.path)
            }
        }
    }

    fun getListData() {
        // Walks the root folders and converts the collected map into groups on an IO thread; the
        // result reaches the view on the main thread.
        Observable.create(ObservableOnSubscribe {
            scanRootDirs()
            it.onNext(getRecentItems())
        }).compose(viewRef.get()?.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                showItems(it)
            }, GetListDataErrorConsumer)
    }
    private fun showItems(list: List<AppSpecialTimeExpandItemInfo?>?) {
        var view = viewRef.get()
        if (list != null) {
            view?.showItems(list)
        }
    }

    /**
     * Builds one expanded group per date key in map insertion order, keeps only the first 50, then
     * sorts those by title descending. Because the cut comes before the sort, which dates survive
     * depends on scan order: with 60 dates, the last 10 first seen are dropped.
     */
    override fun getRecentItems(): List<AppSpecialTimeExpandItemInfo> {
        listData = ArrayList()
        if (mediaByTime != null) {
            for (key in mediaByTime!!.keys) {
                listData!!.add(buildExpandItem(key, mediaByTime!![key]))
            }
        }
        if (listData!!.size > 50) {
            listData = listData!!.subList(0, 50)
        }
        if (listData != null && listData!!.size > 1) {
            listData!!.sortWith(RecentCollectComparator())
        }
        return listData!!
    }

    private fun buildExpandItem(key: String?, medias: List<Media?>?): AppSpecialTimeExpandItemInfo {
        // Each call takes the next index, and every member gets it in flags along with a
        // recomputed type code.
        groupCounter++
        val group = AppSpecialTimeExpandItemInfo()
        group.title = key
        group.isExpanded = true
        // Lists here come from addFileMedia, which stores a non-null list for every key it adds.
        for (media in medias!!) {
            media!!.flags = groupCounter
            media.type = getMediaType(media.path)
        }
        group.setMedias(medias)
        group.index = groupCounter
        return group
    }

    private fun initCacheDir() {
        mediaByTime = LinkedHashMap()
        rootDirs = ArrayList()
        imageMedias.clear()
        videoMedias.clear()
        audioMedias.clear()
        otherMedias.clear()
        // mkdir creates only the last path level, so the parent must already exist; this folder is
        // the sole scan root.
        val sysDir = File(Constants.APP_SPECIAL_PATH)
        if (!sysDir.exists()) {
            sysDir.mkdir()
        }
        rootDirs!!.add(sysDir)
    }

    private fun scanRootDirs() {
        if (rootDirs != null) {
            for (dir in rootDirs!!) {
                if (!dir!!.exists()) {
                    continue
                }
                scanDirectory(dir)
            }
        }
    }

    private fun removeMedia(info: Media) {
        // Rebuilds the date key from the stored millisecond time exactly as addFileMedia did, so
        // the media is looked up in its original group.
        val time = TimeUtil.formatDate(info.time / 1000)
        val medias = mediaByTime?.get(time)
        if (!CleanUnitUtil.isEmpty(medias) && medias != null) {
            medias.remove(info)
        }
        // Removal relies on Media equality and is tried on all four lists, since the command does
        // not say which one holds it.
        imageMedias.remove(info)
        videoMedias.remove(info)
        audioMedias.remove(info)
        otherMedias.remove(info)
        // Drop the time group once it has no media left
        if (CleanUnitUtil.isEmpty(medias)) {
            mediaByTime!!.remove(time)
        }
        // The view reloads after every removal, so a batch command triggers one reload per item.
        viewRef.get()?.reloadRecentList()
    }

    /**
     * Image gives 1, video 2, audio 4 and anything else 3; the first matching check wins.
     */
    private fun getMediaType(filePath: String): Int {
        return if (MediaFileUtil.isImageFile(filePath)) 1 else if (
            MediaFileUtil.isVideoFile(filePath)
        ) 2 else if (MediaFileUtil.isAudioFile(filePath)) 4 else 3
    }

    private fun scanDirectory(dir: File) {
        // Entries are visited newest first, and subfolders are walked recursively; a null listing
        // ends the scan of that folder.
        for (f in sortFile(dir.listFiles()) ?: return) {
            // Hidden entries are skipped
            if (CleanUnitUtil.startsWith(f.name, ".")) {
                continue
            }
            if (f.isDirectory) {
                scanDirectory(f)
            } else {
                addFileMedia(f)
            }
        }
    }

    private fun addFileMedia(file: File) {
        // Seconds are passed to formatDate; removeMedia repeats this conversion, so both must stay
        // in step.
        val timeStr = TimeUtil.formatDate(file.lastModified() / 1000)
        val info = Media()
        info.size = file.length()
        info.time = file.lastModified()
        info.path = file.path
        info.name = file.name
        info.type = getMediaType(file.path)
        try {
            // Indices 0 to 2 of the returned array fill mimeType, sourceTag and sourceApp; on
            // IOException only mimeType is set, to an empty string.
            val mimeTypes: Array<String?> = CleanUtils.readCollectInfo(file)
            info.mimeType = mimeTypes[0]
            info.sourceTag = mimeTypes[1]
            info.sourceApp = mimeTypes[2]
        } catch (e: IOException) {
            info.mimeType = ""
            e.printStackTrace()
        }
        try {
            // The first file of a date creates its list, later ones append.
            if (mediaByTime!![timeStr] == null) {
                val list = ArrayList<Media?>()
                list.add(info)
                mediaByTime!![timeStr] = list
            } else {
                mediaByTime!![timeStr]!!.add(info)
            }
            // An unknown type code lands in none of the lists but still stays in its date group.
            when (info.type) {
                1 -> {
                    imageMedias.add(info)
                }
                2 -> {
                    videoMedias.add(info)
                }
                3 -> {
                    audioMedias.add(info)
                }
                4 -> {
                    otherMedias.add(info)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sortFile(files: Array<File>?): Array<File>? {
        // Sorts in place, newest first; null and single-entry arrays are returned unchanged.
        if (files != null && files.size > 1) {
            files.sortWith(FileTimeComparator())
        }
        return files
    }
}
