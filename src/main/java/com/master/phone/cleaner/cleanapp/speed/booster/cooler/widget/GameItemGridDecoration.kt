/*
 * Computes each grid item's offsets from its adapter position alone, splitting the column gap
 * between its left and right sides and adding a bottom margin.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a grid of equal items with no gap at the outer edges: spacing is the column gap divided
 * by the column count, so column c gets c × spacing on its left and (columns − 1 − c) × spacing on
 * its right, and neighbours end up one full gap apart.
 */
class GameItemGridDecoration(private val spacing: Int, private val columns: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Items fill rows left to right, so position 7 with 3 columns sits in column 1.
        val column = position % columns
        outRect.left = column * spacing
        outRect.right = (columns - 1 - column) * spacing
        // Half a full gap, rounded down: spacing 3 and 3 columns give 4.
        outRect.bottom = spacing * columns / 2
    }
}
