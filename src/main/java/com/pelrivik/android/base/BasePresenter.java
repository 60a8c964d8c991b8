/*
 * Gives presenters the context and the view. viewRef.get() returns null once the view is
 * collected, and because of the unchecked cast a wrong view type fails only where it is used.
 */
package com.pelrivik.android.base;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds the context and a weak reference to the view, so a presenter
 * never keeps a finished screen alive.
 */
public abstract class BasePresenter<V> {

    protected Context context;
    protected WeakReference<V> viewRef;

    @SuppressWarnings("unchecked")
    public BasePresenter(Context context, Object view) {
        this.context = context;
        this.viewRef = new WeakReference<>((V) view);
    }
}
