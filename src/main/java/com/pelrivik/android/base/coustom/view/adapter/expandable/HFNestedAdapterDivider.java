/*
 * Draws a line under each row of a vertical list, or to the right of each row of a horizontal one,
 * and reserves that much space so rows do not overlap it. Rows that are headers of an
 * HFRecyclerAdapter get neither the space nor the line. With any other adapter every row gets a
 * divider, including the last.
 */
package com.pelrivik.android.base.coustom.view.adapter.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.recycler.HFRecyclerAdapter;

/**
 * A divider after each row of a list, leaving out the header rows of an {@link HFRecyclerAdapter}.
 */
public class HFNestedAdapterDivider extends RecyclerView.ItemDecoration {

    /**
     * LinearLayoutManager.VERTICAL gives bottom dividers; any other value gives right-side ones.
     */
    private final int orientation;
    private Drawable divider;

    public HFNestedAdapterDivider(Context context, int orientation) {
        this.orientation = orientation;
        this.divider = new ColorDrawable(0x1F000000);
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    private int size() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A drawable with no intrinsic size, such as the default ColorDrawable, which reports -1,
        // still gives a 1 px line.
        return size > 0 ? size : 1;
    }

    private boolean isHeader(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A view being removed reports NO_POSITION (-1), which fails the position check, so such a
        // row is treated as a normal row.
        int position = parent.getChildAdapterPosition(view);
        return adapter instanceof HFRecyclerAdapter && position >= 0
                && position < ((HFRecyclerAdapter) adapter).getHeaderCount();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (isHeader(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // The space goes below the row and matches the line size drawn in onDraw.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isHeader(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the row's bottom edge, inside the space getItemOffsets
                // reserved, and spans the list's width within its padding.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
