/*
 * Holds one child row's view and offers id-based shortcuts for text, visibility and images. The
 * second constructor inflates the layout with the parent's context without attaching it, leaving
 * attachment to RecyclerView.
 */
package com.pelrivik.android.base.coustom.view.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a child row of an {@link com.pelrivik.android.base.coustom.view.adapter.expandable.ExpandableAdapter}.
 */
public class ChildVH extends RecyclerView.ViewHolder {

    public ChildVH(View itemView) {
        super(itemView);
    }

    public ChildVH(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /** The row's view with the given id, or null. */
    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * Casts the found view, so a missing id throws NullPointerException and a view that is not a
     * TextView throws ClassCastException.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        // GONE also frees the view's space in the layout, unlike INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }
}
