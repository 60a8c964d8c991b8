/*
 * Extends a sectioned quick adapter with swipe-to-remove hooks. The screen's touch helper calls
 * onItemSwipeStart, onItemSwiping, onItemSwiped and onItemSwipeClear as a swipe goes on. Each
 * forwards to the OnItemSwipeListener with the row's data index, and onItemSwiped also removes the
 * row. enableSwipeItem only sets the flag that isItemSwipeEnable reports.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * A sectioned list (header rows bound by {@link #convertSectionHeader}) whose item rows can be
 * swiped away once {@link #enableSwipeItem()} is called. The screen attaches the touch helper
 * (its callback passes each swipe stage here); a swiped row leaves the data and the
 * {@link OnItemSwipeListener} hears each step.
 */
public abstract class BaseSecAndSwipeAdapter<T extends SectionEntity> extends BaseSectionQuickAdapter<T, BaseViewHolder> {

    private boolean swipeEnabled;
    private OnItemSwipeListener swipeListener;

    public BaseSecAndSwipeAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected abstract void convertSectionHeader(BaseViewHolder helper, T item);

    @Override
    protected void convertHead(BaseViewHolder helper, T item) {
        // Header rows are bound through the subclass's convertSectionHeader.
        convertSectionHeader(helper, item);
    }

    public void enableSwipeItem() {
        swipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return swipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (swipeListener != null) {
            swipeListener.onItemSwipeStart(holder, dataPosition(holder));
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (swipeListener != null) {
            swipeListener.clearView(holder, dataPosition(holder));
        }
    }

    /** The listener hears the swipe first, then the row leaves the data. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        // Read before the listener runs and before removal, so both use the same index.
        int position = dataPosition(holder);
        if (swipeListener != null) {
            swipeListener.onItemSwiped(holder, position);
        }
        // A NO_POSITION holder or a header row gives a negative index, so no row is removed then.
        if (position >= 0 && position < getData().size()) {
            remove(position);
        }
    }

    /** The row's index in the data: its adapter position less the header row, if any. */
    public int dataPosition(RecyclerView.ViewHolder holder) {
        // For example, adapter position 4 with one header view gives data index 3.
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (swipeListener != null) {
            swipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }
}
