/*
 * Draws a drawable divider after each RecyclerView row: below it in vertical lists, to its right
 * otherwise. getItemOffsets reserves space the size of the drawable, and onDraw paints into that
 * space. Both ask skip, so a row without a divider also gets no gap. The optional interceptor
 * decides by adapter position and view type.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list divider drawn from a drawable under (or beside) each row; an interceptor may leave out
 * the divider of chosen view types.
 */
class CustomDecoration(context: Context, private val orientation: Int, drawableId: Int) :
    RecyclerView.ItemDecoration() {

    /** Returns true for the rows that get no divider. */
    interface DecorationInterceptor {
        fun intercept(itemPosition: Int, viewType: Int): Boolean
    }

    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableId)
    private var interceptor: DecorationInterceptor? = null

    fun setDecorationInterceptor(interceptor: DecorationInterceptor?) {
        this.interceptor = interceptor
    }

    private fun skip(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Rows being removed or not yet bound have no adapter position, so they get neither a gap
        // nor a divider.
        if (position == RecyclerView.NO_POSITION) {
            return true
        }
        val viewType = parent.adapter?.getItemViewType(position) ?: return true
        return interceptor?.intercept(position, viewType) == true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider
        // A drawable id that resolves to nothing turns the whole decoration off.
        if (d == null || skip(parent, view)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, d.intrinsicHeight)
        } else {
            outRect.set(0, 0, d.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (skip(parent, child)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the child's bottom margin and spans the parent's width
                // inside its padding, filling the gap that getItemOffsets reserved.
                val top = child.bottom + params.bottomMargin
                d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin
                d.setBounds(left, parent.paddingTop, left + d.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
