/*
 * Shows a swipeable pager of image paths, taken from a static list in the companion object, and
 * titles each page with that file's last-modified time. A path reaches this screen through start
 * or setPhotoPaths, which must run before the activity is created because initData reads the list
 * then. The share button adds the current path to a whitelist store. The delete button deletes the
 * file from disk after the user confirms. Both then post a LargeFileRemoveCommand on RxBus and
 * remove the path from the adapter's list, closing the screen when the list empties. Tapping a
 * photo shows or hides the title bar and bottom bar together.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.LargeFileRemoveCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.TrashWhiteListInfoDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.DeleteFileConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.TimeUtil

import java.io.File

import uk.co.senab.photoview.HackyViewPager

class PhotoBrowseActivity : BaseActivity() {

    lateinit var adapter: PhotoBrowsePagerAdapter

    /**
     * Built on first use; maps a view id to its findViewById result, and an id whose stored result
     * is null is looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Passed to the adapter in initData. INVISIBLE keeps the bars' space in the layout, so the
     * photo does not move when they are hidden.
     */
    private val pagerCallable = object : PhotoBrowsePagerAdapter.PhoneCallable {
        override fun onTap() {
            if (titleBar.visibility == View.VISIBLE) {
                titleBar.visibility = View.INVISIBLE
                (getCachedView(R.id.layoutBottomBar) as LinearLayout).visibility = View.INVISIBLE
            } else {
                titleBar.visibility = View.VISIBLE
                (getCachedView(R.id.layoutBottomBar) as LinearLayout).visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Static, so it holds the last list handed over until it is replaced, whichever activity
         * instance reads it.
         */
        private var photoPaths: List<String> = ArrayList()

        /**
         * i becomes the "currentPosition" extra and sets the first page. A null context returns
         * before the paths are stored.
         */
        fun start(context: Context?, pathList: List<String>, i: Int) {
            if (context == null) return
            setPhotoPaths(pathList)
            val intent = Intent(context, PhotoBrowseActivity::class.java)
            intent.putExtra("currentPosition", i)
            context.startActivity(intent)
        }

        fun setPhotoPaths(list: List<String>) {
            this.photoPaths = list
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(getString(com.android.pelrivik.baseui.R.string.Home_WhatsAppArrangement_Picture))
    }

    override fun initStatusBar() {
    }

    /**
     * btnShare runs ensureLoadingDialog, which whitelists the current photo. Each page change
     * refreshes the time title.
     */
    override fun initListeners() {
        (getCachedView(R.id.btnShare) as TextView).setOnClickListener {
            ensureLoadingDialog()
        }
        (getCachedView(R.id.btnDel) as TextView).setOnClickListener {
            confirmDelete()
        }

        (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTitle()
            }
        })
    }

    /**
     * Example: with 3 paths on item 2, removal leaves 2 paths, so 2 >= 2 and the pager moves to
     * index 1. On item 0 it stays at 0, which now shows the former second photo.
     */
    private fun ensureLoadingDialog() {
        reportEvent("BigFile_Picture_Ignore_Click")
        val currentItem = (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem
        val currentPath = adapter.getItem(currentItem)
        // An empty path closes the screen without changing the whitelist or the list.
        if (!TextUtils.isEmpty(currentPath) && adapter.count != 0) {
            TrashWhiteListInfoDaoHelper.getInstance().addFile(currentPath, 8)
            ToastUtils.showTextRes(com.android.pelrivik.baseui.R.string.whitelist_Entered)

            // 广播数据变化
            RxBus.getDefault().post(LargeFileRemoveCommand(currentPath))
            // 删除list数据
            val list = adapter.getPaths()
            // getPaths returns the adapter's own list, so removeAt changes the adapter data before
            // setData is called.
            list.removeAt(currentItem)
            adapter.setData(list)

            if (list.size == 0) {
                finish()
                return
            }

            if (currentItem >= list.size) {
                (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = adapter.count - 1
            } else {
                (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = currentItem
            }
        } else {
            finish()
        }
    }

    private fun confirmDelete() {
        reportEvent("BigFile_Picture_Clean_Click")
        reportEvent("BigFile_Picture_Clean_CheckDialoge_Show")

        val deleteFileConfirmDialog = DeleteFileConfirmDialog()
        deleteFileConfirmDialog.setOnConfirmDelListener(object : DeleteFileConfirmDialog.OnConfirmDelListener {
            override fun onConfirm() {
                reportEvent("BigFile_Picture_Clean_CheckDialoge_Delete_Click")
                // Deletion runs before onDeleteFinished, which has no body.
                deleteCurrentFile()
                onDeleteFinished()
            }

            override fun onCancel() {
                reportEvent("BigFile_Picture_Clean_CheckDialoge_Cancel_Click")
            }
        })

        // Skips showing the dialog while the activity is closing.
        if (!isFinishing) {
            deleteFileConfirmDialog.show(supportFragmentManager, DeleteFileConfirmDialog::class.java.name)
        }
    }

    // Nothing to do after a deletion
    private fun onDeleteFinished() {
    }

    private fun deleteCurrentFile() {
        val currentIndex = (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem
        val currentPathStr = adapter.getItem(currentIndex)
        val file = File(currentPathStr)
        // A missing file returns silently. If delete fails, the path stays in the list and no
        // command is posted.
        if (!file.exists()) return

        if (file.delete()) {
            RxBus.getDefault().post(LargeFileRemoveCommand(currentPathStr))
            val list = adapter.getPaths()
            list.removeAt(currentIndex)
            adapter.setData(list)
            if (list.size == 0) {
                finish()
                return
            }

            // Keeps the index in range after removal, as in ensureLoadingDialog.
            if (currentIndex >= list.size) {
                (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = adapter.count - 1
            } else {
                (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = currentIndex
            }
        }
    }

    override fun initData() {
        // Falls back to the first page when the extra is absent.
        val currentPosition = intent.getIntExtra("currentPosition", 0)
        adapter = PhotoBrowsePagerAdapter()
        adapter.setData(photoPaths)
        adapter.setCallable(pagerCallable)
        (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).adapter = adapter
        // -1 leaves the pager on its default item.
        if (currentPosition != -1) {
            (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = currentPosition
        }
        // With a single photo, the first page is forced whatever index was passed.
        if (adapter.count == 1 || currentPosition == 0) {
            (getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem = 0
        }

        updateTitle()
    }

    private fun updateTitle() {
        val paths = adapter.getPaths()
        if (paths.isEmpty()) {
            finish()
            return
        }
        // File.lastModified gives 0 when the file is missing, so a vanished file still gets a
        // title.
        val currentPath = paths.get((getCachedView(R.id.viewPagerPhoto) as HackyViewPager).currentItem)
        val time = File(currentPath).lastModified()
        titleBar.setSubPageTitle(TimeUtil.formatDateTime(time))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_browse
    }

    /**
     * Returns null when the id is not found in the layout, and the casts at the call sites then
     * fail.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
