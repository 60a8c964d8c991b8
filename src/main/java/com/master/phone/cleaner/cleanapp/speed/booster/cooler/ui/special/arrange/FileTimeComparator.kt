/*
 * Compares lastModified with arguments swapped, giving descending order for the presenter's folder
 * scan; a null file throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange

import java.io.File

/**
 * Sort by time, newest first
 */
class FileTimeComparator : Comparator<File?> {
    override fun compare(lhs: File?, rhs: File?): Int {
        return compareValues(rhs!!.lastModified(), lhs!!.lastModified())
    }
}
