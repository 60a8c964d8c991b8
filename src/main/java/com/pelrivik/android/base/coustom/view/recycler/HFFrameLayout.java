/*
 * Gives a header frame a LayoutTransition from the start so its content changes animate;
 * setCanAniamte swaps in a new transition or removes it.
 */
package com.pelrivik.android.base.coustom.view.recycler;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container of a header view in an {@link HFRecyclerAdapter}; it animates its content's
 * layout changes unless turned off.
 */
public class HFFrameLayout extends FrameLayout {

    public HFFrameLayout(Context context) {
        super(context);
        setLayoutTransition(new LayoutTransition());
    }

    public void setCanAniamte(boolean canAnimate) {
        setLayoutTransition(canAnimate ? new LayoutTransition() : null);
    }
}
