/*
 * Keeps a list of items and builds one page view per position when the ViewPager asks.
 * instantiateItem makes the view, binds it with its item and position, adds it to the container
 * and returns the view itself as the page key; destroyItem removes it again. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged drops all live pages
 * and rebuilds them.
 */
package com.pelrivik.android.base.coustom.view.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A ViewPager adapter over items of type T: subclasses make a page in
 * {@link #instantiateView(ViewGroup)} and fill it in {@link #bindView(Object, View, int)}.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    /**
     * getData returns this list itself, so changes made through it need a notifyDataSetChanged
     * call.
     */
    protected final List<T> data = new ArrayList<>();

    protected abstract View instantiateView(ViewGroup container);

    protected abstract void bindView(T item, View view, int position);

    /** Replaces the items (a copy; null empties it) and redraws. */
    public void setData(Collection<? extends T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** The item at the position, null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = instantiateView(container);
        bindView(getItem(position), view, position);
        container.addView(view);
        // The view doubles as the page key, which isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every data change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
