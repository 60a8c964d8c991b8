/*
 * Comparator that orders files by lastModified, descending, and returns 0 on equal times; both
 * arguments must be non-null, since the !! throws NullPointerException on null.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean

import java.io.File
import java.util.Comparator

// Sorts files newest first
object DepthCleanModifiedComparator: Comparator<File> {
    override fun compare(o1: File?, o2: File?): Int {
        return compareByModified(o1!!, o2!!)
    }

    private fun compareByModified(file1: File, file2: File): Int {
        return when {
            file1.lastModified() > file2.lastModified() -> -1
            file1.lastModified() < file2.lastModified() -> 1
            else -> 0
        }
    }
}
