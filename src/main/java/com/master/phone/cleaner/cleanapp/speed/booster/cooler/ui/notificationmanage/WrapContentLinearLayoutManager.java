/*
 * Extends the default vertical LinearLayoutManager only to guard its layout pass; measuring,
 * scrolling and orientation are unchanged.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.utils.L;

/**
 * Vertical list manager for notification lists whose data is replaced from background loads: a
 * layout pass that meets a stale item count is logged and skipped instead of crashing.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            L.log("list layout skipped: " + e.getMessage());
        }
    }
}
