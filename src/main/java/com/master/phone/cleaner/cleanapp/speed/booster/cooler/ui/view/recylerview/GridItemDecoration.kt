/*
 * Sets horizontal gaps around RecyclerView items from their adapter position. Position 0 gets no
 * left inset, position spanCount - 1 gets no right inset, and every other item gets space on both
 * sides.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(private val space: Int, private val spanCount: Int):RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        // Branches are checked in order, so with spanCount 1, position 0 takes the first branch.
        // With space 8 and spanCount 3, positions 0, 1 and 2 get left/right 8/8 except 0/8 and 8/0
        // at the ends, and position 3 falls to else with 8/8.
        when(position) {
            0 -> {
                // the first item
                outRect.left = 0
                outRect.right = space
            }
            spanCount - 1 -> {
                // the last item
                outRect.left = space
                outRect.right = 0
            }
            else -> {
                outRect.left = space
                outRect.right = space
            }
        }
    }
}
