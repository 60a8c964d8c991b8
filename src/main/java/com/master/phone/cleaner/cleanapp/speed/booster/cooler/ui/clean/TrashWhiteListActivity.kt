/*
 * Shows the trash whitelist as an expandable list, lets the user select entries and removes them
 * from the whitelist. The presenter is built first, loads the groups in initData and hands them
 * back through showTrashList, which builds the adapter and wires the group and child check
 * listeners. Every check, uncheck or removal ends in updateSelectState, which derives selectState
 * from the groups' status values. It also sets the select-all icon and the remove button from that
 * state, and shows the empty view once no group is left. Bulk removal goes through
 * TrashWhiteListDeleteDialog, which receives the sizes of the selected children and reports back
 * which sizes to drop.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.TrashWhiteListExpandAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashWhiteChildItemViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.TrashWhiteGroupItemViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanCacheManage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.FileCleanCacheManage
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import kotlinx.android.synthetic.main.activity_trash_white_list.*

class TrashWhiteListActivity : BaseActivity(), TrashWhiteListContract.View {

    // Built in initPresenter; it owns the check bookkeeping and cache removal for the groups shown
    // here.
    private lateinit var presenter: TrashWhiteListPresenter
    // Assigned only in showTrashList, which builds a fresh adapter each time a list arrives, so
    // any handler that touches it depends on the data having loaded.
    private lateinit var adapter: TrashWhiteListExpandAdapter
    private lateinit var layoutManager: LinearLayoutManager
    // Shared with showTrashList, which hangs the delete-animation-end refresh on it, and with
    // onChildRemove, which flags it as deleting.
    private lateinit var animator: TrashDefaultItemAnimator
    //0:未选 1:部分选中 2:全选
    var selectState = 2
        // Written only by updateSelectState, so it always mirrors the adapter's group statuses as
        // of the last recompute.
        private set
    override fun initPresenter() {
        presenter = TrashWhiteListPresenter(application, this)
    }

    override fun getLayoutId(): Int = R.layout.activity_trash_white_list


    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()
        titleBar.setSubPageTitle(R.string.whitelist_Title)
        titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)

        // showEmptyView also hides the title bar's right button, which stays hidden until
        // showTrashList receives a non-empty list and restores it.
        showEmptyView()
        emptyView.visibility = View.GONE

        initLayoutManager()
        layout_select.visibility = View.GONE
        animator = TrashDefaultItemAnimator()

        trashRecyclerView.itemAnimator = animator
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun initListeners() {

        iv_select_all.setOnClickListener {

            // Acts as a toggle: from all-selected (2) it unchecks everything, and from none (0) or
            // partial (1) it checks everything.
            when (selectState) {
                2 -> {
                    adapter.checkAll(false)
                }

                0, 1 -> {
                    adapter.checkAll(true)
                }
            }

            updateSelectState()
        }
        btnRemove.setOnClickListener {
            reportEvent("WhiteList_SelectAll_Delete_Click")
            showDeleteDialog()
        }
    }

    override fun onPageRightBtnClick() {
        super.onPageRightBtnClick()
        // The visibility of the selection bar decides the mode: entering it checks every item,
        // while leaving it only hides the bar and turns choose-all off on the adapter.
        if (layout_select.visibility == View.GONE) {
            reportEvent("WhiteList_SelectAll_Click")
            titleBar.setPageRightBtn(this, -1, R.string.Cancel)
            layout_select.visibility = View.VISIBLE
            adapter.checkAll(true)
            adapter.setChooseAll(true)
            updateSelectState()
        } else {
            titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
            layout_select.visibility = View.GONE
            adapter.setChooseAll(false)

        }
    }


    //显示空页面
    fun showEmptyView() {
        emptyView.findViewById<TextView>(R.id.tv_empty)
            .setText(R.string.whitelist_None)
        emptyView.visibility = View.VISIBLE
        emptyView.isClickable = true
        titleBar.setPageRightInVisible()
    }

    private fun initLayoutManager() {
        layoutManager = LinearLayoutManager(this)
        trashRecyclerView.layoutManager = layoutManager
    }

    // Starts from "all" and drops to 1 as soon as one group is not fully checked. The summed
    // statuses then decide whether anything is checked at all, e.g. statuses [2, 0] give state 1
    // and count 2, so remove stays enabled. Statuses [0, 0] give count 0, so the state becomes 0
    // and remove is disabled.
    private fun updateSelectState() {
        selectState = 2
        var checkCount = 0
        adapter.dataGroup.forEach {
            if (it.status != 2) {
                selectState = 1
            }
            checkCount += it.status
        }

        if (checkCount == 0) {
            selectState = 0
            btnRemove.isEnabled = false
        } else {
            btnRemove.isEnabled = true
        }

        when (selectState) {
            2 -> {
                iv_select_all.setImageResource(R.drawable.ic_choose)
            }
            1 -> {
                iv_select_all.setImageResource(R.drawable.trash_child_item_view_holder_01e9)
            }
            0 -> {
                iv_select_all.setImageResource(R.drawable.ic_un_choose)
            }
        }

        // Reached after removals empty the list, so the page falls back to the empty view.
        if (adapter.dataGroup.size == 0) {
           showEmptyView()
        }
    }

    override fun showTrashList(groupList: List<TrashGroup>) {
        if (groupList.size > 0) {
            emptyView.visibility = View.GONE
            titleBar.setPageRightBtn(this, -1, R.string.Picturecleaning_Recycle_Selectall)
        }

        adapter = TrashWhiteListExpandAdapter()
        adapter.setData(groupList)
        adapter.onGroupCheckListener =
            object : TrashWhiteGroupItemViewHolder.OnGroupCheckListener {
                override fun onGroupChecked(
                    groupPosition: Int,
                    isChecked: Boolean,
                    group: TrashGroup
                ) {
                    presenter.updateGroupCheck(groupPosition, isChecked, group)//更新组选中
                    adapter.notifyGroupChanged(groupPosition)
                    updateSelectState()
                }
            }

        animator.setOnDelAnimEndListener(object : TrashDefaultItemAnimator.OnDelAnimEndLinstner {
            override fun onDelAnimEnd() {
                // The full refresh is posted after the animator's delay so it runs once the delete
                // animation finishes, rebinding positions the piecemeal removals left stale.
                trashRecyclerView.postDelayed(
                    {
                        Log.e(
                            "xxxx",
                            "Invalid item position -------- 数据刷新"
                        )
                        adapter.notifyDataSetChanged()
                    }, animator.delay
                )
            }
        })
        adapter.onChildCheckListener =
            object : TrashWhiteChildItemViewHolder.OnChildCheckListener {

                override fun onChildChecked(
                    groupPosition: Int, childPosition: Int,
                    isChecked: Boolean, group: TrashGroup, child: TrashChild
                ) {
                    presenter.updateChildCheck(
                        groupPosition, childPosition,
                        isChecked, group, child
                    )//更新子组选中
                    adapter.notifyGroupChanged(groupPosition)
                    updateSelectState()
                }

                override fun onChildRemove(
                    groupPosition: Int,
                    childPosition: Int,
                    group: TrashGroup,
                    child: TrashChild, //是否进行删除List
                    isDelete: Boolean
                ) {
                    // A selected child is unchecked through the presenter before it disappears, so
                    // the group's check bookkeeping never keeps a child that no longer exists.
                    if (child.isSelect) {
                        presenter.updateChildCheck(
                            groupPosition,
                            childPosition, false, group, child
                        )//更新子组删除
                    }
                    // The presenter's cache removal runs only when isDelete is true; clearCache
                    // and the list removal below run either way.
                    if (isDelete) {
                        presenter.removeCache(
                            child.path,
                            child.packageName,
                            child.cacheType,
                            child.trashType
                        )
                    }
                    clearCache(child)

                    // The animator is put in deleting mode before the removal is notified, so it
                    // is already set when the delete animation starts.
                    animator.setDeleting(true)
                    adapter.notifyChildRemoved(groupPosition, childPosition)
                    group.childList.remove(child)

                    // When the last child goes, the group row is removed too. Its flat position is
                    // read while the group is still in dataGroup, before it is dropped.
                    if (group.childList.size == 0) {
                        adapter.notifyItemRemoved(adapter.getGroupFlatPosition(groupPosition))
                        adapter.dataGroup.remove(group)
                    }
                    updateSelectState()
                }
            }
        trashRecyclerView.adapter = adapter

        adapter.expandAll()
        // Expands the last group explicitly after expandAll, with index groupList.size - 1.
        adapter.expandGroup(groupList.size - 1)
        scheduleListAnimation()
        updateSelectState()
    }

    private fun clearCache(child: TrashChild) {
        // Only entries whose trashType is not 1 reset the shared file and image cache managers.
        if (child.trashType != 1) {
            FileCleanCacheManage.clear()
            ImageCleanCacheManage.clearCachedData()
        }
    }

    private fun scheduleListAnimation() {
        val lac =
            AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_anim_list)
        trashRecyclerView.setLayoutAnimation(lac)
        // The layout animation only plays on a fresh layout pass, so the adapter is refreshed
        // before the animation is scheduled.
        trashRecyclerView.adapter!!.notifyDataSetChanged()
        trashRecyclerView.scheduleLayoutAnimation()
    }

    fun showDeleteDialog() {
        val dialog = TrashWhiteListDeleteDialog()
        dialog.completeCallBack = object : TrashWhiteListDeleteDialog.CompleteCallBack {
            override fun onDeleteComplete(isCancelRemove: Boolean, selectedSizes: List<Long>?) {
                // Returns early if the activity is finishing or the dialog passed back no sizes,
                // so nothing is removed and no events or toast are reported.
                if (isFinishing) {
                    return
                }
                if (selectedSizes.isNullOrEmpty()) {
                    return
                }
                reportEvent("WhiteList_SelectAll_Delete_Deleting_Show")
                //执行删除操作
                ToastUtils.showText(getString(R.string.whitelist_RemoveSuccess))
                val iterator = adapter.dataGroup.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val childIterator = item.childList.iterator()
                    while (childIterator.hasNext()) {
                        val childLine = childIterator.next()
                        // Children are matched by size value, so every selected child whose size
                        // is in the list is removed.
                        if (childLine.isSelect && selectedSizes.contains(childLine.size)) {
                            childIterator.remove()
                            clearCache(childLine)
                        }
                    }
                    // Called for every group once its selected children are pruned, with zero
                    // positions, unchecked and no child, even for groups about to be dropped.
                    presenter.updateChildCheck(0, 0, false, item, null)
                    // Groups left with no children are removed through the outer iterator, so the
                    // loop never skips or revisits a group.
                    if (item.childList.size == 0) {
                        iterator.remove()
                    }
                }
                // A single full refresh follows, since one pass may remove children from several
                // groups and whole groups.
                adapter.notifyDataSetChanged()
                updateSelectState()
                reportEvent("WhiteList_SelectAll_Deleted_Show")
            }
        }

        dialog.setSelectedSizes(getSelectedSizes())
        dialog.show(supportFragmentManager)
    }

    // Collects the size of each selected child in group order and keeps duplicates, e.g. two
    // selected children of 10 and one of 5 give [10, 10, 5]. The delete callback later matches
    // children against these values.
    private fun getSelectedSizes(): MutableList<Long>{
        val selectedSizes = mutableListOf<Long>()
        val iterator = adapter.dataGroup.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val childIterator = item.childList.iterator()
            while (childIterator.hasNext()) {
                val childLine = childIterator.next()
                if (childLine.isSelect) {
                    selectedSizes.add(childLine.size)
                }
            }
        }
        return selectedSizes
    }
}
