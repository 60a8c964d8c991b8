/*
 * Pairs the View and Presenter interfaces of the media chooser; nothing here is implemented apart
 * from default methods. The defaults forward each alias to a single abstract method, so an
 * implementation overrides refreshItem, refreshData, updateButtonState, isComplete,
 * dismissProgress and release and answers to both sets of names. hasItems is derived from getItems
 * alone.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

/**
 * Contract of the chat-app media chooser: the presenter groups the media by time or folder, keeps
 * the selection and deletes or backs up the chosen files; the view shows the groups and the
 * bottom buttons. Where the two sides use different names for one thing, the default methods
 * join them.
 */
public class AppSpecialMediaChooseContract {

    public interface View extends IBaseView<Presenter> {

        void setupView();

        void setupListener();

        RxBaseActivity getRxActivity();

        /** Redraws one row, or all rows for index -1. */
        void refreshItem(int index);

        /** Rebuilds the rows from the presenter's groups. */
        void refreshData();

        void finishIfEmpty();

        /** 0 nothing chosen, 1 files chosen, 2 a size chosen without a count. */
        void updateButtonState(int state);

        /**
         * Forwards to refreshItem unchanged, so -1 here also redraws every row.
         */
        default void notifyItemChanged(int index) {
            refreshItem(index);
        }

        default void refreshList() {
            refreshData();
        }

        /**
         * Takes the same 0, 1 or 2 states as updateButtonState.
         */
        default void setBottomState(int state) {
            updateButtonState(state);
        }

        /** The result dialog was closed: rows may have gone. */
        default void onResultDialogHidden() {
            refreshData();
        }
    }

    public interface Presenter {

        void setMediaList(List<Media> mediaList);

        RecyclerView.LayoutManager getLayoutManager();

        void onItemClick(android.view.View view, Object data, int position);

        List<AppSpecialTimeExpandItemInfo> getItems();

        boolean hasResult();

        void deleteSelected();

        void shareOrBackup();

        void release();

        boolean isComplete();

        void dismissProgress();

        /**
         * A null list and an empty list both give false, so callers need no null check of their
         * own.
         */
        default boolean hasItems() {
            List<AppSpecialTimeExpandItemInfo> items = getItems();
            return items != null && !items.isEmpty();
        }

        /** A finished delete or backup still shows its progress: close it. */
        default boolean isRunning() {
            return isComplete();
        }

        /**
         * stop and destroy only forward, to dismissProgress and release.
         */
        default void stop() {
            dismissProgress();
        }

        default void destroy() {
            release();
        }

        /**
         * Both are no-ops unless an implementation overrides them.
         */
        default void updateCheckAllState() {
        }

        default void resumeSelectAll() {
        }
    }
}
