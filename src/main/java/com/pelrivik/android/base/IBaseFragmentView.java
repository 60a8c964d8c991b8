/*
 * isAdded matches Fragment's own method, so fragments satisfy it as they are.
 */
package com.pelrivik.android.base;

/**
 * The view side of a contract implemented by a fragment.
 */
public interface IBaseFragmentView<P> extends IBaseView<P> {

    boolean isAdded();
}
