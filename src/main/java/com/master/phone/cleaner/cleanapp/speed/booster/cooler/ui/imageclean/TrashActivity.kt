/*
 * Shows the images held in the app's trash as a three-column grid under a full-width description
 * row, and lets the user select them, then delete or restore them. initData clears expired trash
 * on an IO thread, sorts the rest, and fills the shared items list that TrashAdapter draws. Delete
 * and restore both hand the selected paths to a newly built ImageCleanDeleteProgressDialog, whose
 * callback removes the processed entries, rebuilds the grid decoration and refreshes the bottom
 * bar. Names of restored files pile up in restoredNames and are returned to the caller when the
 * user presses back.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RecommendDataCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteProgressDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.PropertyUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanGridDecoration
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_trash.*
import java.io.File
import java.util.concurrent.TimeUnit

class TrashActivity : BaseActivity() {
    companion object

    private lateinit var manager: GridLayoutManager
    /**
     * Built over the items list, so each change to items is shown only after a
     * notifyDataSetChanged call.
     */
    private var adapter: TrashAdapter? = null
    private val trashItemType = 1
    private val topItemType = 0

    /**
     * Once loaded, index 0 holds the TrashTopDescription row and every later entry is a TrashItem;
     * items.size == 1 therefore means the trash is empty.
     */
    private val items = ArrayList<MultiItemEntity>()
    /**
     * True while the title bar's right button reads select all; updateBottomBar flips it once
     * every item or no item is selected.
     */
    private var selectAllMode = true
    private var tipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: ImageCleanDeleteProgressDialog? = null
    /**
     * Filled by ensureLoadingDialog with positions whose index modulo 3 is 1, and passed with
     * rightPositions to ImageCleanGridDecoration.
     */
    private val leftPositions = ArrayList<Int>()
    private val rightPositions = ArrayList<Int>()
    /**
     * File names, not full paths, of restored images, sent back as the result in onBackPressed.
     */
    private val restoredNames = ArrayList<String>()
    private var gridDecoration: ImageCleanGridDecoration? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_trash
    }

    override fun initView(bundle: Bundle?) {
        reportEvent("PictureCleanup_Recycle_List_Show")
        initTitleBar()
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.image_clean_divide_bg))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.image_clean_divide_bg))
        titleBar.setSubPageTitle(R.string.Picturecleaning_Recycle)
        titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)

        adapter = TrashAdapter(items)
        manager = GridLayoutManager(this, 3)
        rvTrash.layoutManager = manager
        rvTrash.adapter = adapter

        // Runs while items is still empty, so the first decoration is added before any image data
        // arrives.
        ensureLoadingDialog()
        tipDialog = ImageCleanDeleteTipDialog(0)
        tipDialog?.cancelFunc = {
            reportEvent("PictureCleanup_Recycle_List_Delete_TipDialogeCancle_Click")
        }
        // Confirming the tip dialog runs the same steps as the do-not-disturb branch of the delete
        // button.
        tipDialog?.confirmFunc = {
            reportEvent("PictureCleanup_Recycle_List_Delete_TipDialogeConfirm_Click")
            reportEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
            startDeleteProgress()
            if (!isFinishing) {
                progressDialog?.showDialog(supportFragmentManager)
            }
        }
    }

    override fun initListeners() {
        btnDelete.setOnClickListener {
            reportEvent("PictureCleanup_Recycle_List_Delete_Click")
            val paths = getSelectedPaths()
            if (paths.size == 0) {
                return@setOnClickListener
            }

            // When this preference is true, the confirmation dialog is skipped and deletion starts
            // at once.
            val donotDisturb = SPHelper.getInstance().getBoolean("image_clean_donot_disturb", false)
            if (donotDisturb) {
                reportEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
                startDeleteProgress()
                if (!isFinishing) {
                    progressDialog?.showDialog(supportFragmentManager)
                }
            } else if (!isFinishing){
                tipDialog?.showDialog(supportFragmentManager)
            }
        }

        btnRecover.setOnClickListener {
            reportEvent("PictureCleanup_Recycle_List_Restore_Click")
            reportEvent("PictureCleanup_Recycle_List_Restoring_Show")
            val paths = getSelectedPaths()
            // An empty selection does nothing, so no progress dialog is opened with zero paths.
            if (paths.size == 0) {
                return@setOnClickListener
            }
            startRestoreProgress()
            if (!isFinishing) {
                progressDialog?.showDialog(supportFragmentManager)
            }
        }
    }

    /**
     * Selects or clears every TrashItem depending on selectAllMode; updateBottomBar then flips the
     * mode and the button label for the next click.
     */
    override fun onPageRightBtnClick() {
        if (selectAllMode) {
            reportEvent("PictureCleanup_Recycle_List_SelectAll_Click")
            items.forEach {
                if (it is TrashItem) {
                    it.selected = true
                }
            }
        } else {
            items.forEach {
                if (it is TrashItem) {
                    it.selected = false
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateBottomBar()
    }

    override fun initData() {
        // Expired files are removed before the listing, so only files still within the retention
        // period are shown.
        Observable.create(ObservableOnSubscribe<ArrayList<File>> { emitter ->
            CleanUtils.getInstance().clearExpiredTrash(FileConstants.retentionDays)
            val files = CleanUtils.getInstance().getTrashFiles() as ArrayList<File>
            // newest first
            files.sortWith(Comparator { file1, file2 ->
                when {
                    file1.lastModified() > file2.lastModified() -> -1
                    file1.lastModified() < file2.lastModified() -> 1
                    else -> 0
                }
            })
            // Exactly one list is emitted; onNext appends it to items, so the header row is added
            // once per initData call.
            emitter.onNext(files)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<File>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ArrayList<File>) {
                    items.add(TrashTopDescription())
                    t.forEach {
                        items.add(TrashItem().apply {
                            path = it.absolutePath
                        })
                    }
                    // Installed after items are filled, so the full-width header row is laid out
                    // once the first refresh lands.
                    setupSpanSizeLookup()
                    adapter?.notifyDataSetChanged()
                    updateBottomBar()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
    }

    private fun setupSpanSizeLookup() {
        // the top description takes the whole row, trash images one cell each
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter?.getItem(position)
                // The 3 must match the span count given to the GridLayoutManager in initView, or
                // the header row would not fill exactly one row.
                return if (item?.itemType == topItemType) 3 else 1
            }
        }
    }

    /**
     * Makes one pass over the TrashItems. With three items and one selected, hasSelected is true
     * while allSelected and noneSelected are false, so both buttons turn active and the select-all
     * mode stays as it was. Only a full or empty selection changes the title button.
     */
    private fun updateBottomBar() {
        // Only the header row is left, so the grid and bottom bar give way to the empty view.
        if (items.size == 1) {
            rvTrash.visibility = View.GONE
            bottomBar.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            var hasSelected = false
            var allSelected = true
            var noneSelected = true
            items.forEach {
                if (it is TrashItem) {
                    if (it.selected) {
                        noneSelected = false
                        hasSelected = true
                    } else {
                        allSelected = false
                    }
                }
            }
            if (hasSelected) {
                btnRecover.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.recover_choosed), null, null)
                btnRecover.setTextColor(ContextCompat.getColor(this, R.color.t2))
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.trash_delete_choosed), null, null)
                btnDelete.setTextColor(ContextCompat.getColor(this, R.color.t2))
            } else {
                btnRecover.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.recover_default), null, null)
                btnRecover.setTextColor(ContextCompat.getColor(this, R.color.t4))
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.trash_delete_default), null, null)
                btnDelete.setTextColor(ContextCompat.getColor(this, R.color.t4))
            }
            if (allSelected) {
                selectAllMode = false
                titleBar.setPageRightBtn(this, -1, R.string.Cancel)
            }
            // If items were empty, both allSelected and noneSelected stay true; this check runs
            // last, so the mode ends as select all.
            if (noneSelected) {
                selectAllMode = true
                titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
            }
        }

    }

    private fun startDeleteProgress() {
        // A new dialog is built for each run and takes a copy of the selection at this moment;
        // mode 0 here, mode 1 for restore.
        progressDialog = ImageCleanDeleteProgressDialog(0)
        progressDialog?.setPathsAndCallback(getSelectedPaths(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onSizeCleaned(cleaned: Long) {
                reportEvent("PictureCleanup_Recycle_List_Delete_DeletingSuccess_Show")
            }

            override fun onPathsProcessed(pathes: ArrayList<String>) {
                // The callback gets the paths actually processed, which may differ from the ones
                // requested, so only those entries are removed.
                removeDeletedPaths(pathes)
                updateBottomBar()
                RxBus.getDefault().post(RecommendDataCommand(5, 0L, 0))
            }

            override fun onComplete2() {
            }

            override fun onCancel() {
            }
        })
    }

    private fun startRestoreProgress() {
        progressDialog = ImageCleanDeleteProgressDialog(1)
        progressDialog?.setPathsAndCallback(getSelectedPaths(), object : ImageCleanDeleteProgressDialog.StatusCallBack {
            override fun onSizeCleaned(cleaned: Long) {
                reportEvent("PictureCleanup_Recycle_List_RestoringSuccess_Show")
            }

            override fun onPathsProcessed(pathes: ArrayList<String>) {
                // Restored paths are counted before they are dropped from the list.
                PropertyUtil.recordTrashRecoverNum(pathes.size)
                removeRestoredPaths(pathes)
                updateBottomBar()
                RxBus.getDefault().post(RecommendDataCommand(5, 0L, 0))
            }

            override fun onComplete2() {
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * 移除已删除图片
     */
    fun removeDeletedPaths(imagePathList: java.util.ArrayList<String>) {
        // Loops over a copy so entries can be removed from items without disturbing the loop;
        // removal matches on the full path string.
        ArrayList<MultiItemEntity>(items).forEach {
            if (it is TrashItem && imagePathList.contains(it.path)) {
                items.remove(it)
            }
        }
        // Positions shift after removal, so the grid decoration is rebuilt from the new order.
        ensureLoadingDialog()
        // Does not update the bottom bar; every caller calls updateBottomBar itself afterwards.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 移除已还原图片
     */
    fun removeRestoredPaths(imagePathList: java.util.ArrayList<String>) {
        // Same removal as removeDeletedPaths; it also records each file's name for the result
        // returned on back.
        ArrayList<MultiItemEntity>(items).forEach {
            if (it is TrashItem && imagePathList.contains(it.path)) {
                items.remove(it)
            }
        }
        ensureLoadingDialog()
        adapter?.notifyDataSetChanged()
        imagePathList.forEach {
            restoredNames.add(File(it).name)
        }
    }

    fun ensureLoadingDialog() {
        val itemSpace = resources.getDimensionPixelOffset(R.dimen.grid_space_imageclean)
        // The old decoration is removed before a new one is added, so at most one stays on
        // rvTrash.
        if (gridDecoration != null) {
            rvTrash.removeItemDecoration(gridDecoration!!)
        }
        // collect the positions of the middle and right column for the spacing decoration
        var position = 0
        items.forEach {
            // Counts every entry, the header at position 0 included, so the column index follows
            // adapter positions.
            val mod = position % 3
            if (mod == 1) {
                leftPositions.add(position)
            } else if (mod == 2) {
                rightPositions.add(position)
            }
            position++
        }
        gridDecoration = ImageCleanGridDecoration(itemSpace, leftPositions, rightPositions)
        rvTrash.addItemDecoration(gridDecoration!!)
    }

    fun getSelectedPaths(): ArrayList<String> {
        val result = ArrayList<String>()
        items.forEach {
            if (it is TrashItem && it.selected) {
                // The non-null assertion holds because initData sets a path on every TrashItem it
                // creates.
                result.add(it.path!!)
            }
        }
        return result
    }

    private inner class TrashAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(topItemType, R.layout.item_trash_top)
            addItemType(trashItemType, R.layout.item_trash)
        }

        @SuppressLint("StringFormatMatches")
        override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            // Header rows use a fixed layout and need no binding, so only trash items are filled
            // in.
            if (item?.itemType == trashItemType) {
                val trashItem = item as TrashItem
                val ivChoose = holder?.getView<ImageView>(R.id.ivChoose)
                val tvDay = holder?.getView<TextView>(R.id.tvDay)
                tvDay?.text = getString(R.string.Picturecleaning_Recycle_days, trashItem.daysLeft)
                if (trashItem.selected) {
                    ivChoose?.setImageResource(R.drawable.ic_choose)
                } else {
                    ivChoose?.setImageResource(R.drawable.ic_unchoose)
                }
                // Toggling one item rebinds the whole list and recomputes the bottom bar, keeping
                // the select-all label in step.
                ivChoose?.setOnClickListener {
                    trashItem.selected = !trashItem.selected
                    notifyDataSetChanged()
                    updateBottomBar()
                }
                GlideUtils.loadThumbnail(trashItem.path, holder?.getView<ImageView>(R.id.iv_thumb))
                holder?.itemView?.setOnClickListener {
                    // Request code 12 is the one onActivityResult checks to remove the item the
                    // viewer acted on.
                    this@TrashActivity.startActivityForResult(Intent(this@TrashActivity, ViewImageActivity::class.java).apply {
                        putExtra("intent_path_image_path", trashItem.path)
                        putExtra("intent_param_mode", 1)
                    }, 12)
                }
            }
        }
    }

    private inner class TrashTopDescription : MultiItemEntity {
        override fun getItemType(): Int {
            return topItemType
        }

    }

    private inner class TrashItem : MultiItemEntity {
        override fun getItemType(): Int {
            return trashItemType
        }

        /**
         * The setter works out daysLeft from the file's last-modified time before storing the
         * path, so path has to be assigned for daysLeft to mean anything.
         */
        var path: String? = null
            set(value) {
                // days left before the file is removed from the trash
                val file = File(value)
                val lastMod = System.currentTimeMillis() - file.lastModified()
                // Whole days are found by integer division: a file modified 2.5 days ago gives 2,
                // so daysLeft is retentionDays minus 2.
                daysLeft = FileConstants.retentionDays - (lastMod / TimeUnit.DAYS.toMillis(1)).toInt()
                field = value
            }
        var selected: Boolean = false
        var daysLeft = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val imagePath = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            // The default of 1 counts as a deletion; only an operation type of 2 is treated as a
            // restore.
            val operationType = data.getIntExtra("OPERATION_TYPE", 1)
            if (operationType == 2) {
                // The viewer acts on a single image, so its path is wrapped in a one-element list
                // for the shared removal methods.
                removeRestoredPaths(arrayListOf(imagePath))
            } else {
                removeDeletedPaths(arrayListOf(imagePath))
            }
            RxBus.getDefault().post(RecommendDataCommand(5, 0L, 0))
            updateBottomBar()
        }
    }

    override fun onBackPressed() {
        // The restored names are put under the same key name the viewer uses to return its image
        // path.
        val result = Intent().apply {
            putExtra("INTENT_RESULT_IMAGE_PATH", restoredNames)
        }
        // The result is set only on the back-button path, and always with RESULT_OK, even when
        // nothing was restored.
        setResult(Activity.RESULT_OK, result)
        super.onBackPressed()
    }

    override fun initPresenter() {
    }
}
