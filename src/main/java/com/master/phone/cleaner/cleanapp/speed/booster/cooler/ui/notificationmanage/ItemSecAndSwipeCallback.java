/*
 * ItemTouchHelper.Callback that allows only swipes, on note rows, and hands the swipe's stages
 * (start, drawing, swiped, clear) to BaseSecAndSwipeAdapter. Dragging is off both ways: a long
 * press never starts one and onMove refuses every move.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;

/**
 * Swipe-to-dismiss for a sectioned list, attached by the screen through an ItemTouchHelper: note
 * rows move in the set directions once the adapter has swiping enabled, section headers never.
 * Each stage goes to the adapter, which tells its swipe listener and drops a swiped row.
 */
public class ItemSecAndSwipeCallback extends ItemTouchHelper.Callback {
    private final BaseSecAndSwipeAdapter adapter;
    /**
     * Both horizontal directions by default; setSwipeMoveFlags replaces them, and getMovementFlags
     * reads the new value the next time it is asked.
     */
    private int swipeMoveFlags = ItemTouchHelper.START | ItemTouchHelper.END;

    public ItemSecAndSwipeCallback(BaseSecAndSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeMoveFlags(int swipeMoveFlags) {
        this.swipeMoveFlags = swipeMoveFlags;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // dataPosition maps the holder to its index in the data; a holder with no adapter position
        // gets null and so no movement.
        Object item = viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION ? null
                : adapter.getItem(adapter.dataPosition(viewHolder));
        // Three cases give no movement at all: swiping turned off in the adapter, an item that is
        // not a SectionEntity, or a section header.
        if (!adapter.isItemSwipeEnable() || !(item instanceof SectionEntity) || ((SectionEntity) item).isHeader) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, swipeMoveFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder when a gesture ends, so only a real swipe start
        // reaches the adapter.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
            adapter.onItemSwipeStart(viewHolder);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs both after a finished swipe and after one that springs back, so the
        // adapter can reset the row either way.
        adapter.onItemSwipeClear(viewHolder);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // A holder that has lost its adapter position is not passed on, so the adapter never drops
        // a row it no longer holds.
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.onItemSwiped(viewHolder);
        }
    }

    /** The adapter draws into the strip the swiped row has uncovered. */
    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || viewHolder == null) {
            return;
        }
        View itemView = viewHolder.itemView;
        // save and restore bracket the clip, so the adapter's drawing stays inside the uncovered
        // strip. Example: dX = 120 clips from left to left + 120; dX = -120 clips from right - 120
        // to right.
        c.save();
        if (dX > 0) {
            c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
        } else {
            c.clipRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        }
        adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
        c.restore();
    }
}
