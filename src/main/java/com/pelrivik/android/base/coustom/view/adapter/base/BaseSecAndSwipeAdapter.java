package com.pelrivik.android.base.coustom.view.adapter.base;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * A sectioned list (header rows bound by {@link #convertSectionHeader}) whose item rows can be
 * swiped away once {@link #enableSwipeItem()} is called; a swiped row leaves the data and the
 * {@link OnItemSwipeListener} hears each step.
 */
public abstract class BaseSecAndSwipeAdapter<T extends SectionEntity> extends BaseSectionQuickAdapter<T, BaseViewHolder> {

    private boolean swipeEnabled;
    private OnItemSwipeListener swipeListener;
    private ItemTouchHelper touchHelper;

    public BaseSecAndSwipeAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected abstract void convertSectionHeader(BaseViewHolder helper, T item);

    @Override
    protected void convertHead(BaseViewHolder helper, T item) {
        convertSectionHeader(helper, item);
    }

    public void enableSwipeItem() {
        swipeEnabled = true;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.swipeListener = listener;
    }

    private boolean isHeaderRow(RecyclerView.ViewHolder holder) {
        return holder.getItemViewType() == SECTION_HEADER_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                if (!swipeEnabled || isHeaderRow(holder)) {
                    return 0;
                }
                return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (holder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeListener != null) {
                    swipeListener.onItemSwipeStart(holder, holder.getAdapterPosition());
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                if (swipeListener != null) {
                    swipeListener.clearView(holder, holder.getAdapterPosition());
                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                int position = holder.getAdapterPosition();
                if (swipeListener != null) {
                    swipeListener.onItemSwiped(holder, position);
                }
                if (position >= 0 && position < getData().size()) {
                    remove(position);
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, rv, holder, dX, dY, actionState, isCurrentlyActive);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && swipeListener != null) {
                    swipeListener.onItemSwipeMoving(c, holder, dX, dY, isCurrentlyActive);
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
