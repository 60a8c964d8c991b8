package com.pelrivik.android.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * A view whose lifecycle ends the presenter's Rx streams.
 */
public interface IBaseLifecycleView {

    <T> LifecycleTransformer<T> bindToLifecycle();
}
