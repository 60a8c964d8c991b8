/*
 * Runs one of three file operations on a list of image paths and shows its progress. Mode 0
 * deletes each file, mode 1 restores each file from trash to its original path, and mode 2 moves
 * each file into the trash directory. setPathsAndCallback must run before initView, because
 * initView reads the lateinit imagePathList. initView measures every file's size first. It then
 * handles the paths one at a time on an RxJava io thread and sends the running count to the main
 * thread, where the counter and progress bar are updated. Finishing or pressing Cancel reports the
 * processed paths and sizes through StatusCallBack and then dismisses the dialog.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R as BaseR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.UseReportManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.FileCleanCacheManage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AppSpecialDeleteProgressView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.FileUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class ImageCleanDeleteProgressDialog @JvmOverloads constructor(val mode: Int, // 0: clean, 1: restore, 2: move to trash
                                     val subType: Int = 0 //复制到trash 标识
) : BaseDialog() {
    private lateinit var imagePathList: ArrayList<String>
    /**
     * Count of paths handled so far, incremented on the io thread. Cancel uses it as the cut-off
     * index, so a count of 3 means paths 0 to 2 are reported.
     */
    private var progress = 0
    /**
     * Only modes 0 and 2 add to this, so completion reports 0 in mode 1.
     */
    private var cleanedSize = 0L
    var statusCallBack: StatusCallBack? = null
        private set
    /**
     * Holds sizes by the same index as imagePathList, measured before any file is touched. Cancel
     * can then add up the sizes of files that have already been deleted or moved.
     */
    private val imagePathListSizes = ArrayList<Long>()
    /**
     * Assigned in onSubscribe; the Cancel button disposes it so that the remaining paths are not
     * handled.
     */
    private lateinit var disposable: Disposable

    /**
     * On completion, onComplete2, onPathsProcessed and onSizeCleaned are called in that order. On
     * Cancel, onCancel comes first, followed by onPathsProcessed with the processed prefix and
     * then onSizeCleaned.
     */
    interface StatusCallBack {
        fun onComplete2()
        fun onSizeCleaned(sizeCleaned: Long)
        fun onPathsProcessed(processedPaths: ArrayList<String>)
        fun onCancel()
    }

    companion object {
        private const val TAG = "ImageCleanDeleteProgressDialog"
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_image_clean_delete_progress
    }

    override fun bindViews(view: View) {

    }

    override fun initView() {
        if (mode == 1) {
            view!!.findViewById<TextView>(R.id.tvDesc).text = getString(BaseR.string.Picturecleaning_Recycle_restoring)
            view!!.findViewById<TextView>(R.id.btnCancel).text =
                    getString(BaseR.string.Picturecleaning_Recycle_cancelrestore)
        } else {
            view!!.findViewById<TextView>(R.id.tvDesc).text = getString(BaseR.string.PictureCleanup_Deleting)
            view!!.findViewById<TextView>(R.id.btnCancel).text =
                    getString(BaseR.string.PictureCleanup_Deleting_Cancel)
        }
        // Sizes are read here, before the stream starts altering files.
        for (path in imagePathList) {
            val size = CleanUtils.getInstance().getFileSize(path)
            imagePathListSizes.add(size)
        }
        // Shows the total as "/N" next to the running count in tvDeleteum.
        view!!.findViewById<TextView>(R.id.tvTotalNum).text = "/${imagePathList.size}"
        // handle each path off the main thread and emit the running count
        Observable.fromIterable(imagePathList)
                .flatMap<Int> {
                    if (mode == 1) {
                        val file = File(it)
                        val name = file.name
                        // Trash files are named "<subType>:<encoded path>", as mode 2 writes them,
                        // so the part after the first colon decodes to the restore target. A name
                        // with no colon makes split()[1] throw, and the stream ends in onError.
                        val targetFileName = CleanUtils.decodePath(name.split(":")[1])
                        // The trash copy is deleted only after the copy has succeeded.
                        if (FileUtils.copyFile(File(it), File(targetFileName))) FileUtils.deleteFile(it)
                        FileCleanCacheManage.removePathIfLarge(it)
                    } else if (mode == 0) {
                        // The size is read before deletion, because the file no longer exists
                        // afterwards.
                        cleanedSize += CleanUtils.getInstance().getFileSize(it)
                        CleanUtils.getInstance().deleteFile(it)
                        FileCleanCacheManage.removePathIfLarge(it)
                    } else if(mode ==2){
                        val size = CleanUtils.getInstance().getFileSize(it)
                        cleanedSize += size
                        // The trash copy is named trashDir/subType:encodedAbsolutePath, and the
                        // original is deleted only if the copy succeeds. The size is added to
                        // cleanedSize whether or not the copy succeeds.
                        if (FileUtils.copyFile(
                            File(it),
                            File(FileConstants.trashDir  + File.separator + "$subType:" +  CleanUtils.encodePath(File(it).absolutePath))
                        )) FileUtils.deleteFile(it)
                        FileCleanCacheManage.removePathIfLarge(it)
                    }

                    // The count goes up even when a copy fails and the file stays where it is.
                    progress++
                    try {
                        // The pause is 100 ms per file, so 20 files take at least 2 seconds.
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                        // Sets the interrupt flag again so that code later on this thread can
                        // still see the interrupt.
                        Thread.currentThread().interrupt()
                    }
                    Observable.just(progress)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Int) {
                        showProgress(t)
                    }

                    override fun onComplete() {
                        // Waits 500 ms and acts only if the dialog is still visible. If Cancel has
                        // already dismissed the dialog, the branch only logs, so the callbacks are
                        // not reported twice.
                        BaseApp.postDelayed(Runnable {
                            if (isVisible) {
                                LogUtil.log(TAG, "onComplete,isVisible true")
                                statusCallBack?.onComplete2()
                                if (mode == 1) {
                                    ToastUtils.showText(
                                        getString(
                                            BaseR.string.Picturecleaning_Recycle_restoresuccess,
                                            imagePathList.size
                                        )
                                    )
                                } else {
                                    ToastUtils.showText(
                                        getString(
                                            BaseR.string.Picturecleaning_Recycle_deletesuccess,
                                            imagePathList.size
                                        )
                                    )
                                }
                                statusCallBack?.onPathsProcessed(imagePathList)
                                LogUtil.log(TAG, "图片清理，回调Size$cleanedSize")
                                statusCallBack?.onSizeCleaned(cleanedSize)
                                // Only mode 2 records anything; see reportUsage.
                                reportUsage(cleanedSize,progress)
                                this@ImageCleanDeleteProgressDialog.dismiss()
                            } else {
                                LogUtil.log(TAG, "onComplete完成,isVisible false")
                            }
                        }, 500)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }


                    private fun showProgress(t: Int) {
                        // Skips the update once the view is gone. The fraction is the displayed
                        // count divided by the list size, so 3 of 12 gives 0.25.
                        if (view?.findViewById<TextView>(R.id.tvDeleteum) != null) {
                            view!!.findViewById<TextView>(R.id.tvDeleteum).text = "${progress}"
                            view!!.findViewById<AppSpecialDeleteProgressView>(R.id.progressView)
                                .setProgressNum(view!!.findViewById<TextView>(R.id.tvDeleteum).text
                                        .toString().toDouble() / imagePathList.size.toDouble())
                        }
                    }


                })
    }

    /**
     * Wires the Cancel button, which reports only the files handled before the click.
     */
    override fun initData() {
        view!!.findViewById<TextView>(R.id.btnCancel)
            .setOnClickListener(View.OnClickListener {
                statusCallBack?.onCancel()
                dismiss()
                // Dismisses first and then disposes, so files not yet reached stay untouched.
                disposable.dispose()
                // subList is a view, so the prefix is copied into a new ArrayList. With progress
                // 3, paths 0 to 2 are reported, and their size is sizes[0]+sizes[1]+sizes[2].
                statusCallBack?.onPathsProcessed(ArrayList(imagePathList.subList(0, progress)))
                var size = 0L
                for (i in 0 until progress) {
                    size += imagePathListSizes[i]
                }
                statusCallBack?.onSizeCleaned(size)
                reportUsage(size,progress)
                // The toast shows the number handled so far, not the list size.
                if (mode == 1) {
                    ToastUtils.showText(
                        getString(
                            BaseR.string.Picturecleaning_Recycle_restoresuccess,
                            progress
                        )
                    )
                } else {
                    ToastUtils.showText(
                        getString(
                            BaseR.string.Picturecleaning_Recycle_deletesuccess,
                            progress
                        )
                    )
                }
            })
    }

    /**
     * Passes size and count to UseReportManager only in mode 2 (move to trash); the other modes
     * report nothing.
     */
    fun reportUsage(size:Long,count:Int){
        if(mode == 2){
            UseReportManager.addCleanResult(size,count)
        }
    }

    /**
     * Returning false leaves every key event, including Back, to the default handling.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Must be called before the dialog is shown, because initView reads imagePathList right away.
     */
    fun setPathsAndCallback(paths: ArrayList<String>,callBack: StatusCallBack){
        imagePathList= paths
        statusCallBack = callBack
    }
}
