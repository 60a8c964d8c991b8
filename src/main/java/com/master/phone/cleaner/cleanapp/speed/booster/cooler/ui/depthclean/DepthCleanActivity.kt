/*
 * Runs a deep-clean screen with two tabs that share one result list. The intelligent tab uses
 * IntelligentPresenter to find APKs, extra photos, screenshots, videos and audio. The
 * more-recommendations tab uses MoreRecommendPresenter to total categories that each open another
 * cleaning page. isIntelligentMode decides which presenter currentPresenter returns, and the
 * presenter callbacks onStateChanged and onCountChanged drive the scan icons, the header colour
 * and the rebuilt list. Row taps toggle IntelligentInfo statuses, recompute group and overall
 * selected sizes and relabel the clean button, while RxBus streams feed in scan paths, growing
 * sizes and category changes. Cleaning gathers the selected paths, finishes this screen and passes
 * them to the clean animation.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.ralrobex.phone_master.Action
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.ScanningCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.TrashSizeCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.AppSpecialClean
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileObserverCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.IntelligentInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearChooseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AppSpecialNotInstallDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DepthCleanDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.SimilarityImageRewardADHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.TrashActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean.AppSpecialCleanActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CustomDecoration
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getUsageStatsDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getMissingPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getMissingPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasUsageStatsPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_depth_clean.*

import java.io.File
import java.security.AccessController
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the presenters' View callbacks. initData calls intelligentPresenter.startScan, and
 * both presenters are lateinit, so initPresenter must already have run by then.
 * similarityImageRewardADHelper is only assigned in initAdHelper, so the reward listener must not
 * fire before initData has finished.
 */
class DepthCleanActivity : BaseActivity(), IDepthPresenter.View {  private lateinit var similarityImageRewardADHelper: SimilarityImageRewardADHelper

    override fun getLayoutId(): Int = R.layout.activity_depth_clean

    override fun ensureLoadingDialog(): Activity = this

    /**
     * The screen opens on the intelligent tab. tabBtn2 is always set to the inverse of tabBtn1,
     * both here and in the tab listeners, so exactly one tab looks selected.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()

        topBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.DeepClean_FeatureName)
        tabBtn1.isSelected = true
        tabBtn2.isSelected = !tabBtn1.isSelected
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Both tabs use this one adapter. Switching tabs replaces its data through setNewData
        // instead of swapping adapters.
        recyclerView.adapter = inttAdapter
        val customDecoration =
            CustomDecoration(this, DividerItemDecoration.VERTICAL, R.drawable.trash_list_activity_01cc)
        recyclerView.addItemDecoration(customDecoration)
        recyclerView.setPadding(0, 0, 0, 0)
    }

    override fun initData() {
        // The intelligent scan starts at once because that tab is the one shown first. The
        // more-recommendations scan waits until its tab is first opened.
        intelligentPresenter.startScan()
        adReady = true
        // adReady is true from here until the adapter runs this finish runnable.
        inttAdapter.setFinishRunnable(Runnable {
            adReady = false
        })
        // The adapter itself is passed in as the helper's play-finished listener.
        initAdHelper(inttAdapter)

    }

    override fun initListeners() {
        layout_func.setOnClickListener {
            onCleanClick()
        }
        tabBtn1.setOnClickListener {
            // Tab taps are ignored while either presenter reports state 1, and tapping the tab
            // that is already active returns early. That means no tab switch can happen in the
            // middle of a scan.
            if (moreRecommendPresenter.state == 1
                || intelligentPresenter.state == 1
            ) {
                return@setOnClickListener
            } else {
                if (isIntelligentMode) {
                    return@setOnClickListener
                }
                tabBtn1.isSelected = true
                tabBtn2.isSelected = !tabBtn1.isSelected
                isIntelligentMode = true
                // The intelligent panel is redrawn from the presenter's stored data without
                // animation, and no new scan is started.
                showFuncPanel(currentPresenter(), false)
                reportEvent("DeepScan_IntelligentRecommendation_Show")
            }
        }
        tabBtn2.setOnClickListener {
            if (moreRecommendPresenter.state == 1
                || intelligentPresenter.state == 1
            ) {
                return@setOnClickListener
            } else {
                if (!isIntelligentMode) {
                    return@setOnClickListener
                }
                tabBtn1.isSelected = false
                tabBtn2.isSelected = !tabBtn1.isSelected
                isIntelligentMode = false
                // The more-recommendations scan only runs if its presenter is not yet in state 2.
                // In that case the list is cleared, the clean button shows zero, and the scan path
                // text and second item list appear while startScan runs. Once in state 2, the
                // stored results are shown again.
                if (moreRecommendPresenter.state != 2) {
                    updateCleanButton(0)
                    inttAdapter.setNewData(mutableListOf())
                    vgEmptyView.visibility = View.GONE
                    scan_item_list.visibility = View.GONE
                    tv_scan_path.visibility = View.VISIBLE
                    scan2_item_list.visibility = View.VISIBLE
                    moreRecommendPresenter.startScan()
                } else {
                    showScanView(currentPresenter(), false)
                }
                reportEvent("DeepScan_MoreRecommendation_Show")
            }
        }
        inttAdapter.setItemClickListener(object : IntelligentAdapter.OnItemClickListening {
            override fun onGroupClick(item: IntelligentInfo, position: Int) {
                // More-recommend rows dispatch on moreRecommendType, which buildMoreRecommendList
                // sets to the map index 0 to 5. All other group headers dispatch on groupType to a
                // detail page.
                if (item.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
                    when (item.moreRecommendType) {
                        0 -> {
                            // APP残留
                            onAppCleanClick()
                        }
                        1 -> {
                            // 大文件清理
                            onBigFilesClick()
                        }
                        2 -> {
                            // 安装包清理
                            onApkClick()
                        }
                        3 -> {
                            // 残留文件
                            handleResidualClean()
                        }
                        4 -> {
                            // 下载清理
                            onDownloadClean()
                        }
                        5 -> {
                            reportEvent("DeepScan_MoreRecommendation_Recyclebin_Click")
                            startActivityForResult(
                                Intent(this@DepthCleanActivity, TrashActivity::class.java),
                                11
                            )
                        }
                    }

                    // This return keeps a more-recommend row from falling through into the
                    // groupType dispatch below.
                    return
                }
                when (item.groupType) {
                    IntelligentInfo.ITEM_TYPE_APK -> {
                        onApkClick()
                    }
                    IntelligentInfo.ITEM_TYPE_PHOTO_LIST -> {
                        // Detail pages get their data through IntentModel rather than Intent
                        // extras, so each setter has to run before startActivity.
                        IntentModel.setSimilarImageData(intelligentPresenter.imageCleanData)
                        startActivity(
                            Intent(
                                this@DepthCleanActivity,
                                DepthCleanPhotosActivity::class.java
                            )
                        )
                    }
                    IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST -> {
                        IntentModel.setOtherImageData(intelligentPresenter.refreshScanPath)
                        startActivity(
                            Intent(
                                this@DepthCleanActivity,
                                DepthCleanScreenshotActivity::class.java
                            )
                        )
                    }
                    IntelligentInfo.ITEM_TYPE_VIDEO_LIST -> {
                        openVideoListPage()
                    }
                    IntelligentInfo.ITEM_TYPE_VOICE_LIST -> {
                        openVoiceListPage()
                    }
                }
            }

            override fun onChildClick(
                item: IntelligentInfo,
                position: Int,
                parentPosition: Int,
                childPosition: Int,
                adapter: IntelligentAdapter
            ) {
                // A GROUP row toggles all of its non-title children together. Any other row
                // toggles only itself, and then its parent's status is recomputed from the
                // children.
                if (item.itemType == IntelligentInfo.ITEM_TYPE_GROUP) {
                    // 分组
                    item.isStatus = if (item.isStatus == IntelligentInfo.ITEM_STATUS_ALL) {
                        IntelligentInfo.ITEM_STATUS_EMPTY
                    } else {
                        IntelligentInfo.ITEM_STATUS_ALL
                    }
                    for (child in item.list) {
                        // Title rows keep their own status. They carry no data, so getItemSize
                        // counts them as 0 either way.
                        if (child.itemType != IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                            child.isStatus = item.isStatus
                        }
                    }
                    // The group size is recomputed from the children before the notify calls, so
                    // the header redraws with the new selected size.
                    item.selectSize = getGroupSelectedSize(item)
                    adapter.notifyGroupChanged(parentPosition)
                    adapter.notifyChildRangeChanged(parentPosition, 0, item.list.size)
                    updateCleanButton(computeSelectedTotal())
                    when (item.groupType) {
                        IntelligentInfo.ITEM_TYPE_APK -> {
                            reportEvent("DeepScan_IntelligentRecommendation_UnuseAPK_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_VIDEO_LIST -> {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_VOICE_LIST -> {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_PHOTO_LIST -> {
                            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST -> {
                            reportEvent("DeepScan_IntelligentRecommendation_ScreenShot_All_Click")
                        }
                    }
                } else {
                    if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                        // not support
                        return
                    }
                    // Button rows in video and voice groups open the full list page instead of
                    // being toggled. Button rows of other group types fall through and are toggled
                    // like items.
                    if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
                        if (item.groupType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Clean_Click")
                            openVideoListPage()
                            return
                        }
                        if (item.groupType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                            reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Clean_Click")
                            openVoiceListPage()
                            return
                        }
                    }
                    item.isStatus = if (item.isStatus == IntelligentInfo.ITEM_STATUS_ALL) {
                        IntelligentInfo.ITEM_STATUS_EMPTY
                    } else {
                        IntelligentInfo.ITEM_STATUS_ALL
                    }
                    // adapter.data[parentPosition] is the group that owns the tapped child.
                    // getGroupStatus only counts children that have data, so title and button rows
                    // never change the group's state.
                    val group = adapter.data[parentPosition] as IntelligentInfo
                    group.isStatus = getGroupStatus(group)
                    group.selectSize = getGroupSelectedSize(group)
                    updateCleanButton(computeSelectedTotal())
                    adapter.notifyGroupChanged(parentPosition)
                    adapter.notifyChildChanged(parentPosition, childPosition)
                }
            }
        })
        inttAdapter.setRewardListener(object :
            IntelligentTransitionAdapter.OnSimilarityImageRewardADListening {
            // When the reward ad finishes playing, the reward dialog opens on the helper made in
            // initAdHelper.
            override fun onAdPlayFinished() {
                reportEvent("DeepScan_IntelligentRecommendation_ExtraphotosMask_Click")
                similarityImageRewardADHelper.showRewardDialog()
            }

        })
        // Shows each path the scan reports. bindToLifecycle ends the stream with the activity, and
        // the empty error consumer keeps errors away from RxJava's global handler.
        RxBus.getDefault().toFlowable(ScanningCommand::class.java).onBackpressureBuffer().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ScanningCommand> { cache ->
                // RxBus onNext消息回调
                tv_scan_path.text = getString(
                    com.android.pelrivik.baseui.R.string.JunkFiles_Scanning
                ) + cache.path
            }, Consumer<Throwable> { })
        // Size increments are only applied while a presenter is in state 1. They always go to
        // currentPresenter, which is the presenter of the visible tab, and the header number is
        // redrawn afterwards. Example: on the intelligent tab, a valid command with size 4096 is
        // passed to intelligentPresenter.addTrashSize and then shown.
        trashSizeDisposable =
            RxBus.getDefault().toFlowable(TrashSizeCommand::class.java).onBackpressureBuffer().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TrashSizeCommand> { command ->
                    if (moreRecommendPresenter.state == 1
                        || intelligentPresenter.state == 1
                    ) {
                        // RxBus onNext消息回调
                        if (command != null && command.isValid) {
                            val presenter: IDepthPresenter = currentPresenter()
                            presenter.addTrashSize(command.size)
                            refreshTrashSize(presenter)
                        }
                    }
                }, Consumer<Throwable> { })
        // This stream is not bound to the lifecycle, which is why onDestroy disposes
        // recommendDisposable by hand. Updates apply only to types already in the recommend map.
        // The other two streams end through bindToLifecycle.
        recommendDisposable =
            RxBus.getDefault().toFlowable(RecommendDataCommand::class.java).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(Consumer<RecommendDataCommand> { data ->
                if (moreRecommendPresenter.getRecommendData().containsKey(data.type)) {
                    // RxBus onNext消息回调
                    if (data.type == 5) {
                        // Type 5 starts a new recycle bin scan instead of editing counters, and
                        // leaves the consumer early.
                        moreRecommendPresenter.startRecycleBinScan()
                        return@Consumer
                    }
                    // A full update replaces size and count. Any other update is subtracted as a
                    // removal. An update that is not full and has size 0 is dropped here.
                    if (data.isFullUpdate || data.size != 0L) {
                        val info = moreRecommendPresenter.getRecommendData()[data.type]
                        info?.let {
                            if (data.isFullUpdate) {
                                it.size = data.size
                                it.count = data.count
                            } else {
                                it.size = it.size - data.size
                                it.count = it.count - data.count
                            }
                            // Both values are clamped at zero. Example: size 500 and count 4,
                            // minus a delta of 700 and 1, gives size 0 and count 3.
                            if (it.size < 0) {
                                it.size = 0
                            }
                            if (it.count < 0) {
                                it.count = 0
                            }
                        }
                    } else {
                        return@Consumer
                    }
                }
                // This line is reached when the type is not in the map, or after a size change has
                // been applied. Deleted APK paths are then removed from the intelligent results
                // too.
                if (data.type == 2) {
                    intelligentPresenter.removeDeletedApks(data.deletedFileList)
                }
            }, Consumer<Throwable> { })
    }

    override fun initPresenter() {
        // Both presenters receive this activity as context and as their View, so their callbacks
        // land in the IDepthPresenter section below.
        intelligentPresenter = IntelligentPresenter(this, this)
        moreRecommendPresenter = MoreRecommendPresenter(this, this)
    }

    override fun onRestart() {
        super.onRestart()
        // Only a finished scan (state 2) is rebuilt on return. After release, the visible tab's
        // list, sizes and header are redrawn from the presenter's current data, with the header
        // set instantly instead of animated.
        if (currentPresenter().state == 2) {
            currentPresenter().release()
            if (isIntelligentMode) {
                refreshInttCleanList()
                refreshData(currentPresenter())
            } else {
                buildMoreRecommendList()
                refreshTrashSize(currentPresenter())
            }
            animateTopHead(false, currentPresenter(), false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // permissionRequested is set by startUsagePermission before the settings page opens. On
        // return, if getMissingPermissions is empty, checkApkPermission replays a pending APK
        // action. The flag is cleared either way, so this runs once per request.
        if (permissionRequested) {
            if (getMissingPermissions(this).size == 0) {
                checkApkPermission()
            }
            permissionRequested = false
        }
    }

    override fun finish() {
        super.finish()
        // Removes the dots runnable so its postDelayed loop stops rescheduling itself after the
        // screen closes.
        handler.removeCallbacks(mScanningTextChangeRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the recommend stream needs disposing here. The poll timer is cancelled and set to
        // null so that no tick touches the destroyed activity, and both presenters are disposed.
        recommendDisposable?.dispose()
        permissionTimer?.cancel()
        permissionTimer = null
        intelligentPresenter.dispose()
        moreRecommendPresenter.dispose()
    }


    //================================= IDepthPresener ==================================
    override fun onStateChanged(state: Int) {
        // Callbacks are routed by isIntelligentMode, not by which presenter sent them. States 0
        // and 1 hide the clean panel and reset the header to its default colours. State 2 shows
        // the finished results for the visible tab, with animation.
        val presenter: IDepthPresenter = currentPresenter()
        when (state) {
            0 -> {
                layout_func.visibility = View.GONE
                animateTopHead(true, presenter)
            }
            1 -> {
                layout_func.visibility = View.GONE
                animateTopHead(true, presenter)
            }
            2 -> if (isIntelligentMode) {
                showFuncPanel(presenter, true)
            } else {
                showScanView(presenter, true)
            }
        }
    }

    override fun onCountChanged(count: Int) {
        // count is the index of a scan step. Its progress view is hidden and its check view shown.
        // The intelligent tab maps indexes 0 to 4 and the other tab 0 to 5, and any other value
        // changes nothing. Example: count 2 on the intelligent tab swaps the screenshot spinner
        // for its check.
        if (isIntelligentMode) {
            when (count) {
                0 -> {
                    switchScanIcon(apk_sacn, apk_choose)
                }
                1 -> {
                    switchScanIcon(photo_sacn, photo_choose)
                }
                2 -> {
                    switchScanIcon(screenshot_sacn, screenshot_choose)
                }
                3 -> {
                    switchScanIcon(video_sacn, video_choose)
                }
                4 -> {
                    switchScanIcon(audio_sacn, audio_choose)
                }
            }
        } else {
            when (count) {
                0 -> {
                    switchScanIcon(sacn_1, choose_1)
                }
                1 -> {
                    switchScanIcon(sacn_2, choose_2)
                }
                2 -> {
                    switchScanIcon(sacn_3, choose_3)
                }
                3 -> {
                    switchScanIcon(sacn_4, choose_4)
                }
                4 -> {
                    switchScanIcon(sacn_5, choose_5)
                }
                5 -> {
                    switchScanIcon(sacn_6, choose_6)
                }
            }
        }
    }

    private fun switchScanIcon(progressBar: View, imageView: View) {
        progressBar.visibility = View.GONE
        imageView.visibility = View.VISIBLE
    }

    private fun initAdHelper(listener: SimilarityImageRewardADHelper.OnAdPalyFinishListening) {
        // The helper is bound to layout_reward and set to deep-scan mode. It must exist before
        // onAdPlayFinished calls showRewardDialog.
        similarityImageRewardADHelper = SimilarityImageRewardADHelper(this, layout_reward, listener)
        similarityImageRewardADHelper.setDeepScan(true)
    }

    private fun showFuncPanel(presenter: IDepthPresenter, animate: Boolean) {
        // This first label uses the adapter's old data. refreshInttCleanList labels the button
        // again once the new list is in place.
        updateCleanButton(computeSelectedTotal())
        layout_func.visibility = View.VISIBLE
        scan_item_list.visibility = View.GONE
        scan2_item_list.visibility = View.GONE
        tv_scan_path.visibility = View.GONE
        refreshInttCleanList()
        // The header colour is chosen from the trash size of the presenter that was passed in.
        // refreshData then saves the intelligent total for the main screen.
        animateTopHead(false, presenter, animate)
        refreshData(presenter)
    }

    private fun refreshData(presenter: IDepthPresenter) {
        refreshTrashSize(presenter)
        // The saved main-screen text always comes from intelligentPresenter, whichever presenter
        // was passed in.
        saveMainDescription(intelligentPresenter.trashSize)
    }

    private fun showScanView(presenter: IDepthPresenter, animate: Boolean) {
        // On this tab the clean button is reset to zero before the more-recommendations rows are
        // built.
        updateCleanButton(0)
        layout_func.visibility = View.GONE
        scan_item_list.visibility = View.GONE
        scan2_item_list.visibility = View.GONE
        tv_scan_path.visibility = View.GONE
        buildMoreRecommendList()
        animateTopHead(false, presenter, animate)
        refreshTrashSize(presenter)
    }

    private fun refreshTrashSize(presenter: IDepthPresenter) {
        // The null check guards the synthetic lookup of trash_size. The number and its unit go
        // into two separate views.
        if (trash_size != null) {
            val storageSize = StorageUtil.convertStorageSize(presenter.trashSize)
            trash_size.text = CleanUnitUtil.formatSize(storageSize)
            trash_size_type.text = storageSize.sizeUnit
        }
    }

    private fun openVideoListPage() {
        val videoList = intelligentPresenter.videoList
        // The cast requires the presenter's list to be an ArrayList at runtime; any other list
        // type throws ClassCastException.
        IntentModel.setVideoList(videoList as ArrayList<Media>)
        startActivity(
            Intent(
                this,
                DepthCleanVideoOrVoiceActivity::class.java
            )
        )
    }

    private fun openVoiceListPage() {
        val voiceList = intelligentPresenter.voiceList
        IntentModel.setAudioList(voiceList as ArrayList<Media>)
        // The same page serves audio. It is launched with its extra key set to false, while the
        // video launch sends no extra.
        startActivity(
            Intent(
                this,
                DepthCleanVideoOrVoiceActivity::class.java
            ).putExtra(DepthCleanVideoOrVoiceActivity.getExtraKey(), false)
        )
    }

    private fun updateEmptyView() {
        // The empty view shows only when the visible tab's presenter has a trashSize of exactly 0.
        // Action.setBanner runs on every call.
        if (currentPresenter().trashSize == 0L) {
            vgEmptyView.setPicAndTxt(
                R.drawable.depth_clean_activity_027a,
                com.android.pelrivik.baseui.R.string.PictureCleanup_None
            )
            vgEmptyView.visibility = View.VISIBLE
        } else {
            vgEmptyView.visibility = View.GONE
        }
        Action.setBanner(this)
    }

    private fun currentPresenter(): IDepthPresenter =
        if (isIntelligentMode) intelligentPresenter else moreRecommendPresenter

    private fun buildMoreRecommendList() {
        val list = mutableListOf<IntelligentInfo>()
        val map = moreRecommendPresenter.getRecommendData()
        // Rows are built in index order 0 to 5, and only for map entries whose size is above 0.
        // Example: a map of {1: size 0, 4: size 2048} yields a single row with moreRecommendType
        // 4. Each row also reports its matching show event.
        for (index in 0..5) {
            val size = map[index] ?: continue
            if (size.size > 0) {
                val info = IntelligentInfo(IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND)
                info.totalSize = size.size
                info.totalCount = size.count
                info.moreRecommendType = index
                list.add(info)
                when (index) {
                    0 -> reportEvent("DeepScan_MoreRecommendation_AppCleaning_Show")
                    1 -> reportEvent("DeepScan_MoreRecommendation_BigFiles_Show")
                    2 -> reportEvent("DeepScan_MoreRecommendation_Apk_Show")
                    3 -> reportEvent("DeepScan_MoreRecommendation_Residualfiles_Show")
                    4 -> reportEvent("DeepScan_MoreRecommendation_DownClean_Show")
                    5 -> reportEvent("DeepScan_MoreRecommendation_Recyclebin_Show")
                }
            }
        }
        inttAdapter.setNewData(list)

        updateEmptyView()
    }

    private fun refreshInttCleanList() {
        // The list is rebuilt from scratch. Each category with a positive size adds a group header
        // followed by preview children, in the order APK, photos, screenshots, video, audio. Only
        // the APK group and its children are set to ALL here.
        val list = mutableListOf<IntelligentInfo>()
        if (intelligentPresenter.getApkTrashSize() > 0) {
            reportEvent("DeepScan_IntelligentRecommendation_UnuseAPK_Show")
            // 添加APK列表
            val apkGroup = IntelligentInfo(
                getString(com.android.pelrivik.baseui.R.string.DeepScan_APK_Clean),
                intelligentPresenter.getApkTrashSize(),
                intelligentPresenter.getApkTrashSize()
            )
            apkGroup.isStatus = IntelligentInfo.ITEM_STATUS_ALL
            apkGroup.groupType = IntelligentInfo.ITEM_TYPE_APK
            list.add(apkGroup)
            for (apk in intelligentPresenter.apkList) {
                // The APK preview stops at three children, although the group header is built from
                // the full getApkTrashSize.
                if (apkGroup.list.size >= 3) break
                val apkInfo = IntelligentInfo(IntelligentInfo.ITEM_TYPE_APK)
                apkInfo.data = apk
                apkInfo.isStatus = IntelligentInfo.ITEM_STATUS_ALL
                apkGroup.list.add(apkInfo)
            }
        }
        if (intelligentPresenter.imageTrashSize > 0) {
            // 添加相似图片
            reportEvent("DeepScan_IntelligentRecommendation_Extraphotos_Show")
            val imageGroup = IntelligentInfo(
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Photo_Clean),
                intelligentPresenter.imageTrashSize, 0
            )
            imageGroup.groupType = IntelligentInfo.ITEM_TYPE_PHOTO_LIST
            list.add(imageGroup)
            val photoData = intelligentPresenter.imageCleanData
            // Each photo section is a title row followed by up to 4 preview items. The three
            // sections are added only when their source collection is non-empty.
            if (photoData.similarPhotos.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title =
                    getString(com.android.pelrivik.baseui.R.string.DeepScan_Blurpictures)
                imageGroup.list.add(title)
                imageGroup.list.addAll(
                    buildItems(
                        imageGroup.groupType,
                        photoData.similarPhotos.toTypedArray(),
                        4,
                        false
                    )
                )
            }
            if (photoData.similarGroups.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title =
                    getString(com.android.pelrivik.baseui.R.string.DeepScan_Duplicatepicture)
                imageGroup.list.add(title)
                if (photoData.similarGroups.size > 0) {
                    // flattenPhotoPaths leaves out the first path of every group, so that entry is
                    // never offered as a preview here.
                    val serialSet = flattenPhotoPaths(photoData.similarGroups)
                    imageGroup.list.addAll(
                        buildItems(
                            imageGroup.groupType,
                            serialSet.toTypedArray(),
                            4,
                            false
                        )
                    )
                }
            }
            if (photoData.duplicateGroups.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title =
                    getString(com.android.pelrivik.baseui.R.string.DeepScan_Smililarpicture)
                imageGroup.list.add(title)
                if (photoData.duplicateGroups.size > 0) {
                    val duplicatesSet = flattenPhotoPaths(photoData.duplicateGroups)
                    imageGroup.list.addAll(
                        buildItems(
                            imageGroup.groupType,
                            duplicatesSet.toTypedArray(),
                            4,
                            false
                        )
                    )
                }
            }
        }
        if (intelligentPresenter.screenshotTrashSize > 0) {
            // 添加截屏图片
            reportEvent("DeepScan_IntelligentRecommendation_ScreenShot_Show")
            val screenshotGroup = IntelligentInfo(
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Screenshot_Clean),
                intelligentPresenter.screenshotTrashSize, 0
            )
            screenshotGroup.groupType = IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST
            list.add(screenshotGroup)
            val screenshotData = intelligentPresenter.refreshScanPath
            val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
            title.title = getString(
                com.android.pelrivik.baseui.R.string.DeepScan_Screenshot_Clean_Suggest
            )
            screenshotGroup.list.add(title)
            val resList = ArrayList<Any>()
            resList.addAll(screenshotData.photos)
            // newest files first
            resList.sortWith(Comparator { first, second ->
                File(second.toString()).lastModified().compareTo(File(first.toString()).lastModified())
            })
            screenshotGroup.list.addAll(
                buildItems(
                    screenshotGroup.groupType,
                    resList.toTypedArray(),
                    8,
                    false
                )
            )
        }
        if (intelligentPresenter.videoSize > 0) {
            // 添加视频列表
            reportEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Show")
            val videoGroup = IntelligentInfo(
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Video_Clean),
                intelligentPresenter.videoSize, 0
            )
            videoGroup.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            list.add(videoGroup)
            // Videos show up to 8 previews and audio up to 3. Each group then ends with a button
            // row that opens the full list page through onChildClick.
            videoGroup.list.addAll(
                buildItems(
                    videoGroup.groupType,
                    intelligentPresenter.videoList.toTypedArray(),
                    8,
                    false
                )
            )
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            button.title =
                getString(com.android.pelrivik.baseui.R.string.DeepScan_ViewAndClean)
            videoGroup.list.add(button)
        }
        if (intelligentPresenter.voiceSize > 0) {
            // 添加音频列表
            reportEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Show")
            val audioGroup = IntelligentInfo(
                getString(com.android.pelrivik.baseui.R.string.DeepScan_Audio_Clean),
                intelligentPresenter.voiceSize, 0
            )
            audioGroup.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            list.add(audioGroup)
            audioGroup.list.addAll(
                buildItems(
                    audioGroup.groupType,
                    intelligentPresenter.voiceList.toTypedArray(),
                    3,
                    false
                )
            )
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            button.title =
                getString(com.android.pelrivik.baseui.R.string.DeepScan_ViewAndClean)
            audioGroup.list.add(button)
        }
        // The new list is set first, then the empty view and the button total are computed from
        // the adapter's new data.
        inttAdapter.setNewData(list)
        updateEmptyView()
        updateCleanButton(computeSelectedTotal())
    }

    /**
     * Groups are walked in the order that DepthCleanPhotosActivity.sortMapEntries returns. keep++
     * > 0 is false only for the first path in each group, so that path is skipped. Example: groups
     * [a, b, c] and [d, e] give [b, c, e], and a group holding a single path adds nothing.
     */
    private fun flattenPhotoPaths(duplicateGroups: java.util.HashMap<String, ArrayList<String>>): ArrayList<String> {
        val list = ArrayList<String>()
        for ((key, value) in DepthCleanPhotosActivity.sortMapEntries(duplicateGroups)) {
            var keep = 0
            for (path in value) {
                if (keep++ > 0) {
                    list.add(path)
                }
            }
        }
        return list
    }

    /**
     * 根据子节点状态确定父节点状态
     */
    fun getGroupStatus(group: IntelligentInfo): Int {
        // Only children with data are counted, so title and button rows are ignored. Example:
        // three items with two selected give SECTION, none selected gives EMPTY, and all three
        // give ALL. A group with no data children has all == 0 and is EMPTY.
        var all = 0
        var total = 0
        for (child in group.list) {
            if (child.data != null) {
                total++
                if (child.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
                    all++
                }
            }
        }
        return if (all == 0) {
            IntelligentInfo.ITEM_STATUS_EMPTY
        } else if (all == total) {
            IntelligentInfo.ITEM_STATUS_ALL
        } else {
            IntelligentInfo.ITEM_STATUS_SECTION
        }
    }

    private fun computeSelectedTotal(): Long {
        // Sums every group's selected size and stores it in selectedTotalSize, which onCleanClick
        // and cleanSelected read. The button label and the stored total therefore come from the
        // same pass.
        val list: List<IntelligentInfo> = inttAdapter.data
        var total = 0L
        for (group in list) {
            total += getGroupSelectedSize(group)
        }
        selectedTotalSize = total
        return total
    }

    private fun getGroupSelectedSize(group: IntelligentInfo): Long {
        var size = 0L
        // An EMPTY group returns 0 even if some children are still marked. That is why
        // onChildClick updates the group status before calling this.
        if (group.isStatus == IntelligentInfo.ITEM_STATUS_EMPTY) {
            return 0L
        }
        for (child in group.list) {
            if (child.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
                size += getItemSize(child)
            }
        }
        return size
    }

    private fun getItemSize(child: IntelligentInfo): Long {
        val data = child.data
        // File and String sizes are read from disk at call time with File.length, which returns 0
        // for a missing file. Media and ApkInfo use their stored size, and anything else, such as
        // title or button rows, counts as 0.
        if (data is File) {
            return data.length()
        }
        if (data is String) {
            return File(data).length()
        }
        return if (data is Media) {
            data.size
        } else if (data is ApkInfo) {
            data.size
        } else {
            0
        }
    }

    private fun buildItems(
        type: Int,
        origin: Array<out Any?>,
        max: Int,
        child: Boolean
    ): ArrayList<IntelligentInfo> {
        // Each element becomes a row of the given type, stopping once max rows exist. String paths
        // are turned into File objects so later size and path lookups see a File. totalSize is
        // captured at build time. Example: 10 screenshots with max 8 give 8 rows. The check runs
        // after each add, so a max of 0 never matches and every element is added.
        val list = ArrayList<IntelligentInfo>()
        for (data in origin) {
            val info = IntelligentInfo(
                type
            )
            info.data = data
            when (data) {
                is Media -> {
                    info.totalSize = data.size
                }
                is File -> {
                    info.totalSize = data.length()
                }
                is String -> {
                    val file = File(data)
                    info.data = file
                    info.totalSize = file.length()
                }
            }
            list.add(info)
            if (list.size == max) {
                break
            }
        }
        return list
    }

    fun updateCleanButton(size: Long) {
        // A size of 0 gets a different background from any positive size. The label joins the
        // CleanUp string, a space, the formatted number and its unit, and is formatted with
        // Locale.ENGLISH.
        if (size == 0L) {
            layout_func_btn.background = resources.getDrawable(R.drawable.app_manage_fragment_0098)
        } else {
            layout_func_btn.background = resources.getDrawable(com.cylerix.android.battery.R.drawable.bg_button_clean)
        }
        val storageSize = StorageUtil.convertStorageSize(size)
        func_button.text =
            String.format(
                Locale.ENGLISH,
                "%s%s%s",
                getString(com.android.pelrivik.baseui.R.string.CleanUp),
                " " + CleanUnitUtil.formatSize(storageSize),
                storageSize.sizeUnit
            )
    }

    private fun onCleanClick() {
        // Nothing happens while the stored total is 0, so computeSelectedTotal must have run after
        // the last selection change.
        if (selectedTotalSize == 0L) {
            return
        }
        reportEvent("DeepScan_IntelligentRecommendation_Clean_Click")
        // The confirm dialog keeps appearing until the user confirms with its checkbox checked.
        // That stores false under show_depth_clean_hint_dialog, and from then on cleanSelected
        // runs directly. Cancelling only reports an event.
        if (SPHelper.getInstance().getBoolean("show_depth_clean_hint_dialog", true)) {
            val dialog = DepthCleanDialog()
            val storageSize = StorageUtil.convertStorageSize(selectedTotalSize)
            dialog.setContent(
                getString(
                    com.android.pelrivik.baseui.R.string.DeepScan_Notice_Content_FileDelete,
                    CleanUnitUtil.formatSize(storageSize) + storageSize.sizeUnit
                )
            )
            dialog.setConfirmText(getString(com.android.pelrivik.baseui.R.string.Home_PermissionButtonDetermine))
            dialog.bindLifecycle(this)
            dialog.showDialog(this)
            dialog.setCallBack(object : DepthCleanDialog.OnBtnCallBack {
                override fun onConfirm(position: Int?, isChecked: Boolean) {
                    reportEvent("DeepScan_IntelligentRecommendation_Clean_Confirm_Click")
                    SPHelper.getInstance().putBoolean("show_depth_clean_hint_dialog", !isChecked)
                    cleanSelected()
                }

                override fun onCancel(position: Int?) {
                    reportEvent("DeepScan_IntelligentRecommendation_Clean_Cancel_Click")
                }
            })
        } else {
            cleanSelected()
        }
    }

    private fun cleanSelected() {
        // The remaining intelligent size is saved for the main screen before anything is deleted.
        // Example: trash 10000 and selection 3000 save the formatted 7000.
        saveMainDescription(intelligentPresenter.trashSize - selectedTotalSize)
        val list = ArrayList<String>()
        for (group in inttAdapter.data) {
            // Only non-EMPTY children inside non-EMPTY groups are collected. Rows without a path
            // give an empty string, which is skipped.
            if (group.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
                for (child in group.list) {
                    if (child.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
                        val path = getItemPath(child)
                        if (!TextUtils.isEmpty(path)) {
                            list.add(path)
                        }
                    }
                }
            }
        }
        // The result is set and the screen finished before the animation page starts with the
        // collected paths and the selected total.
        setResult(Activity.RESULT_OK)
        finish()
        IntentUtil.startDepthCleanAnimation(this, list, selectedTotalSize)
    }

    private fun saveMainDescription(size: Long) {
        // Zero stores an empty string under depth_clean_decri_mainactivity. Any other size stores
        // the formatted number followed by its unit.
        if (size == 0L) {
            SPHelper.getInstance().putString("depth_clean_decri_mainactivity", "")
        } else {
            val storageSize = StorageUtil.convertStorageSize(size)
            SPHelper.getInstance().putString(
                "depth_clean_decri_mainactivity",
                CleanUnitUtil.formatSize(storageSize) + storageSize.sizeUnit
            )
        }
    }

    fun getItemPath(it: IntelligentInfo): String {
        val data = it.data
        // Maps each row's data to a file path, or "" for any other type, which cleanSelected
        // filters out.
        return when (data) {
            is File -> data.path
            is String -> data
            is Media -> data.path
            is ApkInfo -> data.path
            else -> ""
        }
    }

    private fun animateTopHead(reset: Boolean, presenter: IDepthPresenter, animate: Boolean = true) {
        // reset, or a trash size of 1073741824 or less, gives the default title-bar colours and
        // blue gradient. Above that, sizes over 2147483648 take red and the rest take yellow, on
        // the top bar, status bar and floating size view.
        if (!reset && presenter.trashSize > 1073741824L) {
            try {
                val red = Color.rgb(236, 50, 75)
                val yellow = Color.rgb(255, 144, 0)
                if (presenter.trashSize > 2147483648L) {
                    topBar?.setBackgroundColorResource(
                        resources.getColor(com.cylerix.android.battery.R.color.gradient_red_start)
                    )
                    statusBarView?.setBackgroundColor(
                        resources.getColor(com.cylerix.android.battery.R.color.gradient_red_start)
                    )
                    trash_choose_size_float?.setBackgroundResource(R.color.choose_size_float_red)
                    // The header animates from a fixed blue to the chosen colour. Example: at
                    // exactly 2147483648 the bars take the yellow branch, while the drawable
                    // checks further down use >= and pick trash_list_activity_01c8.
                    topHeadAnimator = ObjectAnimator.ofInt(
                        top_head, "backgroundColor", Color.rgb(7, 87, 212), red
                    )
                } else {
                    topBar?.setBackgroundColorResource(
                        resources.getColor(com.cylerix.android.battery.R.color.gradient_yellow_start)
                    )
                    statusBarView?.setBackgroundColor(
                        resources.getColor(com.cylerix.android.battery.R.color.gradient_yellow_start)
                    )
                    trash_choose_size_float?.setBackgroundResource(R.color.choose_size_float_yellow)
                    topHeadAnimator = ObjectAnimator.ofInt(
                        top_head, "backgroundColor", Color.rgb(7, 87, 212), yellow
                    )
                }
                // ArgbEvaluator makes ofInt blend the colour channels instead of the raw integers.
                // After 500 ms, or on cancel, applyTopHeadBackground puts the matching drawable in
                // place.
                if (animate && topHeadAnimator != null) {
                    topHeadAnimator?.duration = 500L
                    topHeadAnimator?.setEvaluator(ArgbEvaluator())
                    topHeadAnimator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            applyTopHeadBackground(presenter)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            applyTopHeadBackground(presenter)
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    topHeadAnimator?.start()
                } else if (!animate) {
                    if (presenter.trashSize >= 2147483648L) {
                        top_head.setBackgroundResource(R.drawable.trash_list_activity_01c8)
                    } else {
                        top_head.setBackgroundResource(R.drawable.trash_list_activity_01c9)
                    }
                }
            } catch (e: Exception) {
                // If building or starting the animator throws, the final drawable is applied
                // directly.
                applyTopHeadBackground(presenter)
            }
        } else {
            topBar?.setBackgroundColorResource(resources.getColor(R.color.title_bar))
            statusBarView?.setBackgroundColor(resources.getColor(R.color.title_bar))
            top_head?.setBackgroundResource(com.cylerix.android.battery.R.drawable.gradient_blue)
        }
    }

    private fun applyTopHeadBackground(presenter: IDepthPresenter) {
        // Called from animator callbacks that may fire after the screen starts finishing, so both
        // checks return early instead of touching the views.
        if (isFinishing) {
            return
        }
        if (top_head == null) {
            LogUtil.log(TAG, "top_head\u4e3a\u7a7a")
            return
        }
        if (presenter.trashSize >= 2147483648L) {
            top_head.setBackgroundResource(R.drawable.trash_list_activity_01c8)
        } else {
            top_head.setBackgroundResource(R.drawable.trash_list_activity_01c9)
        }
    }

    private fun onAppCleanClick() {
        reportEvent("DeepScan_MoreRecommendation_AppCleaning_Click")
        // The category needs storage permission; if it is missing, the permission request takes
        // over. With permission, the special clean page opens only if at least one AppSpecialClean
        // package is reported as installed. Otherwise the not-installed dialog is shown.
        if (moreRecommendPresenter.hasStoragePermission()) {
            if (!hasSpecialAppInstalled()) {
                if (!isFinishing) {
                    AppSpecialNotInstallDialog.notifyDismissListener().showDialog(supportFragmentManager)
                }
                return
            }
            openActivity(AppSpecialCleanActivity::class.java)
        } else {
            moreRecommendPresenter.requestStoragePermission(createRationaleListener())
        }
    }

    private fun onBigFilesClick() {
        reportEvent("DeepScan_MoreRecommendation_BigFiles_Click")
        // Opens the large file page once storage permission is held, and otherwise requests it.
        if (moreRecommendPresenter.hasStoragePermission()) {
            IntentUtil.startLargeFileClean(this)
        } else {
            moreRecommendPresenter.requestStoragePermission(createRationaleListener())
        }
    }

    private fun onApkClick() {
        reportEvent("DeepScan_MoreRecommendation_Apk_Click")
        // Records R.id.layout_app_manage as the pending action, so that onResume can replay this
        // click through checkApkPermission after the usage-access trip.
        pendingLayoutId = R.id.layout_app_manage
        if (getMissingPermissions(this).size == 0) {
            IntentUtil.startAppManageForApk(this, true)
        } else {
            resetAndShowPermissionDialog(false)
        }
    }

    fun resetAndShowPermissionDialog(fromHomeBall: Boolean) {
        // Each call makes a new dialog and stores it in mPermissonSingleDialog, which the poll
        // timer later dismisses. On confirm, the usage access settings open, and if usage stats
        // access is still missing straight afterwards, a poll timer starts with fromHomeBall
        // passed through.
        mPermissonSingleDialog = PermissonSingleDialog()
        mPermissonSingleDialog.setPermission(getUsageStatsDescription(this))
        mPermissonSingleDialog.setOriginId(com.android.pelrivik.baseui.R.string.PhoneBoost_AccessibilityPermission_Dialoge1)
        if (!isFinishing) {
            mPermissonSingleDialog.showDialog(supportFragmentManager)
        }
        mPermissonSingleDialog.setConfirmClick {
            mPermissonSingleDialog.dismiss()
            startUsagePermission()
            if (!hasUsageStatsPermission(this)) {
                startPermissionTimer(fromHomeBall)
            }
        }
    }

    private fun startUsagePermission() {
        // Request code 10086 lets the timer close the settings page with finishActivity(10086).
        // permissionRequested marks the pending request for onResume and the timer.
        PermissionsHelper.openUsageAccessSettings(this, 10086)
        permissionRequested = true
        // The permission float view appears 500 ms later, unless the screen is finishing by then.
        BaseApp.postDelayed(Runnable {
            if (isFinishing) {
                return@Runnable
            }
            FloatWindow.showPermissionView(this)
        }, 500L)
    }

    private fun startPermissionTimer(apk: Boolean) {
        // At most one timer exists, because a new one is only made while permissionTimer is null.
        // It fires immediately and then every 1000 ms on the timer thread, and all UI work is
        // posted to the main thread.
        if (permissionTimer == null) {
            permissionTimer = Timer()
            permissionTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (AccessController.getContext() == null || isFinishing) {
                        return
                    }
                    if (getMissingPermissions(this@DepthCleanActivity).size == 0) {
                        BaseApp.runOnMainThread(Runnable {
                            if (isFinishing) {
                                return@Runnable
                            }
                            mPermissonSingleDialog.dismiss()
                            FloatWindow.dismissPermissionViewDelayed(this@DepthCleanActivity)
                            permissionTimer?.cancel()
                            permissionTimer = null
                            // onResume also clears permissionRequested. If the user came back
                            // first, this relaunch is skipped and onResume's path runs instead.
                            if (permissionRequested) {
                                permissionRequested = false
                                // 权限开启成功，刷新流程
                                RxBus.getDefault().post(FileObserverCommand())
                                if (!isFinishing) {
                                    finishActivity(10086)
                                    L.log("CODE_REQUEST_USAGE finish return main")
                                }
                                if (apk) {
                                    UpEventUtil.reportHomeBall()
                                }
                                // On success a fresh DepthCleanActivity is started and then the
                                // app manager for APKs. A FileObserverCommand is posted first, and
                                // the home-ball event is reported only when apk is true.
                                startActivity(
                                    Intent(
                                        this@DepthCleanActivity,
                                        DepthCleanActivity::class.java
                                    )
                                )
                                IntentUtil.startAppManageForApk(this@DepthCleanActivity, true)
                            }
                        })
                    }
                }
            }, 0L, 1000L)
        }
    }

    private fun checkApkPermission() {
        // Only the APK action is replayed. The ll_recommend id set by handleResidualClean does not
        // trigger anything here.
        if (pendingLayoutId == R.id.layout_app_manage) {
            onApkClick()
        }
    }

    private fun hasSpecialAppInstalled(): Boolean {
        // Checks AppInstallReceiver.anyInstalled against the package name of every AppSpecialClean
        // entry.
        val spInstalled = AppInstallReceiver.anyInstalled(
            *Arrays.asList(*AppSpecialClean.values()).map {
                it.pkgName
            }.toTypedArray()
        )
        return spInstalled
    }

    fun handleResidualClean() {
        reportEvent("DeepScan_MoreRecommendation_Residualfiles_Click")
        L.log("send body: onClickTrashClean from == " + -1)
        pendingLayoutId = R.id.ll_recommend
        // The permission float view is dismissed right away before the residual clean flow starts,
        // and -1 is passed as the from value.
        FloatWindow.dismissPermissionViewNow(this, false)
        if (moreRecommendPresenter.hasStoragePermission()) {
            startCleanPage(-1)
        } else {
            moreRecommendPresenter.requestStoragePermission(createRationaleListener())
        }
    }

    private fun onDownloadClean() {
        reportEvent("DeepScan_MoreRecommendation_DownClean_Click")
        // Both scan helpers are handed over through IntentModel before launch, and no permission
        // check is made on this path.
        IntentModel.setDownloadClearHelper(moreRecommendPresenter.getTempScanHelper())
        IntentModel.setDownloadClearSecondaryHelper(moreRecommendPresenter.getCacheScanHelper())
        startActivity(Intent(this, DownloadClearChooseActivity::class.java))
    }

//========================== Handler ========================

    private val handler = Handler()
    /**
     * Number of dots to draw next, cycling 1, 2, 3 and back to 1.
     */
    private var dotCount = 1
    /**
     * Draws dotCount dots into tv_func_loading and reposts itself every 400 ms. Only finish
     * removes it from the handler.
     */
    private val mScanningTextChangeRunnable: Runnable = object : Runnable {
        override fun run() {
            val dot = StringBuilder()
            for (i in 0 until dotCount) {
                dot.append(".")
            }
            val tvFuncLoading: TextView? = tv_func_loading
            if (tvFuncLoading != null) {
                tvFuncLoading.text = dot.toString()
            }
            dotCount++
            if (dotCount > 3) {
                dotCount = 1
            }
            handler.postDelayed(this, 400L)
        }
    }

    /**
     * Assigned in initPresenter and selected through currentPresenter when isIntelligentMode is
     * false.
     */
    private lateinit var moreRecommendPresenter: MoreRecommendPresenter


    /**
     * True while the intelligent tab is shown, and read by currentPresenter and onCountChanged.
     */
    private var isIntelligentMode = true
    /**
     * Set when usage access settings open, and cleared by onResume or by the poll timer, whichever
     * runs first.
     */
    private var permissionRequested = false
    /**
     * View id of the last action that was waiting on a permission, or 0 when none is pending.
     */
    private var pendingLayoutId = 0
    /**
     * Non-null only while permission polling runs, and set back to null when it is cancelled.
     */
    private var permissionTimer: Timer? = null
    /**
     * Assigned in resetAndShowPermissionDialog, which always runs before the timer that dismisses
     * it can start.
     */
    private lateinit var mPermissonSingleDialog: PermissonSingleDialog
    private lateinit var intelligentPresenter: IntelligentPresenter
    /**
     * Holds the rows for whichever tab is visible. Selection totals and cleaning read its data.
     */
    private var inttAdapter: IntelligentTransitionAdapter =
        IntelligentTransitionAdapter(this)
    /**
     * The last total from computeSelectedTotal, used by onCleanClick and cleanSelected.
     */
    private var selectedTotalSize = 0L

    private var trashSizeDisposable: Disposable? = null
    private var recommendDisposable: Disposable? = null

    fun startCleanPage(from: Int) {
        L.log("toCleanPage  send body: from = $from")
        val lastTime = SPHelper.getInstance().getLong("last_clean_trash_time", 0L)
        val delta = System.currentTimeMillis() - lastTime
        // If the last trash clean was less than 600000 ms (ten minutes) ago, the result page opens
        // with 0; otherwise the trash list opens. A missing key reads as 0, which makes delta
        // large. Example: 540000 ms since the last clean is below the limit, so the result page
        // opens.
        if (delta < 600000) {
            IntentUtil.startTrashCleanResult(this, from, 0)
        } else {
            IntentUtil.startTrashList(this, from)
        }
    }

    /**
     * Set true in initData and false by the adapter's finish runnable.
     */
    private var adReady = true


    /**
     * The last animator created by animateTopHead; each call replaces it.
     */
    private var topHeadAnimator: ValueAnimator? = null
}
