/*
 * A one-shot callback on top of DefaultItemAnimator. setDeleting(true) arms it, and the next
 * onRemoveFinished disarms it and calls the listener. So only the first removal that finishes
 * after arming is reported, and removals without arming are silent.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The junk lists' item animator: once a row removed by a delete has finished animating, the
 * listener is told, so the list can rebind its positions.
 */
public class TrashDefaultItemAnimator extends DefaultItemAnimator {

    /** Told when the remove animation of a deleted row ends. */
    public interface OnDelAnimEndLinstner {
        void onDelAnimEnd();
    }

    private OnDelAnimEndLinstner onDelAnimEndListener;
    private boolean deleting;

    public void setOnDelAnimEndListener(OnDelAnimEndLinstner listener) {
        onDelAnimEndListener = listener;
    }

    /** Marks the next removal as a delete. */
    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    /** How long to wait before rebinding the list after a delete. */
    public long getDelay() {
        // Equals the remove animation's duration: DefaultItemAnimator's default of 120 ms unless
        // setRemoveDuration changed it.
        return getRemoveDuration();
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        if (deleting) {
            // The flag is cleared before the listener runs, so a listener that arms it again waits
            // for a fresh removal.
            deleting = false;
            if (onDelAnimEndListener != null) {
                onDelAnimEndListener.onDelAnimEnd();
            }
        }
    }
}
