/*
 * Shows the results of a large-file scan as an expandable list and lets the user select, delete,
 * view or whitelist the files found, while LargeFileCleanPresenter does the scanning, selection
 * bookkeeping and deletion. initPresenter creates the presenter, initView builds the list with its
 * size header and subscribes to LargeFileRemoveCommand on RxBus, and initData starts the scan. The
 * LargeFileCleanContract.View overrides (setProgress, showLoading, setProgressSize,
 * setSelectedSize, setTotalSize) update the scan view, header, clean button and list, and
 * setProgressSize builds the adapter and wires the check and click listeners. The header
 * TextViews, mExpandAdapter and the presenter's selected size are shared state that every path
 * refreshes after a change. When the scan view reports completion, a feedback entry is added to
 * the title bar.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.WhiteListAddEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.LargeFileRemoveCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean.TrashCleanGlobalManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.CommonDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.FeedbackRemindDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.TrashAddWhiteListDialogHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanCacheManage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.submitFeedback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackPop
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FeedbackView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.adapter.expandable.HFNestedAdapterDivider
import com.pelrivik.android.base.coustom.view.recycler.HFRecyclerAdapter
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

import java.util.ArrayList

/**
 * 大文件清理
 */
class LargeFileCleanActivity : BaseActivity(), LargeFileCleanContract.View,
    LargeFileScanView.OnScanOverListener, OnFeedbackListener, FeedbackPop.OnBtnCallBack {
    /**
     * Created in initPresenter with this activity passed as both arguments; later calls use ?. so
     * anything run before then is skipped.
     */
    private var presenter: LargeFileCleanPresenter? = null
    private var headerAdapter: HFRecyclerAdapter? = null
    /**
     * Stays null until setProgressSize builds it; the RxBus subscriber and the posted redraws
     * check for null.
     */
    private var mExpandAdapter: LargeFileCleanExpandAdapter? = null
    /**
     * Both header TextViews are found in initView and written only by setSelectedSize.
     */
    private var tvSize: TextView? = null
    private var tvType: TextView? = null
    private var feedbackPop: FeedbackPop? = null
    private var mIsShowed: Boolean = false
    private var feedbackView: FeedbackView? = null
    /**
     * Bound to the main looper, so posted redraws run on the UI thread on a later loop pass.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun initPresenter() {
        presenter = LargeFileCleanPresenter(this, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Clears the first-visit flag as soon as the screen is built.
        SPHelper.getInstance().putBoolean("is_first_to_largefile_clean", false)
        this.setStatusBarColorRes(R.color.transparent)
        titleBar?.setBackgroundColorResource(resources.getColor(R.color.transparent))
        titleBar?.setSubPageTitle(R.string.Largefile_title)
        (findViewById<View>(AppR.id.layout_empty)?.findViewById<View>(AppR.id.tv_empty) as TextView)
            .setText(R.string.PictureCleanup_None)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppR.id.recycler_view)?.layoutManager = layoutManager
        val dividerItemDecoration = HFNestedAdapterDivider(this, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_recyclerview_divider_normal))
        findViewById<RecyclerView>(AppR.id.recycler_view)?.addItemDecoration(dividerItemDecoration)
        // Holds the header view now; the expandable adapter is set as its inner adapter later, in
        // setProgressSize.
        headerAdapter = HFRecyclerAdapter()
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_large_file_clean,
            findViewById<RecyclerView>(AppR.id.recycler_view), false)
        tvSize = headerView.findViewById(R.id.tv_cache_size)
        tvType = headerView.findViewById(R.id.tv_cache_type)
        headerAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView>(AppR.id.recycler_view)?.adapter = headerAdapter

        // bindToLifecycle ties the subscription to this activity, so removal commands stop
        // arriving once it is destroyed.
        RxBus.getDefault().toFlowable(LargeFileRemoveCommand::class.java)
            .compose(this.bindToLifecycle())
            .subscribe(Consumer { o ->
                val removeCommand = o as LargeFileRemoveCommand
                // A command is ignored when there is no presenter or no path to match.
                if (presenter == null || removeCommand.path == null) {
                    return@Consumer
                }
                if (null != mExpandAdapter) {
                    val data = mExpandAdapter!!.getData()
                    // namePosition and childs count the group and child indices for
                    // presenter.onChildCheck; a match in the third child of the second group
                    // passes (1, 2).
                    var namePosition = 0
                    for (trashGroup in data) {
                        var childs = 0
                        for (child in trashGroup.childList) {
                            if (removeCommand.path == child.path) {
                                // Deselecting first lets the presenter subtract the file from its
                                // selected size before the child leaves the list.
                                if (child.isSelect) {
                                    presenter?.onChildCheck(namePosition, childs, false, trashGroup, child)
                                }
                                trashGroup.totalSize -= child.getSize()
                                // The loop returns right after this removal, so the iteration
                                // never continues over the list it just changed.
                                trashGroup.childList.remove(child)
                                mExpandAdapter?.notifyDataSetChanged()
                                // isAnimal is false here, so a selected size of zero switches to
                                // the empty layout instead of finishing.
                                setSelectedSize(presenter!!.selectedSize, false)
                                ImageCleanCacheManage.removePath(child.path)
                                postRecommendData(child.getSize(), 1)
                                // Only the first child whose path matches is handled.
                                return@Consumer
                            }
                            ++childs
                        }
                        ++namePosition
                    }
                }
            }, Consumer { throwable -> L.error("SendReadNoteCommand e: " + throwable.message) })

    }

    /**
     * Clears the badge count and logs the click; the in-app popup appears only when
     * openFeedbackTicket returns false.
     */
    private fun showFeedbackPop() {
        feedbackView?.setCountNull()
        reportEvent("BigFiles_ScanningResult_FeedBack_Click")
        if (!IntentUtil.openFeedbackTicket(this)) {
            // Built once with its four option strings and reused on later taps until onStop drops
            // it.
            if (feedbackPop == null) {
                val arr = arrayOf(
                    getString(R.string.BigFiles_ScanResult_Content1),
                    getString(R.string.BigFiles_ScanResult_Content2),
                    getString(R.string.JunkFiles_ScanResult_Content4),
                    getString(R.string.BigFiles_ScanResult_Content3)
                )

                feedbackPop = FeedbackPop(this, arr, this)
            }
            feedbackPop?.show()
        }
    }

    override fun initListeners() {
        findViewById<Button>(AppR.id.btn_clean)?.setOnClickListener { onCleanClick() }
    }

    /**
     * Resets the background flag before asking the presenter to scan.
     */
    override fun initData() {
        SPHelper.getInstance().putBoolean("file_cache_is_background", false)
        presenter?.startScan()
    }

    /**
     * Pushes the scan view to 100% and hides it.
     */
    override fun showLoading() {
        findViewById<LargeFileScanView>(AppR.id.scan_view)?.updateProgress(100f, this)
        findViewById<LargeFileScanView>(AppR.id.scan_view)?.visibility = View.GONE
    }

    /**
     * Passing this as listener lets the scan view call onScanOver when it finishes.
     */
    override fun setProgress(progress: Float) {
        findViewById<LargeFileScanView>(AppR.id.scan_view)?.updateProgress(progress, this)
    }

    /**
     * Builds a new adapter on every call from the presenter's groups, wires its listeners,
     * installs it under the header and expands all groups.
     */
    override fun setProgressSize(progressSize: Long, totalSize: Long) {
        setSelectedSize(progressSize, false)
        setTotalSize(totalSize)
        mExpandAdapter = LargeFileCleanExpandAdapter()
        mExpandAdapter?.setData(presenter?.getTrashGroups())
        // Checks go to the presenter first; the list redraw is posted to a later main-loop pass
        // and skipped if the activity is finishing.
        mExpandAdapter?.setGroupCheckListener(object : LargeFileGroupItemViewHolder.OnGroupCheckListener {
            override fun onGroupChecked(groupPosition: Int, isCheck: Boolean, trashGroup: TrashGroup?) {
                presenter?.onGroupCheck(groupPosition, isCheck, trashGroup)
                mHandler.post {
                    if (isFinishing) {
                        return@post
                    }
                    mExpandAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Same pattern as the group listener: the presenter updates the selection, then a posted
        // redraw refreshes every row.
        mExpandAdapter?.setChildCheckListener(object : LargeFileChildItemViewHolder.OnChildCheckListener {
            override fun onChildCheck(groupPosition: Int, childPosition: Int, isChecked: Boolean, group: TrashGroup?, child: TrashChild?) {
                presenter?.onChildCheck(groupPosition, childPosition, isChecked, group, child)
                mHandler.post {
                    if (isFinishing) {
                        return@post
                    }
                    mExpandAdapter?.notifyDataSetChanged()
                }
            }
        })
        mExpandAdapter?.setChildClickListener(object : LargeFileChildItemViewHolder.OnChildClickListener {
            override fun onChildClick(groupPosition: Int, childPosition: Int, isVip: Boolean, group: TrashGroup, child: TrashChild) {
                // Type 9 opens the video player only when MediaFileUtil recognises the path as a
                // video; type 8 opens the photo browser; every other type gets the whitelist or
                // clean dialog.
                if (child.trashType == 9) {
                    reportEvent("BigFile_Video_Click")
                    if (MediaFileUtil.isVideoFile(child.path)) {
                        IntentUtil.startLargeFileVideoView(this@LargeFileCleanActivity, child.path, child.trashType)
                    }
                } else if (child.trashType == 8) {
                    reportEvent("BigFile_Picture_Click")
                    // Paths are collected in childList order, so childPosition indexes the tapped
                    // picture in the browser.
                    val pathList = ArrayList<String>()
                    for (trashChild in group.childList) {
                        pathList.add(trashChild.getPath())
                    }
                    PhotoBrowseActivity.start(this@LargeFileCleanActivity, pathList, childPosition)
                } else {
                    when (child.trashType) {
                        4 -> reportEvent("BigFile_APK_Click")
                        6 -> reportEvent("BigFile_Other_Click")
                        10 -> reportEvent("BigFile_Voice_Click")
                    }
                    // The dialog offers either cleaning the file or adding it to the whitelist;
                    // which one happens is decided by dialogViewHolder.selected.
                    val dlg = CommonDialog()
                    val dialogViewHolder = TrashAddWhiteListDialogHolder(this@LargeFileCleanActivity, child)
                    // Whitelisting happens on dismiss: if selected is still true, the child is
                    // whitelisted and dropped from the results without deleting the file.
                    dlg.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            if (dialogViewHolder.selected) {
                                addToWhiteList(child)
                                handleChildClean(groupPosition, childPosition, group, child, false)
                            }
                        }
                    })
                    // Tapping the whitelist button sets selected and switches to a revoke state;
                    // revoking clears selected and dismisses, so nothing is whitelisted.
                    dialogViewHolder.showHaveState(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            when (child.trashType) {
                                4 -> reportEvent("BigFile_APK_Click_Dialoge_Addwhitelist_Click")
                                6 -> reportEvent("BigFile_Other_Click_Dialoge_Addwhitelist_Click")
                                10 -> reportEvent("BigFile_Voice_Click_Dialoge_Addwhitelist_Click")
                            }
                            dialogViewHolder.selected = true
                            dialogViewHolder.showRevokeState(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialogViewHolder.resetButtons()
                                    // Cleared before dismissDialog, whose dismiss listener
                                    // reads it at once.
                                    dialogViewHolder.selected = false
                                    dlg.dismissDialog()
                                }
                            })
                            // After whitelist is chosen, the confirm button reads as completion
                            // rather than clean.
                            dlg.updateConfirmText(R.string.whitelist_Complete)
                        }
                    })
                    dlg.setTitle(child.name).setConfirmRes(R.string.whitelist_Clean).setCustomView(dialogViewHolder.rootView)
                            .setCallBack(object : CommonDialog.OnBtnCallBack {
                                override fun onCancel(integer: Int?) {
                                    when (child.trashType) {
                                        4 -> reportEvent("BigFile_APK_Click_Dialoge_Cancel_Click")
                                        6 -> reportEvent("BigFile_Other_Click_Dialoge_Cancel_Click")
                                        10 -> reportEvent("BigFile_Voice_Click_Dialoge_Cancel_Click")
                                    }
                                }

                                override fun onConfirm(v: Int?) {
                                    // With whitelist chosen, confirm does nothing here and the
                                    // dismiss listener does the work.
                                    if (dialogViewHolder.selected) {
                                        return
                                    }
                                    when (child.trashType) {
                                        4 -> reportEvent("BigFile_APK_Click_Dialoge_Clean_Click")
                                        6 -> reportEvent("BigFile_Other_Click_Dialoge_Clean_Click")
                                        10 -> reportEvent("BigFile_Voice_Click_Dialoge_Clean_Click")
                                    }
                                    handleChildClean(groupPosition, childPosition, group, child, true)
                                }
                            })
                    dlg.showDialog(supportFragmentManager)
                }
            }

        })

        headerAdapter?.setInnerAdapter(mExpandAdapter)
        headerAdapter?.notifyDataSetChanged()
        mExpandAdapter?.expandAll()

    }

    /**
     * Deselects the child, then either deletes the file and reports its size (isClean) or only
     * removes it from the result; both paths drop it from the image cache.
     */
    private fun handleChildClean(groupPosition: Int, childPosition: Int, group: TrashGroup,
                                 child: TrashChild, isClean: Boolean) {
        if (child.isSelect) {
            presenter?.onChildCheck(groupPosition, childPosition, false, group, child)
        }
        if (isClean) {
            postRecommendData(child.getSize(), 1)
            presenter?.deleteFile(child.path)
        } else {
            presenter?.removeFromResult(child.path)
        }
        ImageCleanCacheManage.removePath(child.path)
    }

    /**
     * Type 1 children are whitelisted per detail entry, others as themselves; a WhiteListAddEvent
     * is sent for each entry added.
     */
    private fun addToWhiteList(child: TrashChild) {
        if (child.trashType == 1) {
            for (details in child.getDetails()) {
                TrashWhiteListInfoDaoHelper.getInstance().add(details)
                UpEventUtil.sendEvent(WhiteListAddEvent(details.getPackageName(), details.getPath()))
            }
        } else {
            TrashWhiteListInfoDaoHelper.getInstance().add(child)
            UpEventUtil.sendEvent(WhiteListAddEvent(child.getPackageName(), child.getPath()))
        }
        // The count is 1 when the child has a path, otherwise the size of its file list; an empty
        // path with three files reports 3.
        postRecommendData(child.getSize(), if (!TextUtils.isEmpty(child.path)) 1 else child.getFileList().size)
        // Gathers the distinct paths to drop from TrashCleanGlobalManager: the file list for type
        // 1, the single path otherwise.
        val list = ArrayList<String>()
        if (child.trashType == 1) {
            for (path in child.getFileList()) {
                if (!list.contains(path)) {
                    list.add(path)
                }
            }
        } else {
            if (!list.contains(child.path)) {
                list.add(child.path)
            }
        }
        TrashCleanGlobalManager.getInstance().removeTrashPaths(list, false)
    }

    /**
     * Posts a RecommendDataCommand with first argument 1, the byte size and the given count.
     */
    fun postRecommendData(size: Long, key: Int) {
        RxBus.getDefault().post(RecommendDataCommand(1, size, key))

    }

    /**
     * Saves the size to preferences and writes the number and unit into the header. With isAnimal
     * true, a size of zero or less finishes the screen and anything else posts a redraw; with it
     * false, the size toggles the empty layout against the content.
     */
    override fun setSelectedSize(size: Long, isAnimal: Boolean) {
        SPHelper.getInstance().putLong("large_file_size", size)
        val selectUnit = StorageUtil.convertStorageSize(size)
        tvSize?.text = CleanUnitUtil.formatSize(selectUnit)
        tvType?.text = selectUnit.sizeUnit
        if (isAnimal) {
            if (size <= 0) {
                finish()
            } else {
                mHandler.post {
                    if (isFinishing) {
                        return@post
                    }
                    mExpandAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            if (size <= 0) {
                findViewById<View>(AppR.id.layout_empty)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(AppR.id.layout_content)?.visibility = View.GONE
            } else {
                findViewById<View>(AppR.id.layout_empty)?.visibility = View.GONE
                findViewById<RelativeLayout>(AppR.id.layout_content)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The button label is the clean string followed by the formatted total and unit in full-width
     * parentheses.
     */
    override fun setTotalSize(totalSize: Long) {
        val totalUnit = StorageUtil.convertStorageSize(totalSize)
        findViewById<Button>(AppR.id.btn_clean)?.let {
            it.text = String.format("%s（%s）", getString(R.string.Home_Ball_ButtonClean),
                    CleanUnitUtil.formatSize(totalUnit) + totalUnit.sizeUnit)
        }
        // The button is clickable and styled as active only when the total is above zero; zero or
        // less gets the ignored style.
        if (totalSize > 0) {
            findViewById<Button>(AppR.id.btn_clean)?.isClickable = true
            findViewById<Button>(AppR.id.btn_clean)?.setBackgroundResource(com.cylerix.android.battery.R.drawable.bg_button_clean)
        } else {
            findViewById<Button>(AppR.id.btn_clean)?.isClickable = false
            findViewById<Button>(AppR.id.btn_clean)?.background = resources.getDrawable(R.drawable.bg_button_ignored)
        }
    }

    /**
     * Marks that loading has been hidden.
     */
    override fun hideLoading() {
        mIsShowed = true
        BaseApp.runOnMainThread(Runnable {
        })
    }


    /**
     * Back goes through confirmExit so a running scan can be kept.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * If the user has turned off the reminder, the selection is deleted at once; otherwise a
     * confirm dialog deletes on confirm, and it is not shown while finishing.
     */
    fun onCleanClick() {
        reportEvent("Largefile_ScanningResult_Clean_Click")
        if (SPHelper.getInstance().getBoolean("large_file_delete_no_longer_remind", false)) {
            presenter?.deleteSelected()
        } else {
            reportEvent("Largefile_ScanningResult_Clean_TipDialoge_Show")
            if (!this@LargeFileCleanActivity.isFinishing) {
                LargeFileDeleteConfirmDialog(this,
                    com.pelrivik.android.base.common.dialog.CommonDialog.ConfirmListener { presenter?.deleteSelected() }).show()
            }
        }
    }

    private fun confirmExit() {
        // A null presenter also counts as not loading, since null != true, so the screen just
        // finishes.
        if (presenter?.isLoading() != true) {
            finish()
            return
        }
        if (!isFinishing) {
            // While loading, the user must confirm interrupting the scan before finish runs.
            com.pelrivik.android.base.common.dialog.CommonDialog(getString(R.string.InterruptScanCheckContent),
                    getString(R.string.InterruptScan),
                    object : com.pelrivik.android.base.common.dialog.CommonDialog.ConfirmListener {
                        override fun call(view: View?) {
                            finish()
                        }
                    }, true).show(supportFragmentManager, "")
        }
    }



    /**
     * Gives the presenter this activity through the contract.
     */
    override fun getActivity(): BaseActivity {
        return this
    }

    public override fun onPause() {
        super.onPause()
    }


    /**
     * Submits the chosen feedback options under the LargeFileClean tag with this as the progress
     * listener.
     */
    override fun onConfirm(feedbackList: ArrayList<String>?) {
        reportEvent("BigFiles_ScanningResult_FeedBack_FeedBack_Click")
        submitFeedback(this, null, null, "LargeFileClean", feedbackList, null, this)
    }

    /**
     * A loading dialog covers the submission until onFeedbackSuccess or onFeedbackFailure
     * dismisses it.
     */
    override fun onFeedbackStart() {
        showLoadingDialog()
    }

    /**
     * On success the popup's choices are reset before it closes, so a reopened popup starts empty.
     */
    override fun onFeedbackSuccess() {
        dismissLoadingDialog()
        feedbackPop?.resetSelection()
        feedbackPop?.dismiss()
        ToastUtils.showSubmitSuccess(this)
    }

    /**
     * On failure the selections are kept and only the popup closes.
     */
    override fun onFeedbackFailure() {
        dismissLoadingDialog()
        feedbackPop?.dismiss()
        ToastUtils.showSubmitFailure(this)
    }

    /**
     * Every exit path, including back, the interrupt dialog and an empty result, saves the
     * presenter's cache state first.
     */
    override fun finish() {
        presenter?.saveCacheState()
        super.finish()
    }

    /**
     * The popup is dismissed and dropped only when the activity is really finishing, not on a
     * plain stop.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            feedbackPop?.dismiss()
            feedbackPop = null
        }
    }

    /**
     * Called by the scan view when its progress completes; it adds the feedback entry and the
     * one-time reminder.
     */
    override fun onScanOver() {
        reportEvent("BigFiles_ScanningResult_FeedBack_Show")
        addFeedbackView()
        showFirstCleanRemind()
    }


    /**
     * Added to the title bar's right area with wrapped width and full height, with its badge
     * refreshed at once.
     */
    private fun addFeedbackView() {
        val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        feedbackView = FeedbackView(this, null)
        titleBar.rightParentView.addView(feedbackView, lp)
        feedbackView?.setRightViewVisibility(true)

        feedbackView?.refreshBadge()
        feedbackView?.setOnClickListener {
            showFeedbackPop()
        }
    }

    /**
     * The flag is cleared before the dialog is posted, so the reminder appears at most once even
     * if the activity closes within the 500 ms delay.
     */
    private fun showFirstCleanRemind() {
        if (SPHelper.getInstance().getBoolean("is_first_clean_large_file", true)) {
            SPHelper.getInstance().putBoolean("is_first_clean_large_file", false)
            BaseApp.postDelayed(Runnable {
                if (isFinishing) {
                    return@Runnable
                }
                FeedbackRemindDialog().showDialog(supportFragmentManager)
            }, 500)
        }
    }


    /**
     * Refreshes the badge on return, since the count may have changed while the screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        feedbackView?.refreshBadge()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_large_file_clean
    }
}
