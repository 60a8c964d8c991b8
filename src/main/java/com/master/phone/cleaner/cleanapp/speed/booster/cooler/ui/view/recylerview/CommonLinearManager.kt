/*
 * A vertical, non-reversed LinearLayoutManager whose smooth scrolling stops with the target item's
 * top edge at the top of the list. Each smoothScrollToPosition call builds a fresh
 * TopSnappedSmoothScroller, gives it the target and starts it. The scroller asks the enclosing
 * manager for the scroll direction.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CommonLinearManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {
    companion object {
        private val TAG = CommonLinearManager::class.java.name
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val scroller = TopSnappedSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@CommonLinearManager.computeScrollVectorForPosition(targetPosition)
        }

        /**
         * SNAP_TO_START aligns the item's top with the list's top, even when the item is already
         * partly visible.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
