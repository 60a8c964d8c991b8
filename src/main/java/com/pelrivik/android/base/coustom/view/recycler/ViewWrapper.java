package com.pelrivik.android.base.coustom.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder around any item view.
 */
public class ViewWrapper extends RecyclerView.ViewHolder {

    public ViewWrapper(View itemView) {
        super(itemView);
    }
}
