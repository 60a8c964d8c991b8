/*
 * Keeps its own list of items and tells RecyclerView about each change. The add and remove methods
 * send fine-grained insert and remove events, while setData, removeAll and clear refresh
 * everything. Rows are made and filled by the subclass, and onBindViewHolder also sets each row's
 * click handler, which looks the item up by the holder's current position when tapped.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.recycler.ViewWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items of type T: subclasses make the item view in
 * {@link #onCreateView(ViewGroup, int)} and fill it in {@link #onBindView(View, Object, int)};
 * a tap on an item goes to the {@link OnItemClickListener}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewWrapper> {

    /** A tap on an item. */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }

    /**
     * This is the list getData returns; changing it directly sends no notification.
     */
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener<T> listener;

    protected abstract View onCreateView(ViewGroup parent, int viewType);

    protected abstract void onBindView(View view, T data, int position);

    @NonNull
    @Override
    public ViewWrapper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewWrapper(onCreateView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewWrapper holder, int position) {
        T item = items.get(position);
        onBindView(holder.itemView, item, position);
        // The position is read at tap time because rows shift after inserts and removals without
        // being rebound; a NO_POSITION during a pending change drops the tap.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /** Replaces the items (a copy of the list; null empties it) and redraws. */
    public void setData(Collection<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size()-1.
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
        // The new row is the last one, at size() - 1.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(Collection<? extends T> data) {
        if (data != null && !data.isEmpty()) {
            int start = items.size();
            items.addAll(data);
            // Inserted rows start at the old size, e.g. 3 rows plus 2 new sends an insert for
            // positions 3 and 4.
            notifyItemRangeInserted(start, data.size());
        }
    }

    /** Drops the row at position; a position outside the rows does nothing. */
    public void remove(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void remove(T item) {
        // indexOf uses equals, so only the first equal item is removed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Drops every row that is in data. */
    public void removeAll(Collection<? extends T> data) {
        // Matching rows may be scattered, so a full refresh is sent, and only when something was
        // actually removed.
        if (items.removeAll(data)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
