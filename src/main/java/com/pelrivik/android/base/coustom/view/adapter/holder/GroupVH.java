package com.pelrivik.android.base.coustom.view.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a group row of an {@link com.pelrivik.android.base.coustom.view.adapter.expandable.ExpandableAdapter}.
 */
public class GroupVH extends RecyclerView.ViewHolder {

    public GroupVH(View itemView) {
        super(itemView);
    }

    public GroupVH(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
