/*
 * Fragment and RxBaseActivity already have getActivity and getContext with these signatures, so
 * presenters can treat either kind of screen alike.
 */
package com.pelrivik.android.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * The view side of a screen's contract (an activity or a fragment); P is its presenter type.
 */
public interface IBaseView<P> extends IBaseLifecycleView {

    FragmentActivity getActivity();

    Context getContext();
}
