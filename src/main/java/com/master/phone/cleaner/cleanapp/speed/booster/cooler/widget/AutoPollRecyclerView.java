/*
 * Scrolls a RecyclerView one pixel horizontally every 32 ms while polling is on, moving -1 instead
 * of 1 under an RTL layout. A touch down pauses polling, and the end of the touch resumes it, but
 * only once startPolling has been called. The scroll task holds the view weakly and reposts itself
 * only while both flags are set. Together, removeCallbacks in stopPolling and that flag check end
 * the loop.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.AppUtilsKt;

import java.lang.ref.WeakReference;

/**
 * This class is a simple recyclerview implementation to apply auto-poll function toward recyclerview.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private boolean isPolling;
    /**
     * This flag is set by startPolling and never cleared here. After one start, any touch release
     * restarts polling, even after stopPolling.
     */
    private boolean hasStarted;
    AutoPollTask pollTask;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pollTask = new AutoPollTask(this);
    }

    public void startPolling() {
        if (isPolling) {
            // Removing the pending task first keeps two chained tasks from running at once, which
            // would double the scroll speed.
            stopPolling();
        }
        hasStarted = true;
        isPolling = true;
        // 32 ms = 1000ms / 32 = 31.25 fps
        postDelayed(pollTask, 32);
    }

    public void stopPolling() {
        isPolling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isPolling) {
                    stopPolling();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (hasStarted) {
                    startPolling();
                }
                break;
        }
        // Passes the event on so normal drag scrolling still works during the pause.
        return super.onTouchEvent(e);
    }

    static class AutoPollTask implements Runnable {
        /**
         * The weak reference lets the view be collected while a task is still posted.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public AutoPollTask(AutoPollRecyclerView autoPollRecyclerView) {
            viewRef = new WeakReference<>(autoPollRecyclerView);
        }
        @Override
        public void run() {
            AutoPollRecyclerView autoPollRecyclerView = viewRef.get();
            if (autoPollRecyclerView != null && autoPollRecyclerView.isPolling && autoPollRecyclerView.hasStarted) {
                autoPollRecyclerView.scrollBy(AppUtilsKt.isRtlLayout() ? -1 : 1, 0);
                autoPollRecyclerView.postDelayed(autoPollRecyclerView.pollTask, 32);
            }
        }
    }
}
