/*
 * Compares group titles with arguments swapped, giving descending order; the titles are formatted
 * date strings, so order follows their text order, and a null group throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo

/**
 * Sort by title, descending
 */
class RecentCollectComparator : Comparator<AppSpecialTimeExpandItemInfo?> {
    override fun compare(lhs: AppSpecialTimeExpandItemInfo?, rhs: AppSpecialTimeExpandItemInfo?): Int {
        return compareValues(rhs!!.title, lhs!!.title)
    }
}
