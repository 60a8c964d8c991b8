/*
 * Sets horizontal and bottom spacing for grid items, using caller-supplied lists of adapter
 * positions for the left and middle columns. Any other position gets the right-column spacing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImageCleanGridDecoration(
    private var spacing: Int, private var leftIndexList: ArrayList<Int>,
    private var middleIndexList: ArrayList<Int>
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The left list is checked first, so a position in both lists gets left offsets.
        if (leftIndexList.contains(position)) {
            outRect.left = 0
            outRect.right = spacing
        } else if (middleIndexList.contains(position)) {
            outRect.left = spacing / 2
            outRect.right = spacing / 2
        } else {
            outRect.left = spacing
            outRect.right = 0
        }
        // For example, spacing 20 gives left items 0/20, middle 10/10 and right 20/0, with a
        // bottom of 30 for all.
        outRect.bottom = (spacing * 1.5).toInt()
    }
}
