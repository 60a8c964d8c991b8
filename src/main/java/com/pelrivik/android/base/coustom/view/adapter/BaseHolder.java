/*
 * Inflates the subclass's layout into this FrameLayout in the constructor, binds its annotated
 * views with ButterKnife, then holds the last item given to bindData.
 */
package com.pelrivik.android.base.coustom.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

/**
 * An item view that inflates {@link #getLayoutId()} into itself, binds its views and shows one
 * item through {@link #bindData(Object)}.
 */
public abstract class BaseHolder<T> extends FrameLayout {

    protected Context context;
    protected T data;

    public BaseHolder(Context context) {
        super(context);
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // getLayoutId runs inside this constructor, before subclass fields are set, so its value
        // must not depend on them. Inflation must come before bind so the bound views exist.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    /** Shows the item; subclasses fill their views. */
    public void bindData(T data) {
        this.data = data;
    }
}
