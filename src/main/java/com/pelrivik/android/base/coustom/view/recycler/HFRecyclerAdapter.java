/*
 * Puts a list of header views in front of another adapter's rows and forwards everything else to
 * it. Positions below the header count are headers, and every other position is shifted down by
 * that count before the inner adapter sees it. The observer on the inner adapter shifts its change
 * events back up. Header rows get their own view types, and each header view is moved into its
 * recycled frame at bind time.
 */
package com.pelrivik.android.base.coustom.view.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an inner adapter and shows header views above its rows; each header sits in an
 * {@link HFFrameLayout}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HFRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header view types are this value plus the header index, e.g. header 2 gets HEADER_TYPE_BASE
    // + 2. Inner view types must stay outside that range, or onCreateViewHolder will take them for
    // headers.
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;

    private final List<View> headers = new ArrayList<>();
    private RecyclerView.Adapter innerAdapter;
    // setInnerAdapter registers this only on the current inner adapter. Each event is re-sent with
    // positions moved past the headers, e.g. an inner insert at 0 with 2 headers becomes an insert
    // at 2.
    private final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is sent as a full refresh rather than shifted.
            notifyDataSetChanged();
        }
    };

    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        // The old adapter's observer is removed first, so its later changes no longer reach this
        // list.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(innerObserver);
        }
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        // A view already in the list is ignored, so one view is never asked to sit in two frames.
        if (!headers.contains(header)) {
            headers.add(header);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View header) {
        if (headers.remove(header)) {
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + (innerAdapter == null ? 0 : innerAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        // Only reached with an inner adapter, because with none getItemCount counts headers alone.
        return innerAdapter.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int headerIndex = viewType - HEADER_TYPE_BASE;
        // A type in the header range gets an empty HFFrameLayout, and the header view is put into
        // it later in onBindViewHolder.
        if (headerIndex >= 0 && headerIndex < headers.size()) {
            HFFrameLayout frame = new HFFrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewWrapper(frame);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            HFFrameLayout frame = (HFFrameLayout) holder.itemView;
            View header = headers.get(position);
            // A view can have only one parent, so the header is taken out of any earlier parent
            // before going into this frame; if it is already here, nothing is redone.
            if (header.getParent() != frame) {
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Clears whatever header the frame held before.
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        // Inner positions start after the headers, so position 5 with 2 headers binds inner row 3.
        innerAdapter.onBindViewHolder(holder, position - headers.size());
    }
}
