/*
 * Saves and restores groups of file paths as JSON in shared preferences under a single key. Saving
 * wraps the map in SimilarDataSp, and loading parses it back and prunes it, so the returned groups
 * match the files still on disk.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.JsonUtil
import com.pelrivik.android.base.utils.SPHelper
import java.io.File

object SimilarData {
    fun saveSimilarData(value:HashMap<String,ArrayList<String>>) {
        val similarData = SimilarDataSp()
        similarData.groups = value
        SPHelper.getInstance().putString("similar_data", JsonUtil.toJson(similarData))
    }

    // Drops paths whose files no longer exist, then groups left with a single entry
    fun loadSimilarData():HashMap<String,ArrayList<String>> {
        val dataStr = SPHelper.getInstance().getString("similar_data", "")
        val similarData = JsonUtil.fromJson(SimilarDataSp::class.java, dataStr)
        // Missing paths are collected first and removed afterwards, because removing from a list
        // while looping over it would throw ConcurrentModificationException.
        val deleteItem = HashMap<String, String>()
        val groups = HashMap<String, ArrayList<String>>()
        // The copy shares its lists with similarData.groups, so a path removed through either map
        // is gone from both.
        groups.putAll(similarData.groups)
        for (group in groups) {
            for (path in group.value) {
                if (!File(path).exists()) {
                    deleteItem[path] = group.key
                }
            }
        }
        for (del in deleteItem) {
            similarData.groups[del.value]?.remove(del.key)
            groups[del.value]?.remove(del.key)
        }
        // This loop walks the copy but removes from similarData.groups, so the map being changed
        // is not the one being iterated. For example, with paths a and b where b is missing, the
        // group shrinks to one entry and is dropped.
        val inner = groups.iterator()
        while (inner.hasNext()) {
            val group = inner.next()
            if (group.value.size == 1) {
                similarData.groups.remove(group.key)
            }
        }
        return similarData.groups
    }
}
