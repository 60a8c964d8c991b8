/*
 * Holds one process-wide list of large-file trash groups shared between screens. setList copies
 * the given groups in and resets each group's chosen size, expansion and check state, plus the
 * selection of each child in groups that have a child list, so the list starts unselected.
 * removePathIfLarge drops a path from the list and lowers its group's total.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils

import java.io.File

object FileCleanCacheManage {

    /**
     * getList returns this same instance, so callers that modify it change the shared state
     * directly.
     */
    private val largeFileTrashGroupList: ArrayList<TrashGroup> =
            ArrayList()

    fun getList(): ArrayList<TrashGroup> {
        return largeFileTrashGroupList
    }

    fun clear() {
        largeFileTrashGroupList.clear()
    }

    /**
     * Groups are stored by reference, so the resets below also change the objects the caller
     * passed in.
     */
    fun setList(list: List<TrashGroup>) {
        largeFileTrashGroupList.clear()
        largeFileTrashGroupList.addAll(list)
        for (group in largeFileTrashGroupList) {
            group.chooseSize = 0
            group.setExpand(false)
            group.checked = (false)
            val childList: List<TrashChild>? = group.childList
            childList?.let {
                for (child in it) {
                    child.isSelect = (false)
                    child.setSelect(false)
                }
            }

        }
    }

    /**
     * The file must still exist, so this has to be called before deleting it; a missing path
     * returns with the list unchanged.
     */
    fun removePathIfLarge(path: String) {
        if (largeFileTrashGroupList.isEmpty()) return
        val f = File(path);
        // only files larger than 10 MB are listed
        if (!f.exists() || f.length() <= CleanUtils.LARGE_FILE_SIZE) return
        val it = largeFileTrashGroupList.iterator()
        while (it.hasNext()) {
            val group = it.next()
            if (group.childList == null) continue
            val iterator = group.childList.iterator()
            while (iterator.hasNext()) {
                val child = iterator.next()
                if (path == child.path) {
                    // For example, a group total of 50 MB with a matching 12 MB child becomes 38
                    // MB. Removal goes through the iterator, and every matching child in every
                    // group is removed.
                    group.setTotalSize(group.totalSize - child.size)
                    iterator.remove()
                }
            }
        }
    }




}
